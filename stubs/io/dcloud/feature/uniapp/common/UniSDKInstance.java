// Stand-in for the uni-app runtime's page instance (not served by any registry): the host creates
// one for the page that loads a module, and its context is that page's Activity.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
