package com.miralix.augo;

import android.content.Context;

import java.util.Map;

/**
 * Every method is empty, so calls from MainActivity have no effect. Casts in the channel handler
 * still run before these are reached.
 */
public class MobUtil {
    /**
     * 记录自定义事件（当前为空实现）
     *
     * @param context Context
     * @param id      事件名
     * @param desc    事件参数
     */
    public static void mobOnEvent(Context context, String id, Map<String, String> desc) {
    }

    /***
     * 错误上报（当前为空实现）
     *
     * @param context Context
     * @param error   错误信息
     */
    public static void mobOnCrash(Context context, String error) {
    }

    /**
     * 页面开始，配合{@link #mobOnPageEnd(String)}一起使用（当前为空实现）
     *
     * @param pageId 页面的唯一标示符
     */
    public static void mobOnPageStart(String pageId) {
    }

    /**
     * 页面结束，配合{@link #mobOnPageStart(String)}一起使用（当前为空实现）
     *
     * @param pageId 页面的唯一标示符
     */
    public static void mobOnPageEnd(String pageId) {
    }


}
