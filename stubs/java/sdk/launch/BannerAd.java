/*
 * Stand-in for the ad launch SDK's BannerAd: only the type the app's AdProvider names.
 */
package sdk.launch;

public interface BannerAd {
}
