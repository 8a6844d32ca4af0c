// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// the shop page, addressed by its shop id.
package com.alibaba.baichuan.android.trade.page;

import android.text.TextUtils;

public class AlibcShopPage extends AlibcBasePage {
    private final String shopId;

    public AlibcShopPage(String shopId) {
        this.shopId = shopId;
    }

    @Override
    public String getUrl() {
        return TextUtils.isEmpty(shopId) ? "" : "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + shopId;
    }
}
