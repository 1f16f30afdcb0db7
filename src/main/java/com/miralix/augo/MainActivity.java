/*
 * Hosts the Flutter UI and connects it to native features. Once the activity is created, two
 * method channels are bound to the engine's binary messenger. One dispatches Dart calls by method
 * name to analytics hooks, crash reporting, a customer-service chat, image sharing, APK install
 * and path lookups. The other starts NativePageActivity. configureFlutterEngine separately adds
 * the live-video and IM plugins to the engine's plugin registry. The chat helper and the progress
 * dialog live in fields, are created on first use and are then reused, so later calls share one
 * instance.
 */
package com.miralix.augo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.miralix.augo.image.FileUtil;
import com.miralix.augo.image.ImageUtil;
import com.miralix.augo.live.player.FlutterPlayerViewPlugin;
import com.miralix.augo.live.pusher.FlutterPusherViewPlugin;
import com.m7.imkfsdk.KfStartHelper;
import com.moor.imkf.requesturl.RequestUrl;
import com.qq.qcloud.tencent_im_sdk_plugin.tencent_im_sdk_plugin;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Flutter host activity. It answers calls from Dart on CHANNEL_FLUTTER, opens the native page on
 * CHANNEL_NATIVE and adds the live video and IM plugins to the engine.
 */
public class MainActivity extends FlutterActivity {

    private static final String CHANNEL_FLUTTER = "com.miralix.flutter/flutter";
    private static final String CHANNEL_NATIVE = "com.miralix.flutter/native";

