package com.evdatix.shopping;

import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric starts the app anew for each test in one class loader, while Tinker may be
 * installed once per process: its instance is dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShoppingTestBase {

    @After
    public void dropTinker() {
        ReflectionHelpers.setStaticField(Tinker.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Tinker.class, "sInstalled", false);
    }
}
