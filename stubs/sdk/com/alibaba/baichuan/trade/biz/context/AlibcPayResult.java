// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): the orders of a payment.
package com.alibaba.baichuan.trade.biz.context;

import java.util.ArrayList;
import java.util.List;

public class AlibcPayResult {

    public List<String> paySuccessOrders = new ArrayList<String>();
}
