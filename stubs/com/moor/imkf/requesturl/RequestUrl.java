package com.moor.imkf.requesturl;

import android.util.Log;

/**
 * Stand-in for the 7moor customer-service SDK (a chat service that no registry serves): the choice
 * of request base, logged.
 */
public class RequestUrl {
    public static final int Tencent_REQUEST = 1;

    public static void setRequestBasic(int requestBasic) {
        Log.i("RequestUrl", "setRequestBasic(" + requestBasic + ")");
    }
}
