/*
 * Single-method callback that receives an integer result code.
 */
package plugin.bridge;

public interface IntCallback {
    void onResult(int code);
}
