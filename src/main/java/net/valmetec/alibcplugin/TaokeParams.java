package net.valmetec.alibcplugin;

import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.io.Serializable;
import java.util.Map;

/**
 * Makes the SDK's taoke parameters Serializable so they can be passed inside an Intent.
 */
public class TaokeParams extends AlibcTaokeParams implements Serializable {

    /**
     * The argument order is pid, unionId, subPid, which differs from the order of the setters used
     * by callers.
     */
    public TaokeParams(String pid, String unionId, String subPid) {
        super(pid, unionId, subPid);
    }

    // The SDK class is not Serializable and has no no-argument constructor, so its fields travel
    // in a SerializedForm, which makes a TaokeParams again when it is read.
    private Object writeReplace() {
        return new SerializedForm(this);
    }

    private static class SerializedForm implements Serializable {
        private final String pid;
        private final String unionId;
        private final String subPid;
        private final String adzoneid;
        private final Map<String, String> extraParams;

        SerializedForm(TaokeParams params) {
            pid = params.pid;
            unionId = params.unionId;
            subPid = params.subPid;
            adzoneid = params.adzoneid;
            extraParams = params.extraParams;
        }

        private Object readResolve() {
            TaokeParams params = new TaokeParams(pid, unionId, subPid);
            params.setAdzoneid(adzoneid);
            params.setExtraParams(extraParams);
            return params;
        }
    }
}
