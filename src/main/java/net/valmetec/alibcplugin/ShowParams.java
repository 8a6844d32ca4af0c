package net.valmetec.alibcplugin;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;

import java.io.Serializable;

/**
 * Makes the SDK's show parameters Serializable so they can be passed inside an Intent.
 */
public class ShowParams extends AlibcShowParams implements Serializable {

    public ShowParams() {
    }
}
