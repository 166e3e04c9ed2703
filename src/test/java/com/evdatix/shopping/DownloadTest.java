/*
 * Runs the two APK download paths and the video download against the stub server. Each path must
 * finish by opening the system installer on a file whose size equals the served file. The download
 * service posts notifications tagged with the ad id, starts the installer through the application,
 * and writes a downloaded video's path into the ad's database row. The update dialog saves under a
 * fixed file name, shows progress in bytes and closes once it starts the installer. External
 * storage is marked mounted before each test so the files can be written.
 */
package com.evdatix.shopping;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.evdatix.shopping.contant.AppConfig;
import com.evdatix.shopping.dialog.UpdateDownloadDialog;
import com.evdatix.shopping.model.AdInfoModel;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.service.DownLoadService;
import com.evdatix.shopping.util.NotificationHelper;
import com.evdatix.shopping.util.database.DatabaseManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends ShoppingTestBase {

    /**
     * The stub server serves this URL from stubs/server/files, and served() reads the expected
     * sizes from that same folder.
     */
    private static final String FILES = "http://img.shop.example/files/";
    /**
     * The MIME type an installer intent for an APK must carry.
     */
    private static final String INSTALLER = "application/vnd.android.package-archive";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A field rather than a local, because the polling lambda in awaitStarted has to assign to it.
     */
    private Intent started;

    @Before
    public void storageAndServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.server();
    }

    /**
     * The byte size of the file as the stub serves it, which each downloaded file's length must
     * match.
     */
    private static long served(String file) throws Exception {
        return Files.size(Paths.get("stubs/server/files", file));
    }

    /**
     * With no activity, it polls the application's queue of started activities, where the
     * service's installer intent goes. Otherwise it polls that activity's queue. Each poll takes
     * the next started intent out of the queue.
     */
    private Intent awaitStarted(Activity activity) throws Exception {
        Backend.await(() -> (started = activity == null ? shadowOf(app).getNextStartedActivity()
                : shadowOf(activity).getNextStartedActivity()) != null);
        return started;
    }

    @Test
    public void theServiceInstallsAnApkAdThenCachesAVideoAdForItsRow() throws Exception {
        DatabaseManager db = DatabaseManager.getInstance(app);
        // Ad 7 is stored first so that the later video download has a row on which to record its
        // local file.
        db.insertAd(new Gson().fromJson("{id:7,adModule:4,adType:2,detailUrl:'" + FILES + "video.mp4'}", AdInfoModel.class));
        LocalAdInfoModel apk = new LocalAdInfoModel();
        apk.setAdId(9);
        apk.setAdTitle("Shopping");
        // Content type 1 marks this ad as an APK download, and its notification is tagged "9"
        // after the ad id.
        apk.setContentType(1);
        apk.setDetailUrl(FILES + "shopping.apk");

        // The intent carries the ad under "obj" and is started with flags 0 and start id 1.
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class,
                new Intent(app, DownLoadService.class).putExtra("obj", apk)).create().startCommand(0, 1);
        Intent installer = awaitStarted(null);
        File file = new File(AppConfig.apkDir, "shopping.apk");
        assertEquals(Uri.fromFile(file), installer.getData());
        assertEquals(INSTALLER, installer.getType());
        assertEquals(served("shopping.apk"), file.length());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The finished notification is found by the tag "9" and id 0, and its text has to be the
        // completion message.
        assertEquals("下载完毕", shadowOf(notifications).getNotification("9", 0).extras.getString("android.text"));
        // Another ad's notification, while ad 9's is still up, is tapped and dismissed for that ad.
        NotificationHelper.getInstance().showPrepareNotification(app, 10, "Other", true);
        Notification other = shadowOf(notifications).getNotification("10", 0);
        assertEquals(10, shadowOf(other.contentIntent).getSavedIntent().getIntExtra("ad_id", 0));
        assertEquals(10, shadowOf(other.deleteIntent).getSavedIntent().getIntExtra("ad_id", 0));

        // A second start, a video (type 1), is downloaded too and recorded for its ad.
        service.withIntent(new Intent(app, DownLoadService.class).putExtra("obj", db.getAdById(7)).putExtra("type", 1))
                .startCommand(0, 2);
        String video = AppConfig.videoDir + "/video.mp4";
        // The row's local path is only set after the download ends, so waiting on it also waits
        // for the file.
        Backend.await(() -> video.equals(db.getAdById(7).getLocalDetailUrl()));
        assertEquals(served("video.mp4"), new File(video).length());

        // Restarted by the system after its process died, the sticky service gets no intent.
        ServiceController<DownLoadService> restarted = Robolectric.buildService(DownLoadService.class).create();
        restarted.get().onStartCommand(null, 0, 1);
        restarted.destroy();
    }

    @Test
    public void theUpdateDialogDownloadsTheNewVersionThenOpensTheInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDownloadDialog dialog = new UpdateDownloadDialog(activity);
        dialog.setTitle("New version 1.0.1");
        dialog.setUrl(FILES + "shopping.apk");
        // Sets update type 0 and makes the dialog not cancelable before it is shown.
        dialog.setUpdateType(0);
        dialog.setCancelable(false);
        dialog.show();
        // Confirming starts the download, and the downloading layout must show at once, before any
        // bytes arrive.
        dialog.findViewById(R.id.confirm_update).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.downloading_ll).getVisibility());

        Intent installer = awaitStarted(activity);
        // The dialog saves under BHope.apk whatever the URL's file name is.
        File file = new File(AppConfig.apkDir, "BHope.apk");
        assertEquals(Uri.fromFile(file), installer.getData());
        assertEquals(INSTALLER, installer.getType());
        assertEquals(served("shopping.apk"), file.length());
        // Progress counts bytes, so at the end it equals the file's length.
        assertEquals(file.length(), ((ProgressBar) dialog.findViewById(R.id.downloading_pb)).getProgress());
        assertFalse(dialog.isShowing());
    }
}
