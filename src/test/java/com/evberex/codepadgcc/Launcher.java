package com.evberex.codepadgcc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts MainActivity as a device would and prints what its screen shows. The device is
 * this machine: its /sdcard is the card and its /data the device's, and stubs/su its su.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        System.out.println("---- screen ----\n" + screen(launch()));
    }

    static MainActivity launch() throws InterruptedException {
        return launch(Environment.MEDIA_MOUNTED);
    }

    /** Creates the activity and idles the main looper while the app's thread runs, then shows it. */
    static MainActivity launch(String storageState) throws InterruptedException {
        new File("/sdcard").mkdirs();
        new File("/data/local").mkdirs();
        ShadowEnvironment.setExternalStorageState(storageState);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            while (thread instanceof MainActivity.MyThread && thread.isAlive()) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(2);
            }
        }
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** The text of each line in mainLayout, the latest toast, and the message of a showing alert. */
    static String screen(MainActivity activity) {
        StringBuilder screen = new StringBuilder();
        LinearLayout layout = activity.findViewById(R.id.mainLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            screen.append(((TextView) layout.getChildAt(i)).getText()).append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            screen.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            screen.append("[alert] ").append(shadowOf(alert).getMessage()).append('\n');
        }
        return screen.toString();
    }
}
