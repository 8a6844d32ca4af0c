// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// a page that the SDK opens by its business code.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    /** The page's address, or "" when the id that it needs is empty. */
    public abstract String getUrl();
}
