package com.miralix.augo;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Plays Dart's part: records the replies and events that reach Dart, in order. */
public class DartRecorder implements MethodChannel.Result, EventChannel.EventSink {
    public final List<Object> received = new ArrayList<>();

    /** Sends a call on channel as Dart does and records the reply. */
    public static DartRecorder call(DartExecutor dart, String channel, String method, Object arguments) {
        DartRecorder reply = new DartRecorder();
        dart.invokeMethod(channel, method, arguments, reply);
        return reply;
    }

    /** What was logged under tag, as the stand-ins log each call that the app makes on them. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Override
    public void success(Object result) {
        received.add(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        received.add("error " + errorCode + ": " + errorMessage);
    }

    @Override
    public void notImplemented() {
        received.add("notImplemented");
    }

    @Override
    public void endOfStream() {
        received.add("endOfStream");
    }
}
