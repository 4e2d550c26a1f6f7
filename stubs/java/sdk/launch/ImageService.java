/*
 * Stand-in for the ad launch SDK's ImageService: only the type the app's AdProvider names.
 */
package sdk.launch;

public interface ImageService {
}
