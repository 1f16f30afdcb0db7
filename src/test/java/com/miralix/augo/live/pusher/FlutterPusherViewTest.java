/*
 * Checks FlutterPusherView through its per-view channel azgo.live.camera_push_<id> and its event
 * channel azgo.live.camera_push.event_<id>. setUp creates one view with a push URL, listens for
 * its events and clears the log, so each test sees only the SDK calls its own Dart calls cause
 * under TXLivePusher, TXLivePushConfig and TXBeautyManager. Events are fired through the listener
 * that the pusher itself holds, read by reflection, so they take the same path to Dart as events
 * from the SDK.
 */
package com.miralix.augo.live.pusher;

import static com.miralix.augo.DartRecorder.logs;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.miralix.augo.DartRecorder;
import com.miralix.augo.MainActivity;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePusher;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterPusherViewTest {
    private static final int VIEW_ID = 1;

    private FlutterEngine engine;
    private FlutterPusherView view;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty recorder.
     */
    private final DartRecorder events = new DartRecorder();

    @Before
    public void setUp() {
        engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        view = (FlutterPusherView) engine.createPlatformView(FlutterPusherViewPlugin.PLUGIN_ID, VIEW_ID,
                Map.of("pushUrl", "rtmp://localhost/push/a"));
        // Listening before the log is cleared means the events that a test fires reach this
        // recorder at once.
        engine.getDartExecutor().listen("azgo.live.camera_push.event_" + VIEW_ID, null, events);
        ShadowLog.clear();
    }

    private List<Object> call(String method, Object arguments) {
        return DartRecorder.call(engine.getDartExecutor(), "azgo.live.camera_push_" + VIEW_ID, method, arguments).received;
    }

    /** Fires an event as the SDK does, through the listener that the pusher holds. */
    private void sdkEvent(int eventId) throws ReflectiveOperationException {
        // The listener is read from the pusher's pushListener field, so the event goes wherever
        // the view last registered it.
        Field listener = TXLivePusher.class.getDeclaredField("pushListener");
        listener.setAccessible(true);
        ((ITXLivePushListener) listener.get(view.mLivePusher)).onPushEvent(eventId, new Bundle());
    }

    @Test
    public void pusherViewAnswersItsMethodsAndSendsSdkEventsToDart() throws ReflectiveOperationException {
        // startPlayerWithUrl pushes to the URL given here rather than the one the view was created
        // with.
        assertEquals(singletonList(null), call("startPlayerWithUrl", "rtmp://localhost/push/b"));
        for (String method : Arrays.asList("switchCamera", "switchMute", "switchPortrait", "snapShot", "Pause", "Resume")) {
            assertEquals(method, singletonList(null), call(method, null));
        }
        assertEquals(singletonList(null), call("switchBeauty", 0));
        assertEquals(singletonList(null), call("setBeautyLevel", Map.of("beautyLevel", 5)));
        assertEquals(singletonList(null), call("setBeautyStyle", Map.of("beautyStyle", 1)));
        assertEquals(singletonList("notImplemented"), call("setFilter", null));
        // containsAll ignores order and extra calls, and one list covers the effects of all the
        // methods above.
        assertTrue(logs("TXLivePusher").containsAll(Arrays.asList("startPusher(rtmp://localhost/push/b)", "switchCamera()",
                "setMute(true)", "setRenderRotation(90)", "pausePusher()", "resumePusher()", "setBeautyFilter(2, 0, 0, 0)")));
        // Beauty level and style reach TXBeautyManager with the values given, in call order and
        // nothing else.
        assertEquals(Arrays.asList("setBeautyLevel(5)", "setBeautyStyle(1)"), logs("TXBeautyManager"));

        sdkEvent(1002);
        // The event reaches Dart as a map that holds only eventId, as a string.
        assertEquals(singletonList(Map.of("eventId", "1002")), events.received);
        assertEquals(singletonList(null), call("Stop", null));
        assertTrue(logs("TXLivePusher").contains("stopPusher()"));
        // After Stop the pusher reports that it is no longer pushing.
        assertFalse(view.mLivePusher.isPushing());
    }

    @Test
    public void eventsReachDartAgainAfterStopAndPlay() throws ReflectiveOperationException {
        call("Play", null);
        call("Stop", null);
        call("Play", null);
        sdkEvent(1003);
        // The event fired after the second Play still reaching Dart shows that Stop does not leave
        // the pusher without its listener.
        assertEquals(singletonList(Map.of("eventId", "1003")), events.received);
    }

    @Test
    public void thePortraitSwitchBeforePlayHoldsWhenThePushStarts() {
        // A portrait switch made before any push is kept, then applied when Play starts: home
        // orientation 0 and rotation 90.
        call("switchPortrait", null);
        ShadowLog.clear();
        call("Play", null);
        assertTrue(logs("TXLivePushConfig").contains("setHomeOrientation(0)"));
        assertTrue(logs("TXLivePusher").contains("setRenderRotation(90)"));
        ShadowLog.clear();
        // A second switch while pushing flips both settings, to orientation 1 and rotation 0.
        call("switchPortrait", null);
        assertTrue(logs("TXLivePushConfig").contains("setHomeOrientation(1)"));
        assertTrue(logs("TXLivePusher").contains("setRenderRotation(0)"));
    }

    @Test
    public void privateModeHoldsThePushPausedUntilItIsTurnedOffOrThePushStops() {
        // Private mode enabled before Play pauses the push right after it starts.
        call("setPrivateMode", Map.of("enable", true));
        call("Play", null);
        assertTrue(logs("TXLivePusher").contains("pausePusher()"));
        ShadowLog.clear();
        // While private mode is on, Pause and Resume make no SDK calls, so the push stays paused.
        call("Pause", null);
        call("Resume", null);
        assertEquals(emptyList(), logs("TXLivePusher"));
        // Turning private mode off is what resumes the push.
        call("setPrivateMode", Map.of("enable", false));
        assertEquals(singletonList("resumePusher()"), logs("TXLivePusher"));

        // Stop clears private mode, so the next Play starts without a pause.
        call("setPrivateMode", Map.of("enable", true));
        call("Stop", null);
        ShadowLog.clear();
        call("Play", null);
        assertFalse(logs("TXLivePusher").contains("pausePusher()"));
    }

    @Test
    public void disposeWhilePushingStopsThePushAndLetsGoOfTheChannels() {
        call("Play", null);
        ShadowLog.clear();
        // Dispose while pushing stops both the camera preview and the push.
        view.dispose();
        assertTrue(logs("TXLivePusher").containsAll(Arrays.asList("stopCameraPreview(true)", "stopPusher()")));
        // After dispose the view's channel no longer answers, so Play gets notImplemented.
        assertEquals(singletonList("notImplemented"), call("Play", null));
    }

    @Test
    public void playWithoutAPushUrlRepliesAnErrorAndStartsNoCamera() {
        // View 2 is created with an empty map, so it has no push URL.
        engine.createPlatformView(FlutterPusherViewPlugin.PLUGIN_ID, 2, Map.of());
        ShadowLog.clear();
        for (String method : Arrays.asList("Play", "startPlayerWithUrl")) {
            // Both Play and startPlayerWithUrl without a URL reply NO_PUSH_URL, and no pusher call
            // is logged.
            assertEquals(singletonList("error NO_PUSH_URL: no push URL was given"),
                    DartRecorder.call(engine.getDartExecutor(), "azgo.live.camera_push_2", method, null).received);
        }
        assertEquals(emptyList(), logs("TXLivePusher"));
    }
}
