/*
 * Every test here runs under Robolectric and is given a new pid before it starts. The Tinker and
 * database singletons are cleared after each test ends.
 */
package com.evdatix.shopping;

import com.evdatix.shopping.util.database.DatabaseManager;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric starts the app anew for each test in one class loader, while Tinker may be
 * installed once per process and the database is opened once per process: both are dropped
 * after each test. Each test's process gets its own pid (the splash runs once per pid).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShoppingTestBase {

    /**
     * Static, because JUnit makes a new instance for each test, and it has to keep counting up
     * across them. The first test gets 1001.
     */
    private static int pid = 1000;

    @Before
    public void newProcess() {
        ShadowProcess.setPid(++pid);
    }

    @After
    public void dropTinker() {
        ReflectionHelpers.setStaticField(Tinker.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Tinker.class, "sInstalled", false);
        // Clearing the instance makes the next getInstance open the database anew for the new app.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
    }
}
