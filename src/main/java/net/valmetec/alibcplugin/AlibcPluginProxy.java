/*
 * Application hook for uni-app app creation; its onCreate does nothing.
 */
package net.valmetec.alibcplugin;

import android.app.Application;

import io.dcloud.weex.AppHookProxy;

public class AlibcPluginProxy implements AppHookProxy {

    @Override
    public void onCreate(Application application) {
    }
}
