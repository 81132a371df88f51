/*
 * Tests the app update flow with Robolectric, against the test backend that AppTestBase provides.
 * Starting MainActivity runs a version check. When the backend reports a newer version, a
 * confirmation dialog appears, and accepting it queues a DownloadManager request. The completion
 * broadcast for that request's id then starts the package installer on the downloaded file. The
 * tests also cover the cases where no newer version exists and where the download is handed to a
 * web view address.
 */
package com.peldavel.kubo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.peldavel.kubo.AppTestBase;
import com.peldavel.kubo.cloudlingkit.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/** The update check of MainActivity, the download, and its install through UpdateAppReceiver. */
public class UpdateTest extends AppTestBase {

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is not there as soon as setup() returns, so the test waits until the latest
        // dialog is an AlertDialog before casting it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("有新版本，更新新版本?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running what is queued on the main looper lets the click's work finish, so the download
        // request exists before its id is read below.
        shadowOf(Looper.getMainLooper()).idle();

        // The id that DownloadAppUtils keeps in a static field is used twice: to find the request
        // in the shadow DownloadManager, and to build the matching completion broadcast.
        long id = DownloadAppUtils.downloadUpdateApkId;
        DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        assertEquals("http://zb.backend.example/media/app.apk", shadow.getUri().toString());
        // Both paths are compared in file URI form, because the request holds its destination as a
        // Uri.
        assertEquals(new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "liankan_tmp.apk").toURI().getPath(),
                shadow.getDestination().getPath());

        // A completion for any other id, here id + 1, must start nothing, so the receiver has to
        // compare EXTRA_DOWNLOAD_ID with the id it stored.
        downloadComplete(main, id + 1);
        assertNull(shadowOf(main).getNextStartedActivity());

        downloadComplete(main, id);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.peldavel.rongyaoyingshi.fileprovider/download/liankan_tmp.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must carry the read grant, or the installer could not open the file
        // behind the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * The system's DOWNLOAD_COMPLETE broadcast, delivered as Android does to a receiver that an
     * activity registered: with the activity as its context.
     */
    private static void downloadComplete(Activity registrant, long id) {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // Each receiver registered on the application whose filter has ACTION_DOWNLOAD_COMPLETE
        // gets onReceive called directly and synchronously, so no looper idling is needed
        // afterwards.
        for (ShadowApplication.Wrapper registered : shadowOf(registrant.getApplication()).getRegisteredReceivers()) {
            if (registered.getIntentFilter().hasAction(done.getAction())) {
                registered.getBroadcastReceiver().onReceive(registrant, done);
            }
        }
    }

    @Test
    public void theSameVersionBringsNoDialog() throws Exception {
        // With the backend reporting version 1, the check must find nothing newer. The finally
        // block puts back 2, the value the other tests expect.
        backend.data.put("version", 1);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // There is no dialog to wait for, so the main looper is idled in 20 ms steps for 1.5
            // s. This gives the check time to finish before the test asserts that no dialog
            // appeared.
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            backend.data.put("version", 2);
        }
    }

    @Test
    public void downloadForWebViewOpensTheDownloadAddress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a web view this call queues no download; it starts a VIEW intent on the address
        // itself.
        DownloadAppUtils.downloadForWebView(main, "http://zb.backend.example/media/app.apk");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://zb.backend.example/media/app.apk", open.getDataString());
    }
}
