/*
 * Stand-in for Flutter's method channel over the stand-in messenger: the handler receives the
 * calls sent on the channel's name, and invokeMethod records a call to the Flutter side.
 */
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.handlers.remove(name);
        } else {
            messenger.handlers.put(name, handler);
        }
    }

    /**
     * Only recorded here; unlike Flutter, nothing reaches Dart and no reply ever comes.
     */
    public void invokeMethod(String method, Object arguments) {
        messenger.sentToFlutter.add(new MethodCall(method, arguments));
    }
}
