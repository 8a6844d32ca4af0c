// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// Native opens the Taobao or Tmall app; Auto leaves the choice to the device.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native, Auto
}
