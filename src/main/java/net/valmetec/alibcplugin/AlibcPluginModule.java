/*
 * Bridges the Alibaba Baichuan trade SDK to uni-app JavaScript: SDK setup and settings, login
 * state, app-installed checks, and opening URLs or item, shop and cart pages. The page-opening
 * calls share one JS params object, which parseShowParams, parseTaokeParams and parseTrackParams
 * turn into SDK option objects, with missing strings read as empty. Results reach JS through the
 * passed callback as a JSON object with status, msg and, in most cases, data. Taoke OAuth URLs
 * instead open WebViewActivity for a result; the callback waits in mOpenUrlCallback until
 * onActivityResult answers it once.
 */
package net.valmetec.alibcplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class AlibcPluginModule extends UniModule {

    /**
     * Keys of the JS params object that parseShowParams reads; each value is either matched
     * without regard to case or copied, and a missing key counts as an empty string.
     */
    public static final String OPEN_TYPE = "openType";
    public static final String NATIVE_FAIL_MODE = "nativeFailMode";
    public static final String SCHEME_TYPE = "schemeType";
    public static final String BACK_URL = "backUrl";
    public static String DEGRADE_URL = "degradeUrl";

    /**
     * Taoke keys read by parseTaokeParams; extParams, if present, is handed to the SDK as a string
     * map without conversion.
     */
    public static final String PID = "pid";
    public static final String SUB_PID = "subPid";
    public static final String UNION_ID = "unionId";
    public static final String ADZONE_ID = "adzoneId";
    public static final String EXT_PARAMS = "extParams";

    /**
     * url is what openUrl opens; trackParams is returned as the custom-parameter map by
     * parseTrackParams.
     */
    public static final String URL = "url";
    public static final String TRACK_PARAMS = "trackParams";

    /**
     * Page ids read by openItemDetail and openShop and passed to the SDK page unchanged, null when
     * the key is absent.
     */
    public static final String ITEM_ID = "itemId";
    public static final String SHOP_ID = "shopId";


    /**
     * Request code that tags the WebViewActivity launch in openUrl, so onActivityResult answers
     * only that result and ignores all others.
     */
    public static final int WEBVIEW_ACTIVITY_REQUEST_CODE = 1000;

    // 用于打开 URL 回调的变量
    UniJSCallback mOpenUrlCallback;

    /**
     * Builds the reply for a Taoke OAuth page: RESULT_OK with an intent copies its status (false
     * if that extra is missing), msg and unwrapped data; any other outcome, such as the activity
     * finishing with RESULT_CANCELED, reports status false with data code -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == WEBVIEW_ACTIVITY_REQUEST_CODE) {

            JSONObject result = new JSONObject();
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean status = data.getBooleanExtra("status", false);
                String msg = data.getStringExtra("msg");
                result.put("status", status);
                result.put("msg", msg);
                // The data extra is read as a SerializableJSONObject and unwrapped with getObject,
                // so the returning activity must put that type under this key.
                result.put("data", ((SerializableJSONObject)data.getSerializableExtra("data")).getObject());
            } else {
                JSONObject failureData = new JSONObject();
                failureData.put("code", -1);
                result.put("status", false);
                result.put("msg", "用户关闭了页面");
                result.put("data", failureData);
            }

            // Null unless openUrl stored a callback for an OAuth page that has not been answered
            // yet.
            if (mOpenUrlCallback != null) {
                mOpenUrlCallback.invoke(result);
            }

            // 清null，以免回调多次
            mOpenUrlCallback = null;

        }
    }

    //解析参数 展现参数
    private ShowParams parseShowParams(JSONObject params) {
        ShowParams alibcShowParams = new ShowParams();
        // Only "native" in any case, e.g. "Native", selects OpenType.Native; any other value or a
        // missing key falls back to Auto.
        alibcShowParams.setOpenType((AlibcPluginTools.nullToEmptyString(params.getString(OPEN_TYPE)).toLowerCase().equals("native")) ? OpenType.Native : OpenType.Auto);

        // nullToEmptyString keeps a missing key from reaching the switch as null, which would
        // throw; "download" and "h5" pick a jump mode, and everything else gives
        // AlibcNativeFailModeNONE.
        switch (AlibcPluginTools.nullToEmptyString(params.getString(NATIVE_FAIL_MODE)).toLowerCase()) {
            case "download":
                alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
                break;
            case "h5":
                alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
                break;
            default:
                alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeNONE);
                break;
        }


        // The client is tmall only for "tmall" in any case; otherwise, including when the key is
        // absent, it is taobao.
        alibcShowParams.setClientType(AlibcPluginTools.nullToEmptyString(params.getString(SCHEME_TYPE)).toLowerCase().equals("tmall") ? "tmall" : "taobao");
        // Missing back and degrade URLs become empty strings rather than null.
        alibcShowParams.setBackUrl(AlibcPluginTools.nullToEmptyString(params.getString(BACK_URL)));
        alibcShowParams.setDegradeUrl(AlibcPluginTools.nullToEmptyString(params.getString(DEGRADE_URL)));

        return alibcShowParams;
    }

    // 解析参数 淘客参数
    private TaokeParams parseTaokeParams(JSONObject params) {
        // Starts from empty strings and then sets every string field, so a key missing from params
        // ends up as "" and not null.
        TaokeParams taokeParams = new TaokeParams("", "", "");
        taokeParams.setPid(AlibcPluginTools.nullToEmptyString(params.getString(PID)));
        taokeParams.setSubPid(AlibcPluginTools.nullToEmptyString(params.getString(SUB_PID)));
        taokeParams.setUnionId(AlibcPluginTools.nullToEmptyString(params.getString(UNION_ID)));
        taokeParams.setAdzoneid(AlibcPluginTools.nullToEmptyString(params.getString(ADZONE_ID)));
        // Without extParams the base class's extra params are left as constructed.
        Object extParams = params.get(EXT_PARAMS);
        if (extParams != null) {
            taokeParams.setExtraParams((Map<String, String>) extParams);
        }
        return taokeParams;
    }

    // 解析参数 传递自定义参数
    private Map<String, String> parseTrackParams(JSONObject params) {
        // Returns the trackParams value cast to a string map, or a new empty HashMap when the key
        // is absent, so the SDK is not handed null from here.
        Object trackParams = params.get(TRACK_PARAMS);
        if (trackParams != null) {
            return (Map<String, String>) trackParams;
        } else {

            return new HashMap<>();
        }
    }

    // 初始化
    @UniJSMethod(uiThread = true)
    public void init(final UniJSCallback jsCallback) {

        // Both outcomes reply with status and msg only; the failure code and message from the SDK
        // are not passed on.
        AlibcTradeInitCallback alibcTradeInitCallback = new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("msg", "初始化成功");
                jsCallback.invoke(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("status", false);
                result.put("msg", "初始化失败");
                jsCallback.invoke(result);
            }
        };
        // Initialisation is asynchronous; the JS callback fires from the SDK's callback, not when
        // this method returns.
        AlibcTradeSDK.asyncInit((Application) mWXSDKInstance.getContext().getApplicationContext(), alibcTradeInitCallback);
    }

    // 登录
    @UniJSMethod(uiThread = true)
    public void login(final UniJSCallback jsCallback) {
        // On success the data field is the current session, taken from getUserInfo after login; on
        // failure data is an empty object.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("msg", "登录成功");
                result.put("data", getUserInfo().get("data"));
                jsCallback.invoke(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("status", false);
                result.put("msg", "登录失败");
                result.put("data", new JSONObject());
                jsCallback.invoke(result);
            }
        });
    }

    // 登录信息
    @UniJSMethod(uiThread = false)
    public JSONObject getUserInfo() {
        // Serialises the SDK session with fastjson; status is true whatever the login state, and
        // isLogin reports that state separately.
        Session session = AlibcLogin.getInstance().getSession();
        JSONObject userInfo = new JSONObject();
        JSONObject originData = (JSONObject) JSON.toJSON(session);
        userInfo.put("status", true);
        userInfo.put("msg", "用户信息获取成功");
        userInfo.put("data", originData);
        return userInfo;
    }

    // 是否登录
    @UniJSMethod(uiThread = false)
    public boolean isLogin() {
        return AlibcLogin.getInstance().isLogin();
    }

    // 退出登录
    @UniJSMethod(uiThread = true)
    public void logout(final UniJSCallback jsCallback) {
        // Replies carry only status and msg; the login result, open id and nick given to the
        // callback are ignored.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                JSONObject result = new JSONObject();
                result.put("status", true);
                result.put("msg", "退出成功");
                jsCallback.invoke(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject result = new JSONObject();
                result.put("status", false);
                result.put("msg", "退出失败");
                jsCallback.invoke(result);
            }
        });
    }


    // 打开 Url
    @UniJSMethod(uiThread = true)
    public void openUrl(JSONObject params, final UniJSCallback jsCallback) {
        // The instance context is cast to Activity, so this method needs the module to run in an
        // activity context; both the SDK call and startActivityForResult use it.
        Activity activity = (Activity) mUniSDKInstance.getContext();


        // 解析三个参数
        ShowParams alibcShowParams = parseShowParams(params);
        // All three option sets are parsed before the URL check because both paths pass them on,
        // the OAuth path through the intent.
        TaokeParams taokeParams = parseTaokeParams(params);
        Map<String, String> trackParams = parseTrackParams(params);


        // 拿到传递过来的Url参数
        String url = params.getString(URL);

        // 判断是否淘客授权模式
        if (AlibcPluginTools.isTaokeOauthUrl(url)) {
            // 淘客授权模式 特殊处理
            mOpenUrlCallback = jsCallback;

            // The OAuth URL's redirect_uri query value becomes interceptUrl for the web view; it
            // is null when the query has no such parameter.
            Uri uri = Uri.parse(url);
            String interceptUrl = uri.getQueryParameter("redirect_uri");

            // Intent extras must be Serializable, so the three option sets travel wrapped in
            // SerializableAlibcParams, whose ShowParams and TaokeParams carry their own
            // serialization of the SDK fields.
            SerializableAlibcParams serializableAlibcParams = new SerializableAlibcParams(alibcShowParams, taokeParams, trackParams);

            Intent intentWebView = new Intent(activity, WebViewActivity.class);
            intentWebView.putExtra("url", url);
            intentWebView.putExtra("interceptUrl", interceptUrl);
            intentWebView.putExtra("alibcParams", serializableAlibcParams);
            // No reply is sent here; onActivityResult invokes the stored callback when
            // WebViewActivity finishes with request code 1000.
            activity.startActivityForResult(intentWebView, WEBVIEW_ACTIVITY_REQUEST_CODE);
        } else {
            // 普通模式 直接打开 Url
            AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, taokeParams, trackParams, new AlibcTradeCallback() {
                // Status is true for every trade result, but msg and data are set only for payment
                // and add-to-cart results; other types reply with status alone.
                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {

                    JSONObject result = new JSONObject();
                    result.put("status", true);

                    if (tradeResult.resultType == AlibcResultType.TYPEPAY) {
                        result.put("msg", "成功支付");
                        result.put("data", tradeResult.payResult);
                    } else if (tradeResult.resultType == AlibcResultType.TYPECART) {
                        result.put("msg", "成功添加到购物车");
                        result.put("data", new JSONObject());
                    }
                    jsCallback.invoke(result);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Unlike openByBizCode, the error code here goes inside data rather than at
                    // the top level of the reply.
                    JSONObject result = new JSONObject();
                    result.put("status", false);
                    result.put("msg", msg);
                    JSONObject data = new JSONObject();
                    data.put("code", errorCode);
                    result.put("data", data);
                    jsCallback.invoke(result);
                }
            });
        }
    }

    // 打开 商品
    @UniJSMethod(uiThread = true)
    public void openItemDetail(JSONObject params, UniJSCallback jsCallback) {
        String itemId = params.getString(ITEM_ID);
        AlibcDetailPage alibcDetailPage = new AlibcDetailPage(itemId);
        // The bizCode string tells the SDK which page type to open: detail here, shop and cart in
        // the two methods below.
        openByBizCode("detail", alibcDetailPage, params, jsCallback);
    }

    // 打开 商店
    @UniJSMethod(uiThread = true)
    public void openShop(JSONObject params, UniJSCallback jsCallback) {
        String shopId = params.getString(SHOP_ID);
        AlibcShopPage alibcShopPage = new AlibcShopPage(shopId);
        openByBizCode("shop", alibcShopPage, params, jsCallback);
    }

    // 打开 购物车
    @UniJSMethod(uiThread = true)
    public void openCart(JSONObject params, UniJSCallback jsCallback) {
        // The cart page needs no id from params, but show, taoke and track options are still read
        // from them.
        AlibcMyCartsPage alibcMyCartsPage = new AlibcMyCartsPage();
        openByBizCode("cart", alibcMyCartsPage, params, jsCallback);
    }

    // SyncForTaoke
    @UniJSMethod(uiThread = false)
    public void setIsSyncForTaoke(boolean isSyncForTaoke) {
        AlibcTradeSDK.setSyncForTaoke(isSyncForTaoke);
    }


    // DebugLogOpen
    @UniJSMethod(uiThread = false)
    public void setDebugLogOpen(boolean isDebugLogOpen) {
        // 空实现
    }


    // IsvVersion
    @UniJSMethod(uiThread = false)
    public void setIsvVersion(String isvVersion) {
        AlibcTradeSDK.setISVVersion(isvVersion);
    }


    // IsvCode
    @UniJSMethod(uiThread = false)
    public void setIsvCode(String isvCode) {
        AlibcTradeSDK.setISVCode(isvCode);
    }

    // IsvAppName
    @UniJSMethod(uiThread = false)
    public void setIsvAppName(String isvAppName) {
        // 空实现
    }


    // Channel
    @UniJSMethod(uiThread = false)
    public void setChannel(String channelKey, String channel) {
        AlibcTradeSDK.setChannel(channelKey, channel);
    }


    // 是否安装了淘宝
    @UniJSMethod(uiThread = false)
    public boolean isTaobaoInstalled() {
        // Checks by the Taobao app's Android package name; isTmallInstalled does the same for
        // Tmall.
        return isPkgInstalled("com.taobao.taobao");
    }

    // 是否安装了天猫
    @UniJSMethod(uiThread = false)
    public boolean isTmallInstalled() {
        return isPkgInstalled("com.tmall.wireless");
    }

    //判断应用是否安装
    protected boolean isPkgInstalled(String pkgName) {
        try {
            // getApplicationInfo throws when the package is not found, and the catch turns that,
            // or any other failure, into false.
            ApplicationInfo info = mUniSDKInstance.getContext().getPackageManager().getApplicationInfo(pkgName, 0);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }

    //使用bizcode统一打开页面
    protected void openByBizCode(String bizCode, AlibcBasePage alibcBasePage, JSONObject params, final UniJSCallback jsCallback) {
        // 参数解析
        ShowParams alibcShowParams = parseShowParams(params);
        // Same parsing as openUrl, so the same params keys work for every page-opening call.
        TaokeParams taokeParams = parseTaokeParams(params);
        Map<String, String> trackParams = parseTrackParams(params);

        // 打开页面
        AlibcTrade.openByBizCode((Activity) mUniSDKInstance.getContext(), alibcBasePage, null, new WebViewClient(), new WebChromeClient(), bizCode, alibcShowParams, taokeParams, trackParams, new AlibcTradeCallback() {
            // Success replies match openUrl's: msg and data only for payment or add-to-cart
            // results.
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                JSONObject result = new JSONObject();
                result.put("status", true);

                if (tradeResult.resultType == AlibcResultType.TYPEPAY) {
                    result.put("msg", "成功支付");
                    result.put("data", tradeResult.payResult);
                } else if (tradeResult.resultType == AlibcResultType.TYPECART) {
                    result.put("msg", "成功添加到购物车");
                    result.put("data", new JSONObject());
                }
                jsCallback.invoke(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure puts code at the top level and sends no data field, a different shape
                // from openUrl's failure reply.
                JSONObject result = new JSONObject();
                result.put("status", false);
                result.put("code", code);
                result.put("msg", msg);
                jsCallback.invoke(result);
            }
        });
    }
}
