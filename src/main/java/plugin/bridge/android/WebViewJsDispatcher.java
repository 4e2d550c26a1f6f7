/*
 * Turns each drained batch into one "javascript:" URL and loads it into the web engine on the UI
 * thread. The engine comes from casting the queue's engine to WebEngine, so the queue must be
 * built with a WebEngine. Scripts are built on the thread that flushes the queue, and only loadUrl
 * runs on the UI thread.
 */
package plugin.bridge.android;

import plugin.bridge.BridgeMessageQueue;
import plugin.bridge.JsCallbackMessage;
import plugin.bridge.MessageQueueListener;
import plugin.bridge.NativeToJsMessage;
import webview.host.WebEngine;

import java.util.LinkedList;

public class WebViewJsDispatcher extends MessageQueueListener {

    /**
     * Each message is wrapped in try{...}catch(e){}, so a batch of N messages becomes N such blocks
     * in order, and one that throws does not stop the rest. An empty queue yields an empty script.
     */
    private String buildMessageScript(LinkedList<NativeToJsMessage> queue) {
        synchronized (this) {
            StringBuilder stringBuilder = new StringBuilder();
            for (NativeToJsMessage message:queue){
                stringBuilder.append("try{");
                message.appendScript(stringBuilder);
                stringBuilder.append("}catch(e){}");
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Same wrapping as buildMessageScript, using each callback's callbackFromNative script.
     */
    private String buildCallbackScript(LinkedList<JsCallbackMessage> queue){
        synchronized (this) {
            StringBuilder stringBuilder = new StringBuilder();
            for (JsCallbackMessage message:queue){
                stringBuilder.append("try{");
                message.appendScript(stringBuilder);
                stringBuilder.append("}catch(e){}");
            }
            return stringBuilder.toString();
        }
    }

    @Override
    public void dispatchMessages(BridgeMessageQueue queue,LinkedList<NativeToJsMessage> nativeToJsMessages) {
        WebEngine engine = (WebEngine) queue.getEngine();
        // The script is built before posting, so the Runnable does not read the batch list, which
        // is freshly copied for each flush.
        final String script = buildMessageScript(nativeToJsMessages);
        engine.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole batch goes out in a single loadUrl call; an empty batch never reaches
                // here because the queue skips empty flushes.
                engine.loadUrl("javascript:"+script);
            }
        });
    }

    @Override
    public void dispatchCallbacks(BridgeMessageQueue queue,LinkedList<JsCallbackMessage> callbackMessages) {
        // Same order as dispatchMessages: build first, then post only the load to the UI thread.
        final String script = buildCallbackScript(callbackMessages);
        final WebEngine engine = (WebEngine) queue.getEngine();
        engine.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                engine.loadUrl("javascript:"+script);
            }
        });
    }
}
