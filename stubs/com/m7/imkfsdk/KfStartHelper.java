package com.m7.imkfsdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the 7moor customer-service SDK (a chat service that no registry serves): it opens
 * no chat and logs what it was asked.
 */
public class KfStartHelper {
    private static final String TAG = "KfStartHelper";

    public KfStartHelper(Activity activity) {
        Log.i(TAG, "KfStartHelper(" + activity + ")");
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Log.i(TAG, "initSdkChat(" + accessId + ", " + userName + ", " + userId + ")");
    }
}
