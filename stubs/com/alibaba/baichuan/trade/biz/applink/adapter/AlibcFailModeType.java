// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// what a Native open does when the app is not installed.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeNONE, AlibcNativeFailModeJumpH5, AlibcNativeFailModeJumpDOWNLOAD
}
