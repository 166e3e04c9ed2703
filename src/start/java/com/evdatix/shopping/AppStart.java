package com.evdatix.shopping;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evdatix.shopping.server.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app's start on this machine (README): Robolectric stands in for Android. It creates the
 * application class the manifest names, as Android does when the process starts, then resolves
 * the launcher activity, and prints what it did. The backend stand-in (stubs/server) runs in this
 * process, and http.proxyHost/http.proxyPort send it every http request of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("Backend stand-in: 127.0.0.1:" + server.port());
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("Locale: " + app.getResources().getConfiguration().getLocales().get(0));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        for (ResolveInfo info : found) {
            System.out.println("Launcher activity: " + info.activityInfo.name);
        }
    }
}
