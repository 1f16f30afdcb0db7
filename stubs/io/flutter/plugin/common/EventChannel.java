package io.flutter.plugin.common;

import java.util.Arrays;

/**
 * Stand-in for Flutter's EventChannel (the host program, which no registry serves). Dart's listen
 * and cancel arrive as method calls, as in the real one; each event goes to Dart as a MethodCall
 * named success, error or endOfStream.
 */
public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** A null handler takes the channel's registration away. */
    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if (!"listen".equals(call.method)) {
                handler.onCancel(call.arguments);
                return;
            }
            handler.onListen(call.arguments, new EventSink() {
                @Override
                public void success(Object event) {
                    messenger.send(name, new MethodCall("success", event));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    messenger.send(name, new MethodCall("error", Arrays.asList(errorCode, errorMessage, errorDetails)));
                }

                @Override
                public void endOfStream() {
                    messenger.send(name, new MethodCall("endOfStream", null));
                }
            });
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
