package plugin.bridge;

/** Sends a plugin's results for one call back to the page. */
public class BridgeCallback {

    private final PluginManager manager;
    private String callbackId;

    public BridgeCallback(PluginManager manager) {
        this.manager = manager;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * Until setCallbackId is called, callbackId is null and is passed on as null.
     */
    public void sendResult(PluginResult result) {
        manager.sendResult(result, callbackId);
    }
}
