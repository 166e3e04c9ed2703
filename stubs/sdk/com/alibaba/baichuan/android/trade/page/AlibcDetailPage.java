// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): a goods detail page. The
// stand-in can open it only when it is given as a URL; a bare item id has no address to open.
package com.alibaba.baichuan.android.trade.page;

import com.alibaba.baichuan.android.trade.AlibcBasePage;

public class AlibcDetailPage extends AlibcBasePage {

    public AlibcDetailPage(String itemIdOrUrl) {
        super(itemIdOrUrl);
    }
}
