/*
 * Checks FlutterPlayerView through its per-view channel azgo.live.player_<id> and its event
 * channel azgo.live.player.event_<id>, using the engine of a freshly set-up MainActivity. Each
 * Dart call is matched against the SDK calls logged under TXLivePlayer and TXLivePlayConfig, and
 * SDK events are fed straight into onPlayEvent. The last test covers QueuingEventSink on its own.
 */
package com.miralix.augo.live.player;

import static com.miralix.augo.DartRecorder.logs;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.miralix.augo.DartRecorder;
import com.miralix.augo.MainActivity;
import com.tencent.rtmp.TXLiveConstants;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterPlayerViewTest {
    private FlutterEngine engine;

    @Before
    public void setUp() {
        engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
    }

    /** A player view made as Dart shows one; the SDK's log starts after its creation. */
    private FlutterPlayerView player(int viewId, Integer renderMode) {
        Map<String, Object> args = new HashMap<>();
        args.put("playUrl", "rtmp://localhost/live/a");
        args.put("renderMode", renderMode);
        FlutterPlayerView view = (FlutterPlayerView) engine.createPlatformView(FlutterPlayerViewPlugin.PLUGIN_ID, viewId, args);
        // Clearing the log here leaves only the SDK calls that the test's own calls cause.
        ShadowLog.clear();
        return view;
    }

    private List<Object> call(int viewId, String method, Object arguments) {
        return DartRecorder.call(engine.getDartExecutor(), "azgo.live.player_" + viewId, method, arguments).received;
    }

    @Test
    public void playerViewAnswersItsMethodsAndSendsSdkEventsOnceDartListens() {
        FlutterPlayerView view = player(1, null);
        // The method name is the assertion message, so a failure names the method that replied
        // wrongly.
        for (String method : Arrays.asList("showLog", "Pause", "Resume", "switchPortrait", "switchRenderMode", "Stop")) {
            assertEquals(method, singletonList(null), call(1, method, null));
        }
        assertEquals(singletonList(null), call(1, "switchCacheStrategy", 0));
        assertEquals(singletonList(null), call(1, "startPlayerWithUrl", "rtmp://localhost/live/b"));
        assertEquals(singletonList(null), call(1, "Play", Map.of("type", 1)));
        assertEquals(singletonList("notImplemented"), call(1, "seek", null));
        // containsAll ignores order and extra entries; the two startPlay entries show that Play
        // reuses the URL that startPlayerWithUrl set, first with type 0 and then with type 1.
        assertTrue(logs("TXLivePlayer").containsAll(Arrays.asList("pause()", "resume()", "setRenderRotation(270)",
                "setRenderMode(0)", "stopPlay(false)", "startPlay(rtmp://localhost/live/b, 0)",
                "startPlay(rtmp://localhost/live/b, 1)")));
        // Unlike the player log, the config log must hold exactly these three calls, in this
        // order.
        assertEquals(Arrays.asList("setAutoAdjustCacheTime(true)", "setMaxAutoAdjustCacheTime(1.0)",
                "setMinAutoAdjustCacheTime(1.0)"), logs("TXLivePlayConfig"));

        Bundle param = new Bundle();
        param.putString("EVT_MSG", "begin");
        // This event is sent before Dart listens and so waits in the queue; the one sent after
        // listen goes straight through. The bundle's EVT_MSG is copied into the event map beside
        // eventId, which is the event code as a string.
        view.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
        DartRecorder events = new DartRecorder();
        engine.getDartExecutor().listen("azgo.live.player.event_1", null, events);
        view.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle());
        assertEquals(Arrays.asList(Map.of("EVT_MSG", "begin", "eventId", "2004"), Map.of("eventId", "2007")),
                events.received);

        // Disposing the view stops play with true, which the methods above never do.
        view.dispose();
        assertTrue(logs("TXLivePlayer").contains("stopPlay(true)"));
    }

    @Test
    public void aPlayerMadeAtFullFillSwitchesToAdjustResolutionFirst() {
        player(2, TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        call(2, "switchRenderMode", null);
        // A view made at full fill switches to mode 1 on its first switch, and that is its only
        // SDK call.
        assertEquals(singletonList("setRenderMode(1)"), logs("TXLivePlayer"));
    }

    @Test
    public void endAndDisconnectStopThePlayerWhileOtherEventsDoNot() {
        FlutterPlayerView view = player(3, null);
        // Loading and code 2013 must leave the player alone, so the log stays empty after both.
        view.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle());
        view.onPlayEvent(2013, new Bundle());
        assertEquals(emptyList(), logs("TXLivePlayer"));
        // End and disconnect each clear the listener and then stop with false, which gives the
        // same pair of entries twice.
        view.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        view.onPlayEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
        assertEquals(Arrays.asList("setPlayListener(null)", "stopPlay(false)", "setPlayListener(null)", "stopPlay(false)"),
                logs("TXLivePlayer"));
        // startPlay refuses an empty URL with false and accepts an rtmp URL with true.
        assertFalse(view.startPlay("", 0));
        assertTrue(view.startPlay("rtmp://localhost/live/c", 0));
    }

    @Test
    public void theEventQueueKeepsItsOrderUntilADelegateIsSetAndQueuesAgainWhenItIsCleared() {
        // Three events go in before any delegate, one while the first delegate is set and one
        // after it is cleared. The first delegate gets the three in order and then b; c waits and
        // reaches only the second delegate.
        QueuingEventSink sink = new QueuingEventSink();
        DartRecorder first = new DartRecorder();
        sink.success("a");
        sink.error("E1", "bad", null);
        sink.endOfStream();
        sink.setDelegate(first);
        sink.success("b");
        sink.setDelegate(null);
        sink.success("c");
        assertEquals(Arrays.asList("a", "error E1: bad", "endOfStream", "b"), first.received);
        DartRecorder second = new DartRecorder();
        sink.setDelegate(second);
        assertEquals(singletonList("c"), second.received);
    }
}
