/*
 * Carries the three option sets openUrl builds (show, taoke and tracking params) as one
 * Serializable intent extra for the web view activity. The constructor and setters store the given
 * references as they are. ShowParams and TaokeParams supply their own serialization, while the
 * tracking map's runtime type decides whether it can be written.
 */
package net.valmetec.alibcplugin;

import java.io.Serializable;
import java.util.Map;

public class SerializableAlibcParams implements Serializable {
    private ShowParams showParams;
    private TaokeParams taokeParams;
    private Map<String, String> trackParams;

    public SerializableAlibcParams(ShowParams showParams, TaokeParams taokeParams, Map<String, String> trackParams) {
        this.showParams = showParams;
        this.taokeParams = taokeParams;
        this.trackParams = trackParams;
    }

    public ShowParams getShowParams() {
        return showParams;
    }

    public TaokeParams getTaokeParams() {
        return taokeParams;
    }

    public Map<String, String> getTrackParams() {
        return trackParams;
    }

    public void setShowParams(ShowParams showParams) {
        this.showParams = showParams;
    }

    public void setTaokeParams(TaokeParams taokeParams) {
        this.taokeParams = taokeParams;
    }

    public void setTrackParams(Map<String, String> trackParams) {
        this.trackParams = trackParams;
    }
}
