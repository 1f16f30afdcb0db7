/*
 * Receives the outcome of an image download: the local files, or a failure.
 */
package com.miralix.augo.image;

import java.io.File;
import java.util.List;

public interface ImageDownLoadCallBack {

    //下载完成回调，将下载的本地地址返回（list）
    void onDownLoadSuccess(List<File> fileList);
    //下载失败回调
    void onDownLoadFailed();
}
