// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// start-up and the settings that every opened page carries as query parameters.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlibcTradeSDK {
    static boolean started;
    static final Map<String, String> settings = new LinkedHashMap<>();

    /** Marks the SDK started and reports success later, on the main thread. */
    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        // Unlike the real SDK, whose start can fail, this never calls onFailure. onSuccess waits
        // for the main looper.
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static void setSyncForTaoke(boolean isSyncForTaoke) {
        settings.put("syncForTaoke", String.valueOf(isSyncForTaoke));
    }

    public static void setISVVersion(String isvVersion) {
        settings.put("isvVersion", isvVersion);
    }

    public static void setISVCode(String isvCode) {
        settings.put("isvCode", isvCode);
    }

    public static void setChannel(String channelKey, String channel) {
        settings.put(channelKey, channel);
    }
}
