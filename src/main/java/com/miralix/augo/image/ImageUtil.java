package com.miralix.augo.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares images through the system share chooser.
 */
public class ImageUtil {

    /**
     * Downloads the images off the main thread, then shares the files that the download reports.
     */
    public void onDownLoad(Context context, List<String> urls) {
        new Thread(new DownLoadImageService(context, urls, new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(List<File> fileList) {
                new Handler(Looper.getMainLooper()).post(() -> share(context, fileList));
            }

            @Override
            public void onDownLoadFailed() {
            }
        })).start();
    }

    /**
     * Opens a share chooser for the images, with read permission granted on their URIs.
     */
    public static void share(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file));
            } else {
                uris.add(Uri.fromFile(file));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
