// A plain stand-in for the TalkingData AppCpa SDK, not served: the calls work and send nothing.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
    public static void setVerboseLogDisable() {
    }

    public static void init(Context context, String appId, String channelId) {
    }
}
