/*
 * Buffers two kinds of traffic bound for the JS side, plugin results as callbacks and native-to-JS
 * messages, each in its own list under its own lock. The enqueue methods append to a list and then
 * post a Handler message: what 0 for callbacks, 1 for messages. The handler drains the matching
 * list by copying and clearing it under the lock, then passes the batch to the resolved listener.
 * Callbacks flush right away, but messages are held until the engine reports isHandled.
 */
package plugin.bridge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.bridge.base.AbstractBridgeAction;

import java.util.ArrayList;
import java.util.LinkedList;

public class BridgeMessageQueue {
    /**
     * Listeners added through addListener; when the listener field is null, resolveListener uses
     * only the first one.
     */
    private ArrayList<MessageQueueListener> listeners = new ArrayList<>();

    private final LinkedList<JsCallbackMessage> callbackQueue = new LinkedList<>();
    private final LinkedList<NativeToJsMessage> messageQueue = new LinkedList<>();

    /**
     * Each lock guards one list, callbackLock the callbacks and messageLock the messages, so a
     * flush of one kind never waits on an enqueue of the other.
     */
    private final Object callbackLock = new Object();
    private final Object messageLock = new Object();

    private final AbstractBridgeAction engine;

    private MessageQueueListener listener = null;

    /**
     * Each enqueue starts a new retry budget, so messages queued after earlier retries ran out are
     * checked again.
     */
    private int retryCount = 0;
    /**
     * Base step of the retry schedule: the wait before each retry is retryDelay * (retryCount +
     * 1).
     */
    private int retryDelay = 1000;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //flush callback
                case 0:
                    flushCallbacks();
                    break;
                //flush message
                case 1:
                    // Messages wait until the engine reports isHandled. Retries come after 1000,
                    // 2000, 3000 and 4000 ms, for retryCount 0 to 3. After that the check stops
                    // re-posting until a later enqueue resets the count.
                    if (!getEngine().isHandled()) {
                        //delay to send again
                        if (retryCount<=3) {
                            handler.sendEmptyMessageDelayed(msg.what,retryDelay+retryCount*retryDelay);
                        }
                        retryCount++;
                    } else {
                        // One successful check sends every message queued so far as a single
                        // batch, not just the one whose enqueue posted this check.
                        flushMessages();
                    }
                    break;
            }
        }
    };

    public BridgeMessageQueue(AbstractBridgeAction engine) {
        this.engine = engine;
    }

    /**
     * Several results added before the handler runs go out in one batch; the flushes posted by the
     * later adds find an empty list and dispatch nothing.
     */
    private void enqueueCallback(JsCallbackMessage message){
        synchronized (callbackLock){
            callbackQueue.add(message);
        }
        handler.sendEmptyMessage(0);
    }

    private void flushMessages() {
        synchronized (messageLock) {
            // The copy is taken and the list cleared under the lock, so the listener gets a batch
            // that later enqueues cannot change, and each message is handed over at most once.
            LinkedList<NativeToJsMessage> nativeToJsMessages = (LinkedList) messageQueue.clone();
            messageQueue.clear();
            if (nativeToJsMessages.size()>0){
                // With no listener resolved the copied batch is discarded, because the list has
                // already been cleared.
                if (resolveListener() == null)return;
                resolveListener().dispatchMessages(this,nativeToJsMessages);
            }
        }

    }

    private void enqueueMessage(NativeToJsMessage message ) {
        synchronized (messageLock){
            messageQueue.add(message);
            retryCount = 0;
        }
        // What 1 starts a readiness check rather than sending directly; see the retry handling
        // above.
        handler.sendEmptyMessage(1);
    }

    private void flushCallbacks(){
        synchronized (callbackLock){
            LinkedList<JsCallbackMessage> callbackMessages = (LinkedList) callbackQueue.clone();
            callbackQueue.clear();
            if (callbackMessages.size()>0){
                if (resolveListener() == null)return;
                resolveListener().dispatchCallbacks(this,callbackMessages);
            }
        }

    }

    public void postMessage (NativeToJsMessage message){
        // Null messages and messages with a null or empty action are dropped without notice.
        if (message == null || TextUtils.isEmpty(message.getAction())){return;}
        enqueueMessage(message);
    }

    public void sendPluginResult(PluginResult result,String callbackId) {
        if (callbackId == null) {
            // The Throwable puts a stack trace in the log to show who sent a result without an id;
            // the result itself is dropped.
            Log.d("NativeToEngineQueue", "Got plugin result with no callbackId", new Throwable());
            return;
        }
        //A NO_RESULT that keeps its callback sends nothing
        boolean noResult = result.getStatus() == PluginResult.PluginResultStatus.NO_RESULT.ordinal();
        boolean keepCallback = result.isKeepCallback();
        if (noResult && keepCallback) {
            return;
        }

        JsCallbackMessage message = new JsCallbackMessage(result,callbackId);
        enqueueCallback(message);
    }

    public void addListener(MessageQueueListener listener) {
        listeners.add(listener);
    }

    public AbstractBridgeAction getEngine(){
        return this.engine;
    }

    /**
     * The listener field wins when set; otherwise the first added listener is used, and null is
     * returned when there are none.
     */
    public MessageQueueListener resolveListener(){
        if (listener == null && listeners.size()>0){
            return listeners.get(0);
        }
        return listener;
    }
}
