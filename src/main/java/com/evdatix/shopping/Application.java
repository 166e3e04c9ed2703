package com.evdatix.shopping;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Shell application only. Tinker loads the named delegate class by name, so a patch can replace
 * it.
 */
public class Application extends TinkerApplication {
    public Application() {
        super(7, "com.evdatix.shopping.MyTinkerApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
