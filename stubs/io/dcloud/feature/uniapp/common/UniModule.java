// Stand-in for the uni-app runtime's module base class (not served by any registry). The host sets
// the page instance, which modules read under both of its names, and forwards activity results.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
    public UniSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
