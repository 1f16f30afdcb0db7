/*
 * Drives MainActivity under Robolectric the way the Dart side does. Each test builds and resumes
 * the activity, sends method calls on the flutter and native channels through the engine's
 * DartExecutor, and checks the replies that DartRecorder collects. Side effects are read back from
 * Robolectric: the next started activity, sent broadcasts, the latest dialog and ShadowLog entries
 * under SDK tags. Shared images and the APK are read back through the file provider's content
 * URIs, so each check also proves that the provider serves the file. A loopback HTTP server feeds
 * the multi-image download, and MediaProvider supplies the _data column that content URIs resolve
 * to.
 */
package com.miralix.augo;

import static com.miralix.augo.DartRecorder.logs;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.miralix.augo.image.FileUtil;
import com.miralix.augo.live.player.FlutterPlayerView;
import com.miralix.augo.live.pusher.FlutterPusherView;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * FLUTTER carries the app's utility calls and NATIVE the page calls; AUTHORITY matches the
     * package name plus .fileProvider that ImageUtil.share builds its URIs with.
     */
    private static final String FLUTTER = "com.miralix.flutter/flutter";
    private static final String NATIVE = "com.miralix.flutter/native";
    private static final String AUTHORITY = "com.miralix.augo.fileProvider";

    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void setUp() {
        // FileUtil.galleryPath is fixed when its class loads, under the first test's storage, while
        // Robolectric gives each test storage of its own: every test gets the first one's.
        File storage = new File(FileUtil.galleryPath).getParentFile();
        // Making the folder here means it exists whichever test happens to run first.
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // setup() runs create, start and resume, so the engine and its channels are registered
        // before any call is sent.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * Tests compare this list with singletonList, so each call is expected to reach Dart with
     * exactly one reply.
     */
    private List<Object> call(String method, Object arguments) {
        return DartRecorder.call(dart, FLUTTER, method, arguments).received;
    }

    @Test
    public void startAddsTheChannelHandlerAndThePlugins() {
        FlutterEngine engine = activity.getFlutterEngine();
        // Creating views by their type ids succeeds only if both factories were registered with
        // the engine; ids 1 and 2 only need to differ.
        assertTrue(engine.createPlatformView("azgo.live.player", 1, Map.of("playUrl", "rtmp://localhost/a"))
                instanceof FlutterPlayerView);
        assertTrue(engine.createPlatformView("azgo.live.camera_push", 2, Map.of("pushUrl", "rtmp://localhost/b"))
                instanceof FlutterPusherView);
        // A single onAttachedToEngine entry shows that the IM plugin was attached once during
        // startup.
        assertEquals(singletonList("onAttachedToEngine"), logs("tencent_im_sdk_plugin"));
        // An unknown method gets notImplemented, not an error and not silence.
        assertEquals(singletonList("notImplemented"), call("noSuchMethod", null));
    }

    @Test
    public void getApkDownloadPathRepliesWithTheExternalFilesFolder() {
        // getExternalFilesDir with an empty type gives the app's external files folder itself,
        // which is the reply Dart gets.
        assertEquals(singletonList(activity.getExternalFilesDir("").getAbsolutePath()), call("getApkDownloadPath", null));
    }

    @Test
    public void getAbsolutePathRepliesWithTheFilesPath() {
        // A file URI's path comes back as it stands, without any content resolver query.
        assertEquals(singletonList("/sdcard/DCIM/a.jpg"), call("getAbsolutePath", "file:///sdcard/DCIM/a.jpg"));
    }

    @Test
    public void getAbsolutePathReadsTheDataColumnOfAContentUriAndGivesNullForTheRest() {
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        assertEquals(singletonList("/sdcard/DCIM/b.jpg"), call("getAbsolutePath", "content://media.test/images/1"));
        // With no provider for the authority the query gives no cursor, which FileDirectory turns
        // into a null reply.
        assertEquals(singletonList(null), call("getAbsolutePath", "content://no.such.provider/images/1"));
        // https is neither the file nor the content scheme, so no query is made at all.
        assertEquals(singletonList(null), call("getAbsolutePath", "https://example.com/a.jpg"));
    }

    @Test
    public void shareSingleImageWritesAJpegAndSharesItsContentUri() throws IOException {
        // The reply is null; the work shows only in its effects, a media scanner broadcast for the
        // written file and a share chooser.
        assertEquals(singletonList(null), call("shareSingleImage", png()));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        List<Uri> shared = sharedUris();
        assertEquals(1, shared.size());
        byte[] jpeg = read(shared.get(0));
        // Every JPEG begins with 0xFF 0xD8, so these two bytes show that the PNG input was
        // re-encoded rather than copied.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void shareMulImagesDownloadsEachImageAndSharesThemAll() throws Exception {
        byte[] image = png();
        // Port 0 lets the system pick a free loopback port, which is read back when the URLs are
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same PNG bytes, so each shared file can be compared against one
        // array.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            List<String> urls = new ArrayList<>();
            // Six distinct names, a to f, so six distinct shared URIs are expected.
            for (char name = 'a'; name <= 'f'; name++) {
                urls.add(base + "/" + name + ".png");
            }
            // The second share gets the images from Glide's cache, several within a millisecond.
            for (int share = 0; share < 2; share++) {
                assertEquals(singletonList(null), call("shareMulImages", urls));
                // The download runs on its own thread and posts the share to the main looper, so
                // the loop idles that looper every 20 ms until a chooser appears, giving up after
                // 30 seconds.
                long end = System.currentTimeMillis() + 30_000;
                while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                List<Uri> shared = sharedUris();
                // The HashSet collapses duplicates, so two images written to one file would leave
                // fewer than six URIs and fail here.
                assertEquals(urls.size(), new HashSet<>(shared).size());
                for (Uri uri : shared) {
                    assertArrayEquals(image, read(uri));
                }
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void installOpensThePackageInstallerOnTheApksContentUri() throws IOException {
        // Two bytes are enough, as the check is only that the provider serves this file's contents
        // back.
        File apk = new File(activity.getExternalFilesDir(""), "update.apk");
        Files.write(apk.toPath(), new byte[]{0x50, 0x4B});
        assertEquals(singletonList(null), call("install", apk.getPath()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(AUTHORITY, intent.getData().getAuthority());
        // The flags are compared exactly, so any extra or missing flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        assertArrayEquals(new byte[]{0x50, 0x4B}, read(intent.getData()));
    }

    @Test
    public void postExceptionReportsTheCrashAndRepliesZero() {
        // postException prints its report, so System.out is captured and then restored in finally,
        // even when the call fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            assertEquals(singletonList(0),
                    call("postException", Map.of("crash_message", "boom", "crash_detail", "at main.dart:1")));
        } finally {
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // The captured text is the failure message, so a mismatch shows what was actually printed.
        assertTrue(text, text.contains("message:boom") && text.contains("detail:at main.dart:1"));
    }

    @Test
    public void openQiMoOpensTheChatWithNicknameAndPhone() {
        // The list holds the nickname, then the phone number, in the order the logged initSdkChat
        // call shows them.
        assertEquals(singletonList(null), call("openQiMo", Arrays.asList("Ann", "0400111222")));
        assertTrue(logs("KfStartHelper").contains("initSdkChat(YOUR_QIMO_ACCESS_ID, Ann, 0400111222)"));
    }

    @Test
    public void analyticsCallsReachMobUtilAndUnknownMethodsAreNotImplemented() {
        // onEvent takes a name and an optional desc map of event properties.
        assertEquals(singletonList(null), call("onEvent", Map.of("name", "buy", "desc", Map.of("sku", "1"))));
        // A name of the wrong type fails its cast, which the handler catches.
        assertEquals(singletonList(null), call("onEvent", Map.of("name", 7)));
        assertEquals(singletonList(null), call("onPageStart", "home"));
        assertEquals(singletonList(null), call("onPageEnd", "home"));
        assertEquals(singletonList(null), call("onReportCrash", Map.of("error", "e", "stackTrace", "s")));
        assertEquals(singletonList(null), call("openQiYu", null));
        // shareVideo is not handled, unlike the analytics calls above.
        assertEquals(singletonList("notImplemented"), call("shareVideo", null));
    }

    @Test
    public void callsWithTheWrongArgumentsDoNothingAndReplyAnError() {
        String refused = "error INVALID_ARGUMENTS: expects nickname and phone number";
        // Exactly two entries are accepted; one entry and three entries are both refused with the
        // same error.
        assertEquals(singletonList(refused), call("openQiMo", singletonList("Ann")));
        assertEquals(singletonList(refused), call("openQiMo", Arrays.asList("Ann", "0400111222", "x")));
        // A single string where a list is expected is refused with its own message.
        assertEquals(singletonList("error INVALID_ARGUMENTS: expects a list of image URLs"),
                call("shareMulImages", "http://localhost/a.png"));
        String missing = new File(activity.getExternalFilesDir(""), "none.apk").getPath();
        // The missing path is echoed in the error message.
        assertEquals(singletonList("error FILE_NOT_FOUND: " + missing), call("install", missing));
        // Idling the main looper runs any posted work, so the empty log and the absence of a
        // started activity also rule out work done late.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(emptyList(), logs("KfStartHelper"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openNativePageShowsTheNameAndItsBackButtonFinishesIt() {
        assertEquals(singletonList(null), DartRecorder.call(dart, NATIVE, "openNativePage", Map.of("name", "Ann")).received);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativePageActivity.class.getName(), intent.getComponent().getClassName());
        NativePageActivity page = Robolectric.buildActivity(NativePageActivity.class, intent).setup().get();
        TextView text = page.findViewById(R.id.tv_text);
        // The page shows a fixed prefix followed by name=Ann, built from the map that
        // openNativePage received.
        assertEquals("Flutter页面传过来的参数：name=Ann", text.getText().toString());
        page.findViewById(R.id.btn_back).performClick();
        // The back button finishes the page instead of starting anything else.
        assertTrue(page.isFinishing());
        // Other methods on the native channel are not handled.
        assertEquals(singletonList("notImplemented"), DartRecorder.call(dart, NATIVE, "openOtherPage", null).received);
    }

    @Test
    public void theLoadingDialogShowsAndIsDismissedAndShowsAgain() {
        activity.buildProgressDialog();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中", shadowOf(dialog).getMessage().toString());
        activity.cancelProgressDialog();
        assertFalse(dialog.isShowing());
        activity.buildProgressDialog();
        // assertSame shows that the second build reuses the dialog that was dismissed rather than
        // making a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }

    /** The URIs in the share chooser that the app opened last, each readable by the target. */
    private List<Uri> sharedUris() {
        // getNextStartedActivity removes the intent it returns, so calling this once per share
        // reads each share's own chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/*", share.getType());
        // The read grant is checked as a single bit, so other flags may be present.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        for (Uri uri : uris) {
            assertEquals(AUTHORITY, uri.getAuthority());
        }
        return uris;
    }

    /**
     * Reading through the activity's content resolver goes through the provider, as a share target
     * would.
     */
    private byte[] read(Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertNotNull(in);
            return in.readAllBytes();
        }
    }

    /**
     * A 4x4 bitmap filled with red, compressed to PNG; PNG is lossless and ignores the quality
     * argument.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** A media provider whose rows hold a file's path in the _data column. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes whatever projection is asked for but each row holds one value, so
            // it fits a one-column projection such as FileDirectory's _data.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/b.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
