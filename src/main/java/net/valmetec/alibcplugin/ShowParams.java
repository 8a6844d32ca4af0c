/*
 * Subclass of the SDK's show options that can ride in an Intent extra, as parseShowParams builds
 * it. writeObject and readObject must keep the same order: open type, fail mode, client type, back
 * URL, degrade URL. A new field has to be added to both at the same position, or each later read
 * gets the wrong object and its cast fails.
 */
package net.valmetec.alibcplugin;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ShowParams extends AlibcShowParams implements Serializable {

    public ShowParams() {
    }

    // The SDK class is not Serializable, so default serialization would skip its fields; they are
    // written and read here.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(getOpenType());
        out.writeObject(getNativeOpenFailedMode());
        out.writeObject(getClientType());
        out.writeObject(getBackUrl());
        out.writeObject(getDegradeUrl());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        setOpenType((OpenType) in.readObject());
        setNativeOpenFailedMode((AlibcFailModeType) in.readObject());
        setClientType((String) in.readObject());
        setBackUrl((String) in.readObject());
        setDegradeUrl((String) in.readObject());
    }
}
