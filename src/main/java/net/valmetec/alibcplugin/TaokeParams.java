package net.valmetec.alibcplugin;

import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.io.Serializable;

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
}
