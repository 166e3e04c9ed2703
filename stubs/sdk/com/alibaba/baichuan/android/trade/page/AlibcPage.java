// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): a page given by its URL.
package com.alibaba.baichuan.android.trade.page;

import com.alibaba.baichuan.android.trade.AlibcBasePage;

public class AlibcPage extends AlibcBasePage {

    public AlibcPage(String url) {
        super(url);
    }
}
