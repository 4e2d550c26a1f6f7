/*
 * Single-method contract for anything that can send itself, such as analytics events.
 */
package app.analytics;

public interface Dispatchable {
    void dispatch();
}
