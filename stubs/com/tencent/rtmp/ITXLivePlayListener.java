package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for Tencent's live video SDK (needs native Android libraries): player events. */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
