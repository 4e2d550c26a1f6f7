/*
 * Receives the batches drained from a BridgeMessageQueue, with one call per flush and messages
 * kept apart from callbacks.
 */
package plugin.bridge;

import java.util.LinkedList;

public abstract class MessageQueueListener {
    public abstract void dispatchMessages(BridgeMessageQueue queue,LinkedList<NativeToJsMessage> messages);
    public abstract void dispatchCallbacks(BridgeMessageQueue queue,LinkedList<JsCallbackMessage> messages);
}
