package app.launch.dispatch;

/** A banner load the ad provider is asked about. */
public class PendingLoad {
}
