package webview.bridge.core;

import plugin.bridge.NativeToJsMessage;

/** An event the page receives through JS_BRIDGE.onMessageFromNative, e.g. online/offline. */
public class BridgeEvent extends NativeToJsMessage {
    /**
     * The action and args are passed unchanged to NativeToJsMessage.
     */
    public BridgeEvent(String action, String args) {
        super(action, args);
    }
}
