/*
 * Plays a live stream inside a Flutter view. A TXCloudVideoView is created once and returned by
 * getView, and a TXLivePlayer draws into it. Calls on a per-view method channel are turned into
 * player calls that change rotation, render mode, cache strategy and play state. Each player event
 * is copied into a map and pushed out through a per-view event channel. The constructor builds the
 * player before the channels, because the handlers call mLivePlayer without checking for null.
 * dispose stops the player and detaches both channel handlers.
 */
package com.miralix.augo.live.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;

import com.miralix.augo.live.Constants;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class FlutterPlayerView implements PlatformView, MethodChannel.MethodCallHandler, ITXLivePlayListener {
    private Context context;
    private MethodChannel _channel;
    private EventChannel _eventChannel;

    private TXCloudVideoView txCloudVideoView;
    private TXLivePlayer mLivePlayer;
    private TXLivePlayConfig mPlayerConfig;

    /**
     * Stream URL taken from the creation args. A non-empty startPlayerWithUrl argument replaces
     * it, and Play reuses it.
     */
    private String playUrl;
    private Integer renderMode;

    // 缓存策略
    private int mCacheStrategy = Constants.CACHE_STRATEGY_AUTO;
    // 播放类型
    private int mCurrentPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    // 预览渲染模式
    private int mRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    // 预览画面角度，默认为竖屏直播
    private int mRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
    // 播放状态
    private int mCurrentPlayState = Constants.PLAY_STATE_PLAYING;

    /**
     * Events always go through this sink. The Dart listener's sink becomes its delegate in
     * onListen and is removed in onCancel.
     */
    private final QueuingEventSink eventSink = new QueuingEventSink();

    public FlutterPlayerView(Context context, BinaryMessenger messenger, int viewId, Map<String, Object> args) {
        this.context = context;

        playUrl = (String) args.get("playUrl");
        // A missing renderMode falls back to adjust-resolution. initPlayer applies it through
        // setRenderMode, so the first switchRenderMode toggles from this argument.
        renderMode = (Integer) args.get("renderMode");
        if (renderMode == null) {
            renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
        }

        initPlayer();
        initChannel(messenger, viewId);
    }

    private void initChannel(BinaryMessenger messenger, int viewId) {
        // The names come from PLUGIN_ID and the view id, so view 3 gets "azgo.live.player_3" and
        // "azgo.live.player.event_3", and the Dart side must use the same names.
        _channel = new MethodChannel(messenger, FlutterPlayerViewPlugin.PLUGIN_ID + "_" + viewId);
        _channel.setMethodCallHandler(this);
        _eventChannel = new EventChannel(messenger, FlutterPlayerViewPlugin.PLUGIN_ID + ".event_" + viewId);
        _eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object args, final EventChannel.EventSink eventSink) {
                FlutterPlayerView.this.eventSink.setDelegate(eventSink);
            }

            @Override
            public void onCancel(Object args) {
                FlutterPlayerView.this.eventSink.setDelegate(null);
            }
        });
    }

    void initPlayer() {
        txCloudVideoView = new TXCloudVideoView(context);
        mLivePlayer = new TXLivePlayer(context);
        // This config reaches the player only when setCacheStrategy changes the strategy.
        mPlayerConfig = new TXLivePlayConfig();

        mLivePlayer.setPlayerView(txCloudVideoView);
        mLivePlayer.setRenderRotation(mRenderRotation);
        setRenderMode(renderMode);


        // 直播黑背景
        txCloudVideoView.setBackgroundColor(Color.BLACK);
        // Keeps the screen from dimming while the video view is shown.
        txCloudVideoView.setKeepScreenOn(true);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each branch answers result exactly once, and unknown method names get notImplemented.
        switch (call.method) {
            case "showLog":
                result.success(null);
                break;
            case "startPlayerWithUrl": {
                System.out.println("11112222");
                // The argument is the URL string itself. A null or empty URL keeps the previous
                // playUrl, and playback always uses the RTMP live type.
                String url = (String) call.arguments;

                if (url != null && !url.isEmpty()) {
                    playUrl = url;
                }
                System.out.println("1111");
                startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
                result.success(null);
                break;
            }
            case "switchPortrait":
                // Toggles the rotation: portrait becomes landscape, and any other rotation becomes
                // portrait.
                setRenderRotation(mRenderRotation == TXLiveConstants.RENDER_ROTATION_PORTRAIT ? TXLiveConstants.RENDER_ROTATION_LANDSCAPE : TXLiveConstants.RENDER_ROTATION_PORTRAIT);
                result.success(null);
                break;
            case "switchRenderMode":
                // Toggles the render mode: adjust-resolution becomes full-fill, and any other
                // mode, such as a full-fill renderMode from the args, becomes adjust-resolution.
                setRenderMode(mRenderMode == TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION ? TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN : TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                result.success(null);
                break;
            case "switchCacheStrategy": {
                Integer value = (Integer) call.arguments;

                // A null argument falls back to the automatic strategy.
                setCacheStrategy(value != null ? value : Constants.CACHE_STRATEGY_AUTO);
                result.success(null);
                break;
            }
            case "Resume":
                resume();
                // The state is recorded even when there is no player to resume.
                updatePlayState(Constants.PLAY_STATE_PLAYING);
                result.success(null);
                break;
            case "Stop":
                stopPlay();
                updatePlayState(Constants.PLAY_STATE_END);
                result.success(null);
                break;
            case "Pause":
                pause();
                updatePlayState(Constants.PLAY_STATE_PAUSE);
                result.success(null);
                break;
            case "Play": {
                // Unlike startPlayerWithUrl, Play reads "type" from a map argument and falls back
                // to RTMP live.
                Integer playType = call.argument("type");
                startPlay(playUrl, playType != null ? playType : TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
        }
    }

    @Override
    public View getView() {
        return txCloudVideoView;
    }

    /**
     * 播放流地址
     *
     * @param url 地址
     * @param playType 视频类型
     */
    boolean startPlay(String url, int playType) {
        System.out.println("111111111111111111111"+url);
        if (mLivePlayer != null) {
            // The listener is set before starting, so events from the start of playback reach
            // onPlayEvent.
            mLivePlayer.setPlayListener(this);
            int result = mLivePlayer.startPlay(url, playType);
            System.out.println("111111111111111111111");
            System.out.println("111111111111111111111"+result);
            // A return of 0 from the player counts as started and gives PLAYING; any other return,
            // or no player, gives END. The method returns whether the state is PLAYING.
            if (result == 0) {
                mCurrentPlayState = Constants.PLAY_STATE_PLAYING;
            } else {
                mCurrentPlayState = Constants.PLAY_STATE_END;
            }
        } else {
            System.out.println("111111111111111111111end");
            mCurrentPlayState = Constants.PLAY_STATE_END;
        }
        return mCurrentPlayState == Constants.PLAY_STATE_PLAYING;
    }

    private void updatePlayState(int playState) {
        this.mCurrentPlayState = playState;
    }

    private void stopPlay() {
        if (mLivePlayer != null) {
            // The listener is cleared first, so no events are forwarded once playback has stopped.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(false);
        }
    }

    private void resume() {
        if (mLivePlayer != null) {
            mLivePlayer.resume();
        }
    }

    private void pause() {
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
    }

    @Override
    public void dispose() {
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            // Stops with true, whereas the Stop command passes false.
            mLivePlayer.stopPlay(true);
        }
        // Detaching the handlers stops Dart calls and listeners from reaching this view after it
        // is disposed.
        _channel.setMethodCallHandler(null);
        _eventChannel.setStreamHandler(null);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Every event is sent, before any state change, as the bundle's entries plus "eventId"
        // holding the code as a string, so code 12 is sent as "12".
        Map<String, Object> eventMap = bundleToMap(param);
        eventMap.put("eventId", String.valueOf(event));

        System.out.println("event:" + event);
        eventSink.success(eventMap);

        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
            // Play-begin and code 2013 both mark the state as playing.
            case 2013:
                updatePlayState(Constants.PLAY_STATE_PLAYING);
                break;
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // A network disconnect or the end of the stream stops the player, which also
                // removes the listener, so no later events are forwarded.
                stopPlay();
                updatePlayState(Constants.PLAY_STATE_END);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                updatePlayState(Constants.PLAY_STATE_LOADING);
            default:
                break;
        }
    }

    private Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new ArrayMap<>();
        for (String key : bundle.keySet()) {
            // Copies every key with the value the Bundle holds for it.
            map.put(key, bundle.get(key));
        }
        return map;
    }

    /**
     * Network status reports are not forwarded to Dart.
     */
    @Override
    public void onNetStatus(Bundle status) {
    }

    void setRenderRotation(int rotation) {
        // Records the rotation so switchPortrait can toggle from it.
        mRenderRotation = rotation;
        mLivePlayer.setRenderRotation(mRenderRotation);
    }

    void setCacheStrategy(int cacheStrategy) {
        // A request for the strategy already recorded returns without touching the config.
        if (mCacheStrategy == cacheStrategy) {
            return;
        }
        mCacheStrategy = cacheStrategy;

        switch (cacheStrategy) {
            // Fast sets both bounds to 1 s, so the cache stays at 1 s. Smooth turns auto-adjust
            // off and sets both bounds to 5 s. Auto lets the cache move between 1 s and 5 s. A
            // value outside 0–2 is recorded but changes no config.
            case Constants.CACHE_STRATEGY_FAST:
                //极速
                mPlayerConfig.setAutoAdjustCacheTime(true);
                mPlayerConfig.setMaxAutoAdjustCacheTime(Constants.CACHE_TIME_FAST);
                mPlayerConfig.setMinAutoAdjustCacheTime(Constants.CACHE_TIME_FAST);
                mLivePlayer.setConfig(mPlayerConfig);
                break;
            case Constants.CACHE_STRATEGY_SMOOTH:
                //流畅
                mPlayerConfig.setAutoAdjustCacheTime(false);
                mPlayerConfig.setMaxAutoAdjustCacheTime(Constants.CACHE_TIME_SMOOTH);
                mPlayerConfig.setMinAutoAdjustCacheTime(Constants.CACHE_TIME_SMOOTH);
                mLivePlayer.setConfig(mPlayerConfig);
                break;
            case Constants.CACHE_STRATEGY_AUTO:
                // 自动
                mPlayerConfig.setAutoAdjustCacheTime(true);
                mPlayerConfig.setMaxAutoAdjustCacheTime(Constants.CACHE_TIME_SMOOTH);
                mPlayerConfig.setMinAutoAdjustCacheTime(Constants.CACHE_TIME_FAST);
                mLivePlayer.setConfig(mPlayerConfig);
                break;
        }
    }

    private void setRenderMode(int mode) {
        // Records the mode so switchRenderMode can toggle from it.
        mRenderMode = mode;
        mLivePlayer.setRenderMode(mode);
    }
}
