// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// the kinds of successful trade.
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPEPAY, TYPECART
}
