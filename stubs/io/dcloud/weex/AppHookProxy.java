// Stand-in for the uni-app runtime's application hook type (not served by any registry): the host
// creates the plug-in's hooks class and calls onCreate when the app starts.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
