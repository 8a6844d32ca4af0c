package net.valmetec.alibcplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;

import java.util.Map;
import java.util.Set;

/**
 * 模拟淘宝客户使用webview打开淘宝页面
 */

public class WebViewActivity extends Activity {
    String mUrl;
    String mInterceptUrl;

    WebView mWebView;
    SmoothProgressBar mProgressBar;
    TextView mTitleView;

    ShowParams mShowParams;
    TaokeParams mTaokeParams;
    Map<String, String> mTrackParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.backgroundColor), 0);
        StatusBarUtil.setLightMode(this);

        // The light status bar flag exists only from API 23, so older devices keep the default
        // icon colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.net_valmetec_alibcplugin_webview_activity);

        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            mInterceptUrl = intent.getStringExtra("interceptUrl");

            SerializableAlibcParams alibcParams = (SerializableAlibcParams) intent.getSerializableExtra("alibcParams");
            mShowParams = alibcParams.getShowParams();
            mTaokeParams = alibcParams.getTaokeParams();
            mTrackParams = alibcParams.getTrackParams();

            mTitleView = findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_title);
            mProgressBar = findViewById(R.id.net_valmetec_alibcplugin_webview_progress_bar);
            mWebView = findViewById(R.id.net_valmetec_alibcplugin_webview);

            // The URL is shown until the page reports a non-empty title.
            mTitleView.setText(mUrl);
            ImageView backBtn = findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_back_btn);
            ImageView closeBtn = findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_close_btn);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back walks the WebView history first and closes the screen only when there
                    // is no earlier page. Close always finishes at once.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Mixed content mode exists only from Lollipop. Compatibility mode lets some http
                // resources load inside https pages.
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            openUrl();
        }
    }

    private void openUrl() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Interception runs only when a non-empty intercept URL was passed. A match needs
                // the same host and path. Scheme, port and query are ignored, so http and https
                // forms of the target both match.
                if (!TextUtils.isEmpty(mInterceptUrl)) {
                    Uri uri = Uri.parse(url);
                    Uri interceptUri = Uri.parse(mInterceptUrl);
                    // opaque URIs such as tel: have no host or path
                    if (TextUtils.equals(uri.getHost(), interceptUri.getHost()) && TextUtils.equals(uri.getPath(), interceptUri.getPath())) {
                        JSONObject data = new JSONObject();
                        Set<String> queryParameterNames = uri.getQueryParameterNames();
                        // Each query name becomes one flat JSON key. getQueryParameter returns the
                        // first value, so a repeated name such as a=1&a=2 gives "a": "1". A URL
                        // with no query gives an empty object.
                        for (String parameterName : queryParameterNames) {
                            data.put(parameterName, uri.getQueryParameter(parameterName));
                        }

                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("status", true);
                        resultIntent.putExtra("msg", "获取成功");
                        // The JSONObject is wrapped so it can travel as a Serializable Intent
                        // extra to the caller.
                        resultIntent.putExtra("data", new SerializableJSONObject(data));
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();

                        // Returning true stops the WebView from loading the matched URL. The page
                        // is only used to read its query, and the activity has already finished
                        // with RESULT_OK.
                        return true;
                    }
                }
                // Any other URL, or every URL when no intercept URL is set, is left for the
                // WebView to load normally.
                return false;
            }
        };

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.smoothScrollTo(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title keeps the previous text, at first the URL, instead of blanking
                // the bar.
                if (!TextUtils.isEmpty(title)) {
                    mTitleView.setText(title);
                }
                super.onReceivedTitle(view, title);
            }
        };
        // These same client instances are also handed to AlibcTrade.openByUrl below, so the
        // intercept, progress and title handling stay in effect for pages it opens.
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);

        AlibcTrade.openByUrl(this, "", mUrl, mWebView, webViewClient, webChromeClient, mShowParams,
            mTaokeParams, mTrackParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                }
                @Override
                public void onFailure(int code, String msg) {
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
