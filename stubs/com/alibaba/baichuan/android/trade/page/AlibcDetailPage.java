// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// the item page, addressed by its item id.
package com.alibaba.baichuan.android.trade.page;

import android.text.TextUtils;

public class AlibcDetailPage extends AlibcBasePage {
    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getUrl() {
        return TextUtils.isEmpty(itemId) ? "" : "https://item.taobao.com/item.htm?id=" + itemId;
    }
}
