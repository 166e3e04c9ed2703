// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): a page AlibcTrade.show can
// open, reduced to the address it would show.
package com.alibaba.baichuan.android.trade;

public abstract class AlibcBasePage {

    private final String url;

    protected AlibcBasePage(String url) {
        this.url = url;
    }

    String url() {
        return url;
    }
}
