/*
 * Drives AlibcPluginModule on a bare Robolectric Activity and checks each JSON answer that one
 * shared callback collects. Opens that reach an app or web page are read back as started Intents.
 * Authorisation URLs instead start WebViewActivity for a result. The helpers parcel that Intent,
 * build the screen and call its WebViewClient and WebChromeClient directly, then hand the screen's
 * result to onActivityResult. Trade SDK state is static and shared by all tests: the started flag,
 * the SDK settings and a one-shot next result.
 */
package net.valmetec.alibcplugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebChromeClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The module's jobs as the host calls them, and WebViewActivity as the module starts it. */
@RunWith(RobolectricTestRunner.class)
public class AlibcPluginModuleTest {
    /**
     * openUrl sends this URL to WebViewActivity, and the screen intercepts only navigations to its
     * redirect_uri host and path.
     */
    private static final String AUTH = "https://oauth.taobao.com/authorize?client_id=1&redirect_uri=https://example.com/cb";

    private Activity page;
    private AlibcPluginModule module;
    /**
     * Every answer, in arrival order. Index 0 is init's answer from setUp, so counts in the tests
     * include it.
     */
    private final List<JSONObject> results = new ArrayList<>();
    /**
     * Passed to every call. Each answer is cast to JSONObject, so any other answer type fails the
     * test with a ClassCastException.
     */
    private final UniJSCallback callback = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            results.add((JSONObject) data);
        }
    };

    @Before
    public void setUp() {
        // Stands in for the uni-app page. Activities the module starts are recorded on its shadow,
        // not launched.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new AlibcPluginModule();
        // Both instance fields point at the same page, so module code reading either one sees one
        // Activity.
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.mWXSDKInstance = module.mUniSDKInstance;
        module.init(callback);
        // Runs anything init posted to the main looper, so init's answer is in results before a
        // test starts.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // login signs in from these JVM-wide properties. Clearing them keeps a signed-in account
        // out of the next test.
        System.clearProperty("alibc.nick");
        System.clearProperty("alibc.openId");
    }

    private JSONObject last() {
        // Throws IndexOutOfBoundsException when nothing has answered yet.
        return results.get(results.size() - 1);
    }

    private Intent opened() {
        // Takes the oldest recorded start off the shadow's list, so successive calls see
        // successive Intents. Returns null once none is left.
        return shadowOf(page).getNextStartedActivity();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // After this the shadow package manager resolves the package, so the trade SDK's
        // getApplicationInfo check sees it as installed.
        shadowOf(page.getPackageManager()).installPackage(info);
    }

    private WebViewActivity openScreen(String url) {
        // The URL is spliced into single-quoted JSON, which fastjson accepts. A URL containing a
        // quote would break the parse.
        module.openUrl(JSON.parseObject("{'url':'" + url + "'}"), callback);
        return startScreen();
    }

    /** Starts the screen the page asked for with its Intent parcelled and read back, as Android hands it on. */
    private WebViewActivity startScreen() {
        ShadowActivity.IntentForResult forResult = shadowOf(page).getNextStartedActivityForResult();
        // Only a start with the module's request code is a screen whose result comes back through
        // onActivityResult.
        assertEquals(AlibcPluginModule.WEBVIEW_ACTIVITY_REQUEST_CODE, forResult.requestCode);
        Parcel parcel = Parcel.obtain();
        // Writing to a Parcel makes any extra that cannot be parcelled fail here. The screen then
        // gets copies of the extras rather than the page's objects.
        forResult.intent.writeToParcel(parcel, 0);
        // Rewinds so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(WebViewActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    private boolean redirect(WebViewActivity screen, String url) {
        // Calls the client the trade SDK installed on the screen's WebView, as a navigation would.
        // A true result means the screen took over the URL.
        return shadowOf(screen.mWebView).getWebViewClient().shouldOverrideUrlLoading(screen.mWebView, url);
    }

    @Test
    public void initReportsSuccess() {
        assertTrue(results.get(0).getBooleanValue("status"));
        assertEquals("初始化成功", results.get(0).getString("msg"));
    }

    @Test
    public void loginSignsInAndUserInfoReadsTheSession() {
        // With no properties set there is no account, so login fails with an empty data object.
        module.login(callback);
        assertFalse(last().getBooleanValue("status"));
        assertTrue(last().getJSONObject("data").isEmpty());

        System.setProperty("alibc.nick", "tester");
        System.setProperty("alibc.openId", "open-1");
        // With both properties set, login answers with the account, and getUserInfo returns the
        // same session directly instead of through a callback.
        module.login(callback);
        assertEquals("tester", last().getJSONObject("data").getString("nick"));
        assertEquals("open-1", module.getUserInfo().getJSONObject("data").getString("openId"));
        assertTrue(module.isLogin());
    }

    @Test
    public void logoutSignsOutOnce() {
        System.setProperty("alibc.nick", "tester");
        module.login(callback);
        // The first logout signs out. The second finds nobody signed in and answers with the
        // failure text.
        module.logout(callback);
        assertEquals("退出成功", last().getString("msg"));
        assertFalse(module.isLogin());
        module.logout(callback);
        assertEquals("退出失败", last().getString("msg"));
    }

    @Test
    public void openUrlOpensAPlainUrlWithItsTaokeAndTrackParams() {
        // Without this package, a native open would not be addressed to the Taobao app.
        install("com.taobao.taobao");
        // No schemeType is given, so Taobao is the target. The query keeps the URL's own e=1 and
        // adds pid, the extParams and the trackParams.
        module.openUrl(JSON.parseObject("{'url':'https://s.click.taobao.com/t?e=1','openType':'native','pid':'mm_1',"
            + "'extParams':{'ext':'x'},'trackParams':{'src':'js'}}"), callback);
        Intent intent = opened();
        assertEquals("com.taobao.taobao", intent.getPackage());
        Uri uri = intent.getData();
        assertEquals("1", uri.getQueryParameter("e"));
        assertEquals("mm_1", uri.getQueryParameter("pid"));
        assertEquals("x", uri.getQueryParameter("ext"));
        assertEquals("js", uri.getQueryParameter("src"));
        // absent taoke parameters become "" and are not sent
        assertNull(uri.getQueryParameter("subPid"));
        // an unpaid trade fails with its code inside "data"
        assertFalse(last().getBooleanValue("status"));
        assertEquals(AlibcTrade.NOT_PAID, last().getJSONObject("data").getIntValue("code"));
        assertFalse(last().containsKey("code"));
    }

    @Test
    public void openUrlWithAnAuthorisationUrlAnswersWithTheRedirectQuery() {
        // An authorisation URL makes openUrl start WebViewActivity for a result instead of opening
        // the page, and openUrl answers only when that screen returns.
        module.openUrl(JSON.parseObject("{'url':'" + AUTH + "','pid':'mm_1_2_3','adzoneId':'9','extParams':{'k':'v'},'openType':'native','schemeType':'tmall'}"), callback);
        WebViewActivity screen = startScreen();
        // the taoke and show params survive the parcel to the screen
        Uri loaded = Uri.parse(shadowOf(screen.mWebView).getLastLoadedUrl());
        assertEquals("mm_1_2_3", loaded.getQueryParameter("pid"));
        assertEquals("9", loaded.getQueryParameter("adzoneId"));
        assertEquals("v", loaded.getQueryParameter("k"));
        assertEquals(OpenType.Native, screen.mShowParams.getOpenType());
        assertEquals("tmall", screen.mShowParams.getClientType());
        // This URL matches redirect_uri, so the screen intercepts it, finishes and sets a result
        // holding the query.
        assertTrue(redirect(screen, "https://example.com/cb?code=abc"));
        // Nothing here forwards the finished screen's result, so the test does the host's part and
        // passes the code and Intent on.
        module.onActivityResult(AlibcPluginModule.WEBVIEW_ACTIVITY_REQUEST_CODE, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(last().getBooleanValue("status"));
        assertEquals("获取成功", last().getString("msg"));
        assertEquals("abc", last().getJSONObject("data").getString("code"));
    }

    @Test
    public void openItemDetailShopAndCartOpenTheirPages() {
        // Each opened() takes the next Intent, so these checks read the item, shop and cart opens
        // in that order.
        module.openItemDetail(JSON.parseObject("{'itemId':'42'}"), callback);
        assertEquals("42", opened().getData().getQueryParameter("id"));
        // openByBizCode fails with its code at the top level and no "data"
        assertEquals(AlibcTrade.NOT_PAID, last().getIntValue("code"));
        assertFalse(last().containsKey("data"));
        module.openShop(JSON.parseObject("{'shopId':'7'}"), callback);
        assertEquals("7", opened().getData().getQueryParameter("shop_id"));
        module.openCart(new JSONObject(), callback);
        assertTrue(opened().getData().getPath().contains("cart"));
    }

    @Test
    public void sdkSettersReachWhatIsOpened() {
        // These setters write into the trade SDK's static settings. Every later open appends them
        // to its query, including opens in later tests in this JVM.
        module.setIsSyncForTaoke(true);
        module.setIsvVersion("9.9");
        module.setIsvCode("isv");
        // The first argument becomes the query key and the second its value, giving ch=c1.
        module.setChannel("ch", "c1");
        module.openCart(new JSONObject(), callback);
        Uri uri = opened().getData();
        assertEquals("true", uri.getQueryParameter("syncForTaoke"));
        assertEquals("9.9", uri.getQueryParameter("isvVersion"));
        assertEquals("isv", uri.getQueryParameter("isvCode"));
        assertEquals("c1", uri.getQueryParameter("ch"));
    }

    @Test
    public void isTaobaoAndTmallInstalledLookUpTheirPackages() {
        assertFalse(module.isTaobaoInstalled());
        install("com.taobao.taobao");
        assertTrue(module.isTaobaoInstalled());
        assertFalse(module.isTmallInstalled());
        install("com.tmall.wireless");
        assertTrue(module.isTmallInstalled());
    }

    @Test
    public void showParamsMapOpenTypeFailModeAndScheme() {
        install("com.tmall.wireless");
        // Mixed-case NATIVE and Tmall still select the Tmall package, which shows the module's
        // mapping ignores case; the trade SDK compares the client type exactly.
        module.openItemDetail(JSON.parseObject("{'itemId':'1','openType':'NATIVE','schemeType':'Tmall'}"), callback);
        assertEquals("com.tmall.wireless", opened().getPackage());
        // another open type is Auto: no app is asked for
        module.openItemDetail(JSON.parseObject("{'itemId':'1','openType':'h5','schemeType':'tmall'}"), callback);
        assertNull(opened().getPackage());
        // another scheme is Taobao, which is not installed: the fail mode decides
        module.openItemDetail(JSON.parseObject("{'itemId':'1','openType':'native','schemeType':'jd','nativeFailMode':'H5',"
            + "'degradeUrl':'https://m.example.com/1'}"), callback);
        assertEquals("https://m.example.com/1", opened().getData().toString());
        // Without schemeType the app is Taobao, so the Download mode points a market link at the
        // Taobao package.
        module.openItemDetail(JSON.parseObject("{'itemId':'1','openType':'native','nativeFailMode':'Download'}"), callback);
        assertEquals("market://details?id=com.taobao.taobao", opened().getData().toString());
        // An unknown fail mode starts nothing and fails with APP_NOT_INSTALLED at the top level.
        module.openItemDetail(JSON.parseObject("{'itemId':'1','openType':'native','nativeFailMode':'other'}"), callback);
        assertNull(opened());
        assertEquals(AlibcTrade.APP_NOT_INSTALLED, last().getIntValue("code"));
    }

    @Test
    public void taokeOauthUrlsAreRecognised() {
        // The scheme is matched ignoring case and oauth.m.taobao.com also counts. A longer host,
        // another path or a non-HTTP scheme does not.
        assertTrue(AlibcPluginTools.isTaokeOauthUrl("https://oauth.taobao.com/authorize?a=1"));
        assertTrue(AlibcPluginTools.isTaokeOauthUrl("HTTP://oauth.m.taobao.com/token"));
        assertFalse(AlibcPluginTools.isTaokeOauthUrl("https://oauth.taobao.com.example.com/authorize"));
        assertFalse(AlibcPluginTools.isTaokeOauthUrl("https://oauth.taobao.com/other"));
        assertFalse(AlibcPluginTools.isTaokeOauthUrl("ftp://oauth.taobao.com/authorize"));
    }

    @Test
    public void tradeSuccessAnswersCarryPayAndCartResults() {
        AlibcTradeResult pay = new AlibcTradeResult();
        pay.resultType = AlibcResultType.TYPEPAY;
        pay.payResult = new AlibcTradeResult.PayResult();
        pay.payResult.paySuccessOrders = Collections.singletonList("order-1");
        // The next open uses this result once and then clears it, so the cart trade below sets its
        // own.
        AlibcTrade.setNextResult(pay);
        module.openUrl(JSON.parseObject("{'url':'https://s.click.taobao.com/t'}"), callback);
        assertTrue(last().getBooleanValue("status"));
        assertEquals("成功支付", last().getString("msg"));
        assertEquals("order-1", last().getJSONObject("data").getJSONArray("paySuccessOrders").get(0));

        AlibcTradeResult cart = new AlibcTradeResult();
        cart.resultType = AlibcResultType.TYPECART;
        AlibcTrade.setNextResult(cart);
        module.openCart(new JSONObject(), callback);
        assertTrue(last().getBooleanValue("status"));
        assertEquals("成功添加到购物车", last().getString("msg"));
    }

    @Test
    public void onActivityResultAnswersOnceForItsRequestCode() {
        // The callback stays waiting for the screen, so results still holds only init's answer.
        openScreen(AUTH);
        module.onActivityResult(AlibcPluginModule.WEBVIEW_ACTIVITY_REQUEST_CODE + 1, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        // RESULT_CANCELED with no Intent answers as the user closing the page, with code -1 in
        // data.
        module.onActivityResult(AlibcPluginModule.WEBVIEW_ACTIVITY_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertFalse(last().getBooleanValue("status"));
        assertEquals("用户关闭了页面", last().getString("msg"));
        assertEquals(-1, last().getJSONObject("data").getIntValue("code"));
        // The waiting callback has already been used, so a repeat adds nothing: the count stays at
        // init plus one.
        module.onActivityResult(AlibcPluginModule.WEBVIEW_ACTIVITY_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(2, results.size());
    }

    @Test
    public void screenInterceptsTheRedirectHostAndPathOnly() {
        WebViewActivity screen = openScreen(AUTH);
        // Same host but another path, so this is not the redirect and the screen stays open.
        assertFalse(redirect(screen, "https://example.com/other?code=1"));
        assertFalse(screen.isFinishing());
        // The scheme may differ from redirect_uri's https, since only host and path decide. The
        // repeated key keeps its first value, so a is 1.
        assertTrue(redirect(screen, "http://example.com/cb?a=1&a=2&b=3"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject data = ((SerializableJSONObject) shadowOf(screen).getResultIntent().getSerializableExtra("data")).getObject();
        assertEquals("1", data.getString("a"));
        assertEquals("3", data.getString("b"));

        // an authorisation URL without redirect_uri intercepts nothing
        assertFalse(redirect(openScreen("https://oauth.taobao.com/authorize?client_id=1"), "https://example.com/cb"));
    }

    @Test
    public void screenBackWalksTheHistoryAndKeepsTitleOnAnEmptyOne() {
        WebViewActivity screen = openScreen(AUTH);
        // Two history entries let the first back press step back instead of closing.
        shadowOf(screen.mWebView).pushEntryToHistory(AUTH);
        shadowOf(screen.mWebView).pushEntryToHistory("https://oauth.taobao.com/next");
        View back = screen.findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_back_btn);
        back.performClick();
        assertFalse(screen.isFinishing());
        back.performClick();
        assertTrue(screen.isFinishing());

        WebChromeClient chrome = shadowOf(screen.mWebView).getWebChromeClient();
        chrome.onReceivedTitle(screen.mWebView, "Sign in");
        // An empty title is ignored, so the bar keeps the previous one.
        chrome.onReceivedTitle(screen.mWebView, "");
        assertEquals("Sign in", screen.mTitleView.getText().toString());
    }

    @Test
    public void progressBarClampsToItsMaxAndHidesThere() {
        WebViewActivity screen = openScreen(AUTH);
        SmoothProgressBar bar = screen.mProgressBar;
        // 130 is past the bar's top of 100, and the bar shows at once.
        shadowOf(screen.mWebView).getWebChromeClient().onProgressChanged(screen.mWebView, 130);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Advances the main looper 300 ms. The next computeScroll then shows 100 rather than 130,
        // and the one after hides the bar.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        bar.computeScroll();
        assertEquals(100, bar.getProgress());
        bar.computeScroll();
        assertEquals(View.GONE, bar.getVisibility());
    }
}
