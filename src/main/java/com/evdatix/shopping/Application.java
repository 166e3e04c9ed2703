/*
 * Boots the app through Tinker with all patch types enabled and load verification off, and
 * forwards lifecycle work to the named delegate class.
 */
package com.evdatix.shopping;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class Application extends TinkerApplication {
    public Application() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.evdatix.shopping.MyTinkerApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
