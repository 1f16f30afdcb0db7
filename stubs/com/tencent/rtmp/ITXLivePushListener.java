package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for Tencent's live video SDK (needs native Android libraries): pusher events. */
public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
