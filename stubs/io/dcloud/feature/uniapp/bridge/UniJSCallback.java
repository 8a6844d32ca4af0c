// Stand-in for the uni-app runtime's callback type (not served by any registry): the host hands
// one in for each JavaScript callback argument, and invoke passes a result back to JavaScript.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
