package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Flutter engine's DartExecutor (the host program, which no registry serves): the
 * messenger between Dart and the platform. It routes Java objects by channel name, with no byte
 * codec. No Dart code runs, so Dart's side of the channels is here too (invokeMethod, listen,
 * cancel) for whatever plays Dart.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.EventSink> dartListeners = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message) {
        EventChannel.EventSink listener = dartListeners.get(channel);
        if (listener == null) {
            return;
        }
        MethodCall event = (MethodCall) message;
        switch (event.method) {
            case "success":
                listener.success(event.arguments);
                break;
            case "error":
                List<?> error = (List<?>) event.arguments;
                listener.error((String) error.get(0), (String) error.get(1), error.get(2));
                break;
            default:
                listener.endOfStream();
        }
    }

    /** Dart calls method on channel; the platform's answer comes back to callback. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback) {
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(new MethodCall(method, arguments), callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    /** Dart listens on the event channel: the platform's events on it reach events. */
    public void listen(String channel, Object arguments, EventChannel.EventSink events) {
        dartListeners.put(channel, events);
        invokeMethod(channel, "listen", arguments, null);
    }

    /** Dart stops listening on the event channel. */
    public void cancel(String channel, Object arguments) {
        dartListeners.remove(channel);
        invokeMethod(channel, "cancel", arguments, null);
    }
}
