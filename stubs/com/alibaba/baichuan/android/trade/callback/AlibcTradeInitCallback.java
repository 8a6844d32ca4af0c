// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// the answer to start-up.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
