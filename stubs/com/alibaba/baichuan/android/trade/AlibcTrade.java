// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// opens a page's address, with the taoke, track and SDK settings added as query parameters, in the
// given WebView or through an ACTION_VIEW intent. It takes no payment: each open answers as an
// unpaid trade, unless a test has set the next answer.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlibcTrade {
    public static final int NOT_STARTED = 1001;
    public static final int EMPTY_URL = 1002;
    public static final int APP_NOT_INSTALLED = 1003;
    public static final int NOT_PAID = 1004;

    private static AlibcTradeResult nextResult;

    /** For tests: the answer to the next open, in place of an unpaid trade. */
    public static void setNextResult(AlibcTradeResult result) {
        nextResult = result;
    }

    public static void openByUrl(Activity activity, String identity, String url, WebView webView,
                                 WebViewClient webViewClient, WebChromeClient webChromeClient,
                                 AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        open(activity, url, webView, webViewClient, webChromeClient, showParams, taokeParams, trackParams, callback);
    }

    public static void openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
                                     WebViewClient webViewClient, WebChromeClient webChromeClient,
                                     String bizCode, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                     Map<String, String> trackParams, AlibcTradeCallback callback) {
        open(activity, page.getUrl(), webView, webViewClient, webChromeClient, showParams, taokeParams, trackParams, callback);
    }

    private static void open(Activity activity, String url, WebView webView, WebViewClient webViewClient,
                             WebChromeClient webChromeClient, AlibcShowParams showParams,
                             AlibcTaokeParams taokeParams, Map<String, String> trackParams,
                             AlibcTradeCallback callback) {
        if (!AlibcTradeSDK.started) {
            callback.onFailure(NOT_STARTED, "the trade SDK is not initialised");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(EMPTY_URL, "the URL is empty");
            return;
        }
        Map<String, String> query = new LinkedHashMap<>();
        query.put("pid", taokeParams.pid);
        query.put("subPid", taokeParams.subPid);
        query.put("unionId", taokeParams.unionId);
        query.put("adzoneId", taokeParams.adzoneid);
        if (taokeParams.extraParams != null) {
            query.putAll(taokeParams.extraParams);
        }
        query.putAll(trackParams);
        query.putAll(AlibcTradeSDK.settings);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Uri uri = builder.build();

        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(uri.toString());
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (showParams.getOpenType() == OpenType.Native) {
                String app = "tmall".equals(showParams.getClientType()) ? "com.tmall.wireless" : "com.taobao.taobao";
                AlibcFailModeType failMode = showParams.getNativeOpenFailedMode();
                if (isInstalled(activity, app)) {
                    intent.setPackage(app);
                } else if (failMode == AlibcFailModeType.AlibcNativeFailModeJumpH5) {
                    if (!TextUtils.isEmpty(showParams.getDegradeUrl())) {
                        intent.setData(Uri.parse(showParams.getDegradeUrl()));
                    }
                } else if (failMode == AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD) {
                    intent.setData(Uri.parse("market://details?id=" + app));
                } else {
                    callback.onFailure(APP_NOT_INSTALLED, app + " is not installed");
                    return;
                }
            }
            activity.startActivity(intent);
        }

        // The real SDK answers with what happened in the opened page. Here nothing is ever paid:
        // the answer is the result from setNextResult, used once, or else a NOT_PAID failure.
        AlibcTradeResult result = nextResult;
        nextResult = null;
        if (result != null) {
            callback.onTradeSuccess(result);
        } else {
            callback.onFailure(NOT_PAID, "the page was opened; nothing was paid");
        }
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
