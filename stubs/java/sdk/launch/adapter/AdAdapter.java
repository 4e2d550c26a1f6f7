/*
 * Stand-in for the ad launch SDK's AdAdapter: only the type the app's AdProvider builds.
 */
package sdk.launch.adapter;

public interface AdAdapter {
}
