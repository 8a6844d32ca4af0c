// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// a successful trade, and for a payment the orders that were paid.
package com.alibaba.baichuan.trade.biz.context;

import java.util.List;

public class AlibcTradeResult {
    public AlibcResultType resultType;
    public PayResult payResult;

    public static class PayResult {
        public List<String> paySuccessOrders;
    }
}
