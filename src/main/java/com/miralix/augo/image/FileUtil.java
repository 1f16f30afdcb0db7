/*
 * Stages images in one shared directory on external storage, clears it, writes or copies JPEG
 * files into it and passes them to ImageUtil.share. getTempPath ignores its context and always
 * returns galleryPath, so every caller uses the same directory. deleteTemp removes that directory
 * and everything in it, so anything writing afterwards must recreate it, as generateFile does.
 * shareBitmap encodes a bitmap into the directory, broadcasts a media scan and shares a renamed
 * copy, and copy streams bytes between two files and rethrows any failure.
 */
package com.miralix.augo.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtil {

    /**
     * Built once when the class loads, from the external storage root.
     */
    public static final String galleryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "az澳新购temp";

    public static final String getTempPath(Context context) {
        return galleryPath;
    }

    public static void deleteTemp() {

        // Creating the directory first and then deleting it means the directory never exists when
        // this method returns.
        File file = new File(galleryPath);
        if (!file.exists()) {
            file.mkdir();
        }
        try {
            deleteDirWithFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public static boolean shareBitmap(Context context, byte[] bytesArray, int quality, String fileName) {
        // Undecodable bytes give a null bitmap, which then fails inside the other overload's try,
        // so the call returns false.
        Bitmap source = BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.length);
        return shareBitmap(context, source, quality, fileName);
    }

    /**
     * Order matters: clear temp, write the JPEG, broadcast a media scan, recycle the bitmap, then
     * copy to a fresh name and delete the first file before sharing. The bitmap is unusable after
     * this call. Returns whether the image was shared.
     */
    public static boolean shareBitmap(Context context, Bitmap source, int quality, String fileName) {
        Context applicationContext = context.getApplicationContext();

        deleteTemp();

        // With an empty fileName the name becomes the current milliseconds plus ".jpg".
        // generateFile also recreates the directory that deleteTemp just removed.
        File targetFile = generateFile(applicationContext, "jpg", fileName);

            try {
                FileOutputStream out = new FileOutputStream(targetFile);
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    out.flush();
                } finally {
                    // Closing in finally releases the file even when compress throws.
                    out.close();
                }

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and later the URI comes from FileProvider under the authority
                    // package name + ".fileProvider", which must match a provider declared in the
                    // manifest or getUriForFile throws.
                    uri = FileProvider.getUriForFile(context, context.getPackageName()+".fileProvider", targetFile);
                } else {
                    uri = Uri.fromFile(targetFile);
                }

                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(scanIntent);
                source.recycle();
                // The +1 keeps this name apart from a default name made earlier from the clock: if
                // targetFile is "5000.jpg" and the clock still reads 5000, the copy is "5001.jpg".
                File newFile = new File(getTempPath(context), (System.currentTimeMillis() + 1) + ".jpg");
                copy(targetFile, newFile);
                targetFile.delete();
                ArrayList<File> list = new ArrayList<>();
                list.add(newFile);

                ImageUtil.share(context,list);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
    }

    /**
     * Example: name "a" and ext "jpg" give "a.jpg", and a null name with a null ext gives just the
     * current milliseconds.
     */
    public static File generateFile(Context context, String ext, String name) {
        File dirFile = new File(getTempPath(context));
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        if(TextUtils.isEmpty(name)){
            name = "" + System.currentTimeMillis();
        }

        if(!TextUtils.isEmpty(ext)) {
            name = name + "." + ext;
        }
        return new File(dirFile, name);
    }

    /**
     * 删除文件夹及文件夹下的文件
     */
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Files go first and subfolders are emptied recursively, because a directory can only be
        // deleted once it is empty.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWithFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * 拷贝文件到指定文件
     * A failed copy is thrown on to the caller.
     */
    public static void copy(File from,File to) throws IOException {
        FileInputStream is = null;
        FileOutputStream os = null;
        try {

            is = new FileInputStream(from);

            os = new FileOutputStream(to);

            // Copies in 1 KB chunks until read returns -1 at the end of the file.
            byte[] data = new byte[1024];
            int length;
            while ((length = is.read(data)) > 0) {
                os.write(data, 0, length);
            }
        }catch (Exception e){
            e.printStackTrace();
            // The failure is printed and then rethrown, so the download or share that called this
            // treats the whole job as failed.
            throw e;
        }finally {
            // Close errors are only printed and don't replace an exception already thrown.
            try {
                if(is != null)
                {
                    is.close();
                }
                if(os != null)
                {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
