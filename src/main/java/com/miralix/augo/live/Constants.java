/*
 * Integer codes for the live player's cache strategies and play states, plus the cache times in
 * seconds that the strategies use as lower and upper bounds. The codes only need to be distinct
 * from one another.
 */
package com.miralix.augo.live;

public class Constants {

    // 直播播放器缓存策略
    /**
     * 极速模式
     * */
    public static final int CACHE_STRATEGY_FAST = 0;
    /**
     * 流畅模式
     * */
    public static final int CACHE_STRATEGY_SMOOTH = 1;
    /**
     * 自动模式：缓存时间在极速与流畅两档之间自动调整
     * */
    public static final int CACHE_STRATEGY_AUTO = 2;

    // 缓存策略对应的缓存时间（秒）
    // 极速模式下的缓存时间
    public static final float CACHE_TIME_FAST = 1;
    // 流畅模式下的缓存时间
    public static final float CACHE_TIME_SMOOTH = 5;

    // 播放状态
    public static final int PLAY_STATE_PLAYING = 1;
    public static final int PLAY_STATE_PAUSE = 2;
    public static final int PLAY_STATE_LOADING = 3;
    public static final int PLAY_STATE_END = 4;
}
