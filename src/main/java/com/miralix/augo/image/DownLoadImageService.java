package com.miralix.augo.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadImageService implements Runnable {

    private List<String> urlList;
    private ImageDownLoadCallBack callBack;
    private Context context;

    public DownLoadImageService(Context context,List<String> list, ImageDownLoadCallBack callBack) {
        this.urlList = list;
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public void run() {
        // Any failed download or copy clears list, so onDownLoadFailed fires instead of a share of
        // a partial list.
        List<File> list = null;
        try {
            list = new ArrayList<>();
            String path = FileUtil.getTempPath(context);
            // Clears the shared temp directory first, so files handed out by an earlier download
            // or share are removed.
            FileUtil.deleteTemp();
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            for (String url : urlList){
                // 使用glide下载图片
                File imageFromUrl = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                // The clock and the image's place in the list give each image a name of its own.
                File file = new File(path,System.currentTimeMillis()+"_"+list.size()+".jpg");
                FileUtil.copy(imageFromUrl,file);
                list.add(file);
            }
        }catch (Exception e){
            e.printStackTrace();
            list = null;
        }finally {
            if (list != null) {
                callBack.onDownLoadSuccess(list);
            } else {
                callBack.onDownLoadFailed();
            }
        }
    }
}
