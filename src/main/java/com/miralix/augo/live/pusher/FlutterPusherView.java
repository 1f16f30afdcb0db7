/*
 * Embeds a camera live-streaming pusher in a Flutter page as a platform view. The constructor
 * builds the preview view, the pusher and its config, then opens a method channel and an event
 * channel whose names end with the view id. Calls from Flutter arrive at onMethodCall, which
 * dispatches to the start, stop, pause, resume and setting helpers. Pusher events return through
 * onPushEvent as maps written to a queuing sink. Settings are kept in fields so that startPush can
 * reapply them to the shared config on every start, while several setters send the config to the
 * pusher only when it is already streaming.
 */
package com.miralix.augo.live.pusher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;

import com.miralix.augo.R;
import com.miralix.augo.live.Constants;
import com.miralix.augo.live.player.QueuingEventSink;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class FlutterPusherView implements PlatformView, MethodChannel.MethodCallHandler, ITXLivePushListener {
    /**
     * Per-view channels opened in initChannel; dispose clears their handlers.
     */
    private MethodChannel _channel;
    private EventChannel _eventChannel;
    MethodChannel channel;
    Context context;
    TXCloudVideoView mPusherView;

    private int mCacheStrategy = Constants.CACHE_STRATEGY_AUTO;
    private int mCurrentPlayURLType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    private int mRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private int mRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
    private int mCurrentPlayState = Constants.PLAY_STATE_PLAYING;

    /**
     * onPushEvent writes every event here; the event channel's onListen and onCancel set and clear
     * its delegate.
     */
    private final QueuingEventSink eventSink = new QueuingEventSink();

    private boolean mIsPushing = false;     // 推流状态
    private boolean mIsResume = false;          // 是否在前台
    private boolean mIsWaterMarkEnable = true;              // 是否启用水印
    private boolean mIsDebugInfo = false;
    private boolean mIsMuteAudio = false;
    private boolean mIsPrivateMode = false;
    private boolean mIsLandscape = false;       // 推流方向
    private boolean mIsMirrorEnable = false;
    private boolean mIsFocusEnable = false;
    private boolean mIsZoomEnable = false;
    private boolean mIsPureAudio = false;
    private boolean mIsEarMonitoringEnable = false;
    private boolean mIsHWAcc = false;
    private boolean mFrontCamera = true;
    private boolean mIsEnableAdjustBitrate = false;
    private boolean mIsFlashLight = false;

    /**
     * Resolution index that startPush writes into the config; setPushScene changes it according to
     * the quality type.
     */
    private int mVideoResolution = 1;
    /**
     * Decoded in initPusher and again on each startPush; setWatermark attaches it to the config.
     */
    private Bitmap mWaterMarkBitmap;
    private int mQualityType;

    private int mAudioChannels;
    private int mAudioSample;

    TXBeautyManager beautyManager;
    TXLivePusher mLivePusher;
    /**
     * Shared config that startPush and most setters change; setPushScene replaces it with the
     * config the pusher itself holds.
     */
    private TXLivePushConfig mLivePushConfig;
    private String pushUrl;

    /**
     * initialize pusher
     */
    public FlutterPusherView(Context context, BinaryMessenger binaryMessenger, int viewId, Map<String, Object> args) {
        this.context = context;
        // The initial push URL comes from the creation args; it may be null, and while it is,
        // Play and startPlayerWithUrl reply an error instead of starting.
        this.pushUrl = (String) args.get("pushUrl");
        // initPusher runs before initChannel, so mLivePusher and beautyManager already exist when
        // the first call arrives over the channel.
        this.initPusher();
        this.initChannel(binaryMessenger, viewId);
    }

    void initPusher() {

        mPusherView = new TXCloudVideoView(context);
        // Keeps the screen awake for as long as the preview view is shown.
        mPusherView.setKeepScreenOn(true);
        // init TxLivePusher
        mLivePusher = new TXLivePusher(context);
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setVideoEncodeGop(5);
        mLivePusher.setConfig(mLivePushConfig);
        // create BeautyManager
        beautyManager = mLivePusher.getBeautyManager();
        // Runs after mLivePusher is assigned, because switchBeauty does nothing while the pusher
        // is null.
        this.switchBeauty(true);
        mWaterMarkBitmap = decodeResource(context.getResources(),
                R.mipmap.icon_welcome);

        // The listener is attached here as well, so events reach onPushEvent before the first
        // start.
        mLivePusher.setPushListener(this);
        this.setMute(mIsMuteAudio);
    }

    private void initChannel(BinaryMessenger binaryMessenger, int viewId) {
        // Channel names append the view id, so each pusher view on the page gets its own pair of
        // channels.
        this._channel = new MethodChannel(binaryMessenger, "azgo.live.camera_push_" + viewId);
        // 注册消息处理器
        this._channel.setMethodCallHandler(this);
        // 事件回调通知
        this._eventChannel = new EventChannel(binaryMessenger, "azgo.live.camera_push.event_" + viewId);
        this._eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {

                // From now on, maps sent by onPushEvent reach the Flutter listener through this
                // delegate.
                FlutterPusherView.this.eventSink.setDelegate(eventSink);
            }

            @Override
            public void onCancel(Object o) {
                FlutterPusherView.this.eventSink.setDelegate(null);
            }
        });
    }

    /**
     * 接收flutter端的消息
     */
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        System.out.println("11111111");
        System.out.println(methodCall.method);
        // Each branch replies exactly once on result; an unknown method name gets notImplemented.
        switch (methodCall.method) {
            case "startPlayerWithUrl":
                // The argument is the raw URL string; a null or empty one keeps the previous
                // pushUrl.
                String _pushUrl = (String) methodCall.arguments;
                if (null != _pushUrl && !_pushUrl.isEmpty()) {
                    pushUrl = _pushUrl;
                }
                // Falls through: from here it starts as Play does.
            case "Play":
                if (null == pushUrl) {
                    result.error("NO_PUSH_URL", "no push URL was given", null);
                    break;
                }
                this.startPush();
                result.success(null);
                break;
            case "Stop":
                this.stopPush();
                result.success(null);
                break;
            case "Pause":
                this.pause();
                result.success(null);
                break;
            case "Resume":
                this.resume();
                result.success(null);
                break;
            case "switchCamera":
                this.switchCamera();
                result.success(null);
                break;
            case "switchMute":
                // Toggles the stored flag, which startPush also reapplies on every start.
                this.mIsMuteAudio = !this.mIsMuteAudio;
                this.setMute(this.mIsMuteAudio);
                result.success(null);
                break;
            case "switchBeauty":
                Integer v = (Integer) methodCall.arguments;
                // A null argument or 1 turns beauty on; any other integer, for example 0, turns it
                // off.
                this.switchBeauty(v == null || 1 == v);
                result.success(null);
                break;
            case "switchPortrait":
                // Passes the opposite of the current orientation, so each call flips between
                // portrait and landscape.
                this.setHomeOrientation(!this.mIsLandscape);
                result.success(null);
                break;
            case "setPrivateMode":
                Boolean _privateMode = methodCall.argument("enable");
                // A missing enable argument counts as false.
                this.setPrivateMode(_privateMode != null && _privateMode);
                result.success(null);
                break;
            case "setBeautyLevel":
                Integer _beautyLevel = methodCall.argument("beautyLevel");
                if (null != _beautyLevel) {
                    System.out.println("liveController_2.setBeautyLevel(beautyLevel):" + _beautyLevel);
                    // Goes straight to beautyManager, so the level replaces the fixed one that
                    // switchBeauty set.
                    beautyManager.setBeautyLevel(_beautyLevel);
                }
                result.success(null);
                break;
            case "setBeautyStyle":
                Integer _beautyStyle = methodCall.argument("beautyStyle");
                if (null != _beautyStyle) {
                    System.out.println("liveController_2.setBeautyStyle(beautyStyle):" + _beautyStyle);
                    beautyManager.setBeautyStyle(_beautyStyle);
                }
                result.success(null);
                break;
            case "snapShot":
                this.snapShot();
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public View getView() {
        return this.mPusherView;
    }

    @Override
    public void onPushEvent(int eventId, Bundle bundle) {
        // Copies every bundle entry and adds the event id as a string, so event 7 arrives in
        // Flutter as eventId "7".
        Map<String, Object> _event = this.bundleToMap(bundle);
        _event.put("eventId", String.valueOf(eventId));
        this.eventSink.success(_event);
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * Values are copied unchanged, so the map holds whatever types the bundle carried.
     */
    private Map<String, Object> bundleToMap(Bundle extras) {
        Map<String, Object> map = new ArrayMap<>();
        for (String key : extras.keySet()) {
            map.put(key, extras.get(key));
        }
        return map;
    }

    @Override
    public void dispose() {
        // Releases the camera and the pusher, and the channels that hold this view.
        this.stopPush();
        // After this, channel messages no longer reach the disposed view.
        this._channel.setMethodCallHandler(null);
        this._eventChannel.setStreamHandler(null);
    }

    void startPush() {
        mPusherView.setVisibility(View.VISIBLE);
        mLivePushConfig.setPauseFlag(1);
        mLivePushConfig.setVideoResolution(mVideoResolution);
        // Home orientation 0 with render rotation 90 means landscape, and 1 with rotation 0 means
        // portrait; setHomeOrientation uses the same mapping.
        mLivePushConfig.setHomeOrientation(mIsLandscape ? 0 : 1);
        mLivePusher.setRenderRotation(mIsLandscape ? 90 : 0);
        // The listener is attached on every start because stopPush detaches it.
        mLivePusher.setPushListener(this);
        mLivePusher.setMirror(mIsMirrorEnable);
        mPusherView.showLog(mIsDebugInfo);
        mLivePushConfig.setTouchFocus(this.mIsFocusEnable);
        mLivePushConfig.setEnableZoom(mIsZoomEnable);
        mLivePushConfig.enablePureAudioPush(mIsPureAudio);
        mLivePushConfig.enableAudioEarMonitoring(mIsEarMonitoringEnable);
        // Every stored setting is written into the config before this single setConfig call, and
        // mute is reapplied after it.
        mLivePusher.setConfig(mLivePushConfig);
        this.setMute(mIsMuteAudio);
        mWaterMarkBitmap = decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // The preview starts on mPusherView before startPusher is called.
        mLivePusher.startCameraPreview(mPusherView);

        // trim drops surrounding whitespace from the URL; pushUrl must not be null here, which the
        // Play branch checks before calling.
        int result = mLivePusher.startPusher(pushUrl.trim());
        System.out.println("result!!!!!!!!!");
        System.out.println("result!!!!!!!!!:" + result);
        // mIsPushing becomes true whatever code startPusher returned; stopPush, pause, resume and
        // setPrivateMode all read it.
        mIsPushing = true;
        // A push started in private mode stays paused until private mode is turned off.
        if (mIsPrivateMode) {
            mLivePusher.pausePusher();
        }
    }

    private void resume() {
        // Repeated Resume calls are ignored until pause clears mIsResume.
        if (mIsResume)
            return;

        if (mPusherView != null) {
            mPusherView.onResume();
        }

        // In private mode the stream stays paused even when the view resumes.
        if (mIsPushing && mLivePusher != null && !mIsPrivateMode) {
            mLivePusher.resumePusher();
        }
        mIsResume = true;
    }

    /**
     * pause has no guard, so it runs in full each time it is called.
     */
    private void pause() {
        if (mPusherView != null) {
            mPusherView.onPause();
        }
        if (mIsPushing && mLivePusher != null && !mIsPrivateMode) {
            mLivePusher.pausePusher();
        }
        mIsResume = false;
    }

    private void stopPush() {
        // Stopping while idle does nothing, which lets dispose call it unconditionally.
        if (!mIsPushing)
            return;

        mLivePusher.stopCameraPreview(true);
        // The listener is removed before stopPusher, so no push events reach Flutter after a stop.
        mLivePusher.setPushListener(null);
        mLivePusher.stopPusher();
        mPusherView.setVisibility(View.GONE);
        mLivePushConfig.setPauseImg(null);

        // Private mode is reset so that the next start is not paused.
        mIsPrivateMode = false;

        mIsPushing = false;
    }

    private void switchCamera() {
        // mFrontCamera only records the toggle; the pusher switches the camera itself.
        mFrontCamera = !mFrontCamera;
        mLivePusher.switchCamera();
    }

    private void setHomeOrientation(boolean isLandscape) {
        mIsLandscape = isLandscape;

        int rotateDegree = 0;
        if (isLandscape) {
            mLivePushConfig.setHomeOrientation(0);
            rotateDegree = 90;
        } else {
            mLivePushConfig.setHomeOrientation(1);
        }

        // The config is applied only while pushing; otherwise startPush applies mIsLandscape.
        if (mLivePusher.isPushing()) {
            mLivePusher.setConfig(mLivePushConfig);
            mLivePusher.setRenderRotation(rotateDegree);
        }
    }

    private void setPrivateMode(boolean isPrivateMode) {
        mIsPrivateMode = isPrivateMode;
        // The flag is stored even when idle, for startPush to read; stopPush clears it.
        if (!mIsPushing) {
            return;
        }

        if (isPrivateMode) {
            mLivePusher.pausePusher();
        } else {
            mLivePusher.resumePusher();
        }
    }

    private void setMute(boolean mute) {
        System.out.println("mute: " + mute);
        mLivePusher.setMute(mute);
    }

    private void setMirror(boolean enable) {
        mIsMirrorEnable = enable;
        mLivePusher.setMirror(enable);
    }

    private void turnOnFlashLight(boolean enable) {
        mIsFlashLight = enable;
        mLivePusher.turnOnFlashLight(enable);
    }

    private void showLog(boolean enable) {
        mIsDebugInfo = enable;
        mPusherView.showLog(enable);
    }

    /**
     * When enabled, the bitmap is placed at relative x 0.02 and y 0.05 with relative width 0.2;
     * when disabled, a null bitmap with zero positions is passed.
     */
    private void setWatermark(boolean enable) {
        mIsWaterMarkEnable = enable;
        if (enable) {
            mLivePushConfig.setWatermark(mWaterMarkBitmap, 0.02f, 0.05f, 0.2f);
        } else {
            mLivePushConfig.setWatermark(null, 0.f, 0, 0);
        }
        if (mLivePusher.isPushing()) {
            mLivePusher.setConfig(mLivePushConfig);
        }
    }

    /**
     * Reads the resource's density into a TypedValue and decodes with it as the target density, so
     * the bitmap is not scaled to the screen density.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;

        return BitmapFactory.decodeResource(resources, id, opts);
    }


    /**
     * Turn beauty on or off
     */

    public void switchBeauty(boolean enable) {
        if (mLivePusher != null) {

            // Uses style 2 with beauty, whitening and ruddy levels all at 6 when enabled, and all
            // at 0 when disabled.
            mLivePusher.setBeautyFilter(2, enable ? 6 : 0, enable ? 6 : 0, enable ? 6 : 0);
        }
    }

    private void setTouchFocus(boolean enable) {
        mIsFocusEnable = enable;
        mLivePushConfig.setTouchFocus(enable);
        // Touch focus takes effect through a restart, so a running push is stopped and started
        // again with the same pushUrl.
        if (mLivePusher.isPushing()) {
            stopPush();
            startPush();
        }
    }

    private void setEnableZoom(boolean enable) {
        mIsZoomEnable = enable;
        mLivePushConfig.setEnableZoom(enable);
        // Zoom is applied the same way, by restarting a push that is already running.
        if (mLivePusher.isPushing()) {
            stopPush();
            startPush();
        }
    }

    private void snapShot() {
        mLivePusher.snapshot(new TXLivePusher.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
            }
        });
    }

    private void sendMessage(String message) {
        // Sends the message's bytes in the platform default charset.
        mLivePusher.sendMessage(message.getBytes());
    }

    private void setHardwareAcceleration(boolean enable) {
        mIsHWAcc = enable;
        if (enable) {
            mLivePushConfig.setHardwareAcceleration(1);
        } else {
            mLivePushConfig.setHardwareAcceleration(0);
        }
        if (mLivePusher.isPushing()) {
            mLivePusher.setConfig(mLivePushConfig);
        }
    }

    private void setAdjustBitrate(boolean enable, int qualityType) {
        mIsEnableAdjustBitrate = enable;
        setPushScene(qualityType, enable);
    }

    private void setQuality(boolean enable, int qualityType) {
        setPushScene(qualityType, enable);
    }

    /**
     * Quality types 1 to 7 each call setVideoQuality with the same number and store the resolution
     * index for startPush; for example, type 3 stores 2 and type 7 stores 30. Any other value
     * changes only the stored fields.
     */
    private void setPushScene(int qualityType, boolean enableAdjustBitrate) {
        mQualityType = qualityType;
        mIsEnableAdjustBitrate = enableAdjustBitrate;
        switch (qualityType) {
            case 1:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(1, enableAdjustBitrate, false);
                    mVideoResolution = 0;
                }
                break;
            case 2:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(2, enableAdjustBitrate, false);
                    mVideoResolution = 1;
                }
                break;
            case 3:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(3, enableAdjustBitrate, false);
                    mVideoResolution = 2;
                }
                break;
            case 4:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(4, enableAdjustBitrate, false);
                    mVideoResolution = 1;
                }
                break;
            case 5:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(5, enableAdjustBitrate, false);
                    mVideoResolution = 6;
                }
                break;
            case 6:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(6, enableAdjustBitrate, false);
                    mVideoResolution = 0;
                }
                break;
            case 7:
                if (mLivePusher != null) {
                    mLivePusher.setVideoQuality(7, enableAdjustBitrate, false);
                    mVideoResolution = 30;
                }
                break;
        }
        // Re-reads the config the pusher now holds, so later startPush calls build on the quality
        // settings, and reapplies hardware acceleration when mIsHWAcc is on.
        mLivePushConfig = mLivePusher.getConfig();
        if (mIsHWAcc) {
            mLivePushConfig.setHardwareAcceleration(1);
            mLivePusher.setConfig(mLivePushConfig);
        }
    }

    private void enableAudioEarMonitoring(boolean enable) {
        mIsEarMonitoringEnable = enable;
        if (mLivePusher != null) {
            // Edits the pusher's current config rather than mLivePushConfig, and applies it
            // whether or not a push is running.
            TXLivePushConfig config = mLivePusher.getConfig();
            config.enableAudioEarMonitoring(enable);
            mLivePusher.setConfig(config);
        }
    }

    private void enablePureAudioPush(boolean enable) {
        // Only stored; startPush writes it into the config on the next start.
        mIsPureAudio = enable;
    }

    private void setAudioQuality(int audioChannels, int audioSample) {

        mAudioChannels = audioChannels;
        mAudioSample = audioSample;

        if (mLivePusher != null) {
            // Like ear monitoring, this edits the pusher's own config and applies it immediately.
            TXLivePushConfig config = mLivePusher.getConfig();
            config.setAudioChannels(mAudioChannels);
            config.setAudioSampleRate(mAudioSample);
            mLivePusher.setConfig(config);
        }
    }
}
