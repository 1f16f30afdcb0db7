package com.miralix.augo.live.player;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Holds the events sent while Flutter is not listening and hands them to the delegate, in their
 * order, once one is set; with a delegate, events go straight through.
 */
public class QueuingEventSink implements EventChannel.EventSink {
    private EventChannel.EventSink delegate;
    private final List<Consumer<EventChannel.EventSink>> queue = new ArrayList<>();

    public synchronized void setDelegate(EventChannel.EventSink delegate) {
        this.delegate = delegate;
        if (delegate == null) {
            return;
        }
        for (Consumer<EventChannel.EventSink> event : queue) {
            event.accept(delegate);
        }
        queue.clear();
    }

    @Override
    public void success(Object event) {
        enqueue(sink -> sink.success(event));
    }

    @Override
    public void error(String code, String message, Object details) {
        enqueue(sink -> sink.error(code, message, details));
    }

    @Override
    public void endOfStream() {
        enqueue(EventChannel.EventSink::endOfStream);
    }

    private synchronized void enqueue(Consumer<EventChannel.EventSink> event) {
        if (delegate != null) {
            event.accept(delegate);
        } else {
            queue.add(event);
        }
    }
}
