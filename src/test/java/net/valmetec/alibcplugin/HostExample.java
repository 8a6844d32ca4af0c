/*
 * Plays the uni-app host for the plug-in. package.json's _dp_nativeplugin.android section names
 * the hooks class, whose onCreate receives the Robolectric application, and the first plugin's
 * module class, which is bound to a bare Activity page. For each entry of the calls array, the
 * host installs the listed packages, calls the named method by reflection and runs the main looper
 * so posted answers print. If the call started a screen for a result, runScreen replays the
 * entry's title, progress, redirect and press on it and forwards its result. Otherwise the plain
 * started Intent is printed.
 */
package net.valmetec.alibcplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import io.dcloud.weex.AppHookProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Example host: does uni-app's part for the plug-in under Robolectric. It registers the module and
 * the hooks class named in package.json, then runs the calls in the file given by -Dcalls
 * (example/calls.json by default), printing each callback's JSON and each return value.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // package.json is read from the working directory. A missing _dp_nativeplugin or android
        // key gives null, and the next call throws a NullPointerException.
        JSONObject android = JSON.parseObject(read("package.json")).getJSONObject("_dp_nativeplugin").getJSONObject("android");
        // The hooks class is created, and its onCreate run, before the module exists. It needs a
        // public no-argument constructor.
        Application application = RuntimeEnvironment.getApplication();
        ((AppHookProxy) Class.forName(android.getString("hooksClass")).newInstance()).onCreate(application);

        // Only the first plugin entry is loaded. Its name only labels the printed calls.
        JSONObject plugin = android.getJSONArray("plugins").getJSONObject(0);
        UniModule module = (UniModule) Class.forName(plugin.getString("class")).newInstance();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Both instance fields point at one page, whose shadow records the activities the module
        // starts.
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.mWXSDKInstance = module.mUniSDKInstance;

        // A call entry holds method, with optional args and installed, plus title, progress,
        // redirect and press for any screen it opens.
        JSONArray calls = JSON.parseArray(read(System.getProperty("calls", "example/calls.json")));
        for (int i = 0; i < calls.size(); i++) {
            JSONObject call = calls.getJSONObject(i);
            // Installed packages stay installed for all later calls.
            for (Object name : call.containsKey("installed") ? call.getJSONArray("installed") : new JSONArray()) {
                PackageInfo info = new PackageInfo();
                info.packageName = (String) name;
                shadowOf(application.getPackageManager()).installPackage(info);
            }
            JSONArray args = call.containsKey("args") ? call.getJSONArray("args") : new JSONArray();
            System.out.println("> " + plugin.getString("name") + "." + call.getString("method") + JSON.toJSONString(args));
            Object returned = invoke(module, call.getString("method"), args);
            // A void method returns null, so nothing prints for it.
            if (returned != null) {
                System.out.println("  returned " + JSON.toJSONString(returned));
            }
            // Runs what the call posted to the main looper, such as a later callback answer,
            // before the started activities are read.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity shadowPage = shadowOf(page);
            // Each read takes only the oldest recorded start, so a call that starts two activities
            // leaves the second for the next round.
            ShadowActivity.IntentForResult forResult = shadowPage.getNextStartedActivityForResult();
            Intent started = shadowPage.getNextStartedActivity();
            // Activity.startActivity goes through startActivityForResult with request code -1.
            // Only a non-negative code marks a screen that answers back.
            if (forResult != null && forResult.requestCode >= 0) {
                runScreen(module, forResult, call);
            } else if (started != null) {
                System.out.println("  started " + started.getAction() + " " + started.getData() + " package " + started.getPackage());
            }
        }
    }

    /** Starts the screen that the page asked for, acts for its page and user, and hands back its result. */
    private void runScreen(UniModule module, ShadowActivity.IntentForResult forResult, JSONObject call) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(forResult.intent.getComponent().getClassName());
        // Android parcels the Intent on its way to the screen
        Parcel parcel = Parcel.obtain();
        forResult.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // setup creates, starts and resumes the screen with the parcelled Intent, as a real launch
        // would.
        Activity screen = Robolectric.buildActivity(screenClass, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // Assumes the screen's layout has the plug-in WebView id. Any other screen gives null here
        // and fails on the next use.
        WebView webView = screen.findViewById(R.id.net_valmetec_alibcplugin_webview);
        // Page events replay in a fixed order: title, progress, then redirect. The press always
        // comes last, even after a redirect has already finished the screen.
        if (call.containsKey("title")) {
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, call.getString("title"));
        }
        if (call.containsKey("progress")) {
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, call.getIntValue("progress"));
        }
        if (call.containsKey("redirect")) {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call.getString("redirect"));
        }
        if ("back".equals(call.getString("press"))) {
            screen.findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_back_btn).performClick();
        } else if ("close".equals(call.getString("press"))) {
            screen.findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_close_btn).performClick();
        }
        TextView title = screen.findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_title);
        System.out.println("  screen " + screenClass.getSimpleName() + " loaded " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("  screen title \"" + title.getText() + "\", finished " + screen.isFinishing());
        // Only a finishing screen answers. A screen left open keeps the module's call waiting, and
        // nothing more prints for it.
        if (screen.isFinishing()) {
            module.onActivityResult(forResult.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
    }

    /** Calls a @UniJSMethod by name: each callback parameter gets a printing callback, the others take args in order. */
    private Object invoke(UniModule module, String name, JSONArray args) throws Exception {
        // getMethods returns public methods, inherited ones too, in no set order. The first one
        // with this name and @UniJSMethod wins, so overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(UniJSMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            // next counts only non-callback parameters. For example, with parameters (JSONObject,
            // UniJSCallback) and args [{url}], values gets the cast object and then a printing
            // callback. Extra args are ignored, and too few throw IndexOutOfBoundsException.
            for (int i = 0; i < types.length; i++) {
                if (types[i] == UniJSCallback.class) {
                    values[i] = new UniJSCallback() {
                        @Override
                        public void invoke(Object data) {
                            System.out.println("  callback " + JSON.toJSONString(data));
                        }
                    };
                } else {
                    // castToJavaBean converts the JSON value to the parameter's type, so a JSON
                    // object fills a JSONObject parameter.
                    values[i] = TypeUtils.castToJavaBean(args.get(next++), types[i]);
                }
            }
            // An exception thrown by the method comes back wrapped in InvocationTargetException
            // and ends the run.
            return method.invoke(module, values);
        }
        throw new NoSuchMethodException(name + " is not a @UniJSMethod of " + module.getClass().getName());
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
