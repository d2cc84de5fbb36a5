/*
 * Reports whether an event assignment succeeded or came back empty.
 */
package com.draralor.imk.view;

public interface ICallbackEventAssigment {
    void onSuccessEventAssigment();
    void onEmptyEventAssignment();
}