    /** 启动七陌客服所需要的 accessId */
    private final String accessId = "YOUR_QIMO_ACCESS_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has to run before the channels are made, because createMethodChannel
        // reads the engine from this activity.
        super.onCreate(savedInstanceState);
        //注册MethodChannel插件
        createMethodChannel();
    }

    private void createMethodChannel() {
        // Uses the activity's own engine and falls back to one cached under "my_engine_id". If
        // neither exists, the method returns and no handler is set on either channel.
        FlutterEngine flutterEngine = getFlutterEngine();
        if (flutterEngine == null) {
            flutterEngine = FlutterEngineCache.getInstance().get("my_engine_id");
        }
        if (flutterEngine == null) return;
        new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                CHANNEL_FLUTTER
        ).setMethodCallHandler(
                (call, result) -> {
                    // Every branch replies through result, so Dart's future completes; a call that
                    // is refused for its arguments or its file replies an error.
                    switch (call.method) {
                        case "onEvent"://Mob自定义事件
                            // Arguments that are not a Map are skipped and the call still
                            // succeeds. A name that is not a String throws ClassCastException on
                            // the cast; it is caught and printed, and success is still sent.
                            if (call.arguments instanceof Map) {
                                try {
                                    Map map = (Map) call.arguments;
                                    MobUtil.mobOnEvent(MainActivity.this, (String) map.get("name"), (Map<String, String>) map.get("desc"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Error e) {
                                    e.printStackTrace();
                                }

                            }
                            result.success(null);
                            break;
                        case "onPageStart"://页面统计-开始
                            // The argument is expected to be the page id as a String. Each start
                            // is meant to be paired with an onPageEnd for the same id.
                            MobUtil.mobOnPageStart((String) call.arguments);
                            result.success(null);
                            break;
                        case "onPageEnd"://页面统计-结束
                            MobUtil.mobOnPageEnd((String) call.arguments);
                            result.success(null);
                            break;
                        case "onReportCrash"://自定义捕捉异常
                            if (call.arguments instanceof Map) {
                                try {
                                    Map map = (Map) call.arguments;
                                    // Joins error and stack trace into one report string. For
                                    // example, error "x" and trace "y" give "error: x", the
                                    // separator characters, then "stackTrace: y". A missing key
                                    // shows as "null" in the text.
                                    MobUtil.mobOnCrash(MainActivity.this, "error: " + (String) map.get("error") + "\r\n\r\rn" + "stackTrace: " + (String) map.get("stackTrace"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Error e) {
                                    e.printStackTrace();
                                }
                            }
                            result.success(null);
                            break;
                        case "openQiMo": // 七陌客服
                            // Expects exactly two elements, nickname then phone number. Any other
                            // size replies an error without opening the chat.
                            if (call.arguments instanceof List) {
                                List<String> list = (List<String>) call.arguments;
                                if (list == null || list.size() != 2) {
                                    result.error("INVALID_ARGUMENTS", "expects nickname and phone number", null);
                                    return;
                                } else {
                                    openQiMo(list.get(0), list.get(1));
                                }
                            }
                            // Also reached when the arguments are not a List at all; then no chat
                            // opens, but the call still replies success.
                            result.success(null);
                            break;
                        case "openQiYu":
                            result.success(null);
                            break;
                        case "shareMulImages":
                            // A new helper is created for each call, and onDownLoad receives the
                            // URL list exactly as Dart sent it.
                            ImageUtil imageUtil = new ImageUtil();
                            // Anything that is not a List replies an error and nothing is downloaded.
                            if (!(call.arguments instanceof List)) {
                                result.error("INVALID_ARGUMENTS", "expects a list of image URLs", null);
                                return;
                            }
                            imageUtil.onDownLoad(MainActivity.this, (List<String>) call.arguments);
                            result.success(null);
                            break;
                        case "shareSingleImage":
                            // A Dart Uint8List arrives here as byte[]. Whether the reply is
                            // success or SHARE_FAILED depends only on the boolean that shareBitmap
                            // returns.
                            byte[] byteArr = (byte[]) call.arguments;
                            if (byteArr == null) {
                                result.error("INVALID_ARGUMENTS", "expects the image's bytes", null);
                                return;
                            }
                            if (FileUtil.shareBitmap(MainActivity.this, byteArr, 80, "")) {
                                result.success(null);
                            } else {
                                result.error("SHARE_FAILED", "the image could not be shared", null);
                            }
                            break;
                        case "install":
                            // startInstall sends the reply itself, both for a missing file and
                            // after launching the installer, so this branch adds none.
                            startInstall(this, (String) call.arguments, result);
                            break;
                        case "getApkDownloadPath":
                            getApkDownloadPath(this, result);
                            break;
                        case "postException":
                            // Reads named entries from a Map argument; a missing key gives null,
                            // which is passed into the crash report unchanged. The reply is 0
                            // rather than null.
                            String message = call.argument("crash_message");
                            String detail = call.argument("crash_detail");
                            // flutter闪退上报
                            CrashReport.postException(
                                    4, "Flutter Exception", message, detail, null
                            );
                            System.out.println("xxxxxxxx");
                            System.out.println("message:" + message);
                            System.out.println("detail:" + detail);
                            result.success(0);
                            break;
                        case "getAbsolutePath":
                            // The string from Dart is parsed as a Uri and resolved by
                            // FileDirectory. The path it returns is sent back as the result.
                            Uri uri = Uri.parse((String) call.arguments);
                            // 获取绝对路径
                            String absolutePath = FileDirectory.INSTANCE.getAbsolutePath(MainActivity.this, uri);
                            // 结果返回
                            result.success(absolutePath);
                            break;
                        default:
                            result.notImplemented();
                            break;
                    }
                }
        );
        // Opens the native page that Flutter names; its "name" argument goes on as the extra.
        new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                CHANNEL_NATIVE
        ).setMethodCallHandler(
                (call, result) -> {
                    // Only openNativePage is handled. If Dart omits "name", the extra is null and
                    // NativePageActivity displays it as "null".
                    if ("openNativePage".equals(call.method)) {
                        Intent intent = new Intent(MainActivity.this, NativePageActivity.class);
                        intent.putExtra("name", (String) call.argument("name"));
                        startActivity(intent);
                        result.success(null);
                    } else {
                        result.notImplemented();
                    }
                }
        );
    }

    /**
     * Builds the chat helper and sets the request base before the first chat opens.
     */
    void initKfHelper() {
        kfStartHelper = new KfStartHelper(this);
        RequestUrl.setRequestBasic(RequestUrl.Tencent_REQUEST);
    }

    private KfStartHelper kfStartHelper;

    /**
     * Creates the helper lazily on first use, so repeated calls reuse one helper for this activity
     * instance.
     */
    void openQiMo(String nickName, String phoneNumber) {
        if (kfStartHelper == null) {
            initKfHelper();
        }
        kfStartHelper.initSdkChat(accessId, nickName, phoneNumber);
    }

    /**
     * Replies with the absolute path of the app-specific external files directory.
     */
    void getApkDownloadPath(Context context, MethodChannel.Result result) {
        // app的专有外部存储（SD卡）
        File externalFilesDir = context.getExternalFilesDir("");
        result.success(externalFilesDir.getAbsolutePath());
    }

    private void startInstall(Context context, String path, MethodChannel.Result result) {
        File file = new File(path);
        // A missing file replies an error.
        if (!file.exists()) {
            result.error("FILE_NOT_FOUND", path, null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上使用此方法
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            // setFlags replaces any earlier flags with NEW_TASK. The read grant is added
            // afterwards, so it has to come second.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK is set on both paths because startActivity is called on a plain Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        result.success(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // The base call registers the generated plugins first; these three are then added by hand
        // on top of them.
        super.configureFlutterEngine(flutterEngine);
        //注册视频直播插件
        flutterEngine.getPlugins().add(new FlutterPlayerViewPlugin());
        flutterEngine.getPlugins().add(new FlutterPusherViewPlugin());
        flutterEngine.getPlugins().add(new tencent_im_sdk_plugin());
    }


    /**
     * Shared by buildProgressDialog and cancelProgressDialog. Because one instance is reused,
     * cancel dismisses the same dialog that build showed.
     */
    ProgressDialog progressDialog;

    /**
     * 正在加载动画
     */
    public void buildProgressDialog() {
        // Reuses any existing dialog. The message and cancelable flag are set again on every show,
        // so the user can close it with back.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("加载中");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * 关闭正在加载动画
     */
    public void cancelProgressDialog() {
        // Does nothing if no dialog was ever built or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
