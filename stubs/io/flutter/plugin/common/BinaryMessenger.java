package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's BinaryMessenger (the host program, which no registry serves). Messages
 * are Java objects, passed as they are; the real one carries encoded bytes.
 */
public interface BinaryMessenger {
    /** Sets the handler of the messages that Dart sends on channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Sends a message from the platform to Dart's listener on channel. */
    void send(String channel, Object message);

    interface BinaryMessageHandler {
        /** reply is the sender's own result, or null where the sender wants none. */
        void onMessage(Object message, MethodChannel.Result reply);
    }
}
