/*
 * Wraps one JSONObject as a Serializable Intent extra; the screen's result stores it under "data",
 * and the reader casts it back and calls getObject.
 */
package net.valmetec.alibcplugin;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Carries a JSONObject from WebViewActivity back to the module as a Serializable Intent extra.
 */
public class SerializableJSONObject implements Serializable {
    private JSONObject object;

    public SerializableJSONObject(JSONObject object) {
        this.object = object;
    }

    public JSONObject getObject() {
        return object;
    }
}
