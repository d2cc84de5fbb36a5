/*
 * One static method with an empty body, so calling it changes nothing.
 */
package unnamed;

public final class NoOpHook {
    public static void noOp() {
    }
}
