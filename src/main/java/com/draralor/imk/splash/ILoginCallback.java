/*
 * Single-method callback that an implementer uses to supply the actions to run after login.
 */
package com.draralor.imk.splash;

public interface ILoginCallback {
	void executePostLoginActions();
}
