/*
 * Stand-in for the Flutter engine's messenger, playing the engine's side: send() delivers a
 * method call from the Flutter front end to the handler of its channel, and every call the app
 * sends to Flutter is recorded in sentToFlutter, in order.
 */
package io.flutter.plugin.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A class here; Flutter's BinaryMessenger is an interface carrying encoded byte messages.
 */
public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    public final List<MethodCall> sentToFlutter = new CopyOnWriteArrayList<>();

    /** Delivers a call from Flutter; a channel with no handler answers not-implemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
