/*
 * Drives MainActivity end to end through Launcher, with the host filesystem standing in for the
 * device: /sdcard and /data are real host folders. Each test starts from cleanDevice and first
 * shapes that filesystem, for example with a file blocking a folder, a leftover tree, an existing
 * conf.ini or a su.deny marker. It then checks the screen lines, the toast, the alert and what
 * ended up on disk. All tests share these host paths, so setUp must clean before each test and
 * allowRoot must delete the marker after each one.
 */
package com.evberex.codepadgcc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Absolute host paths the app writes to: APP on the card and GCC as the toolchain root, both
     * removed by cleanDevice.
     */
    static final File APP = new File("/sdcard/.codepadgcc");
    static final File GCC = new File("/data/gcc_4_7_2");
    /**
     * Resolved against the working directory; while it exists, root is refused, as
     * refusedRootShowsErrorThatOkCloses relies on.
     */
    static final File DENY = new File("stubs/su.deny");

    /** Removes what the app puts on the device. */
    static void cleanDevice() throws Exception {
        // waitFor blocks until rm finishes, so nothing is left when the test launches; -f makes
        // already-missing paths harmless.
        new ProcessBuilder("rm", "-rf", APP.getPath(), GCC.getPath(), "/data/local/busybox").start().waitFor();
        new File("/data/local").mkdirs();
    }

    @Before
    public void setUp() throws Exception {
        cleanDevice();
    }

    @After
    public void allowRoot() {
        DENY.delete();
    }

    @Test
    public void installsGccOnRootedDevice() throws Exception {
        String screen = Launcher.screen(Launcher.launch());
        // Per-file unzip lines vary in name and count, so only the fixed opening lines and the
        // closing result lines are matched.
        assertTrue(screen, screen.startsWith("Device rooted..\nInit Gcc.Please wait...\nUnzip Files...\nunziping: "));
        assertTrue(screen, screen.endsWith("Gcc4.7.2 installed successful!\n[toast] Gcc4.7.2 installed successful!\n"));
        assertEquals("gcc:installed\ngcc_path:/data/gcc_4_7_2", FileUtil.readFile(APP + "/conf.ini"));
        assertTrue(new File(GCC, "bin/gcc").canExecute());
    }

    @Test
    public void installsFromFilesFolderWhenCardIsNotMounted() throws Exception {
        MainActivity activity = Launcher.launch(Environment.MEDIA_UNMOUNTED);
        assertTrue(Launcher.screen(activity).endsWith("[toast] Gcc4.7.2 installed successful!\n"));
        assertTrue(new File(activity.getFilesDir(), ".codepadgcc/conf.ini").isFile());
        assertTrue(new File(GCC, "bin/gcc").canExecute());
    }

    @Test
    public void failedUnzipShowsInstallFailed() throws Exception {
        // A directory named cp_gcc.sh sits where the unzip needs that name, and the test expects
        // installation to report failure.
        new File(APP, "cp_gcc.sh").mkdirs();
        String screen = Launcher.screen(Launcher.launch());
        assertTrue(screen, screen.endsWith("Gcc4.7.2 install falied!\n[toast] Gcc4.7.2 install falied!\n"));
    }

    @Test
    public void removesOldTreeWithoutConfBeforeInstalling() throws Exception {
        new File(GCC, "old").mkdirs();
        // GCC holds a tree but no conf.ini exists; a host busybox is made executable in
        // /data/local, and the old tree is expected to be gone once a fresh bin/gcc is installed.
        Files.copy(Paths.get("/bin/busybox"), Paths.get("/data/local/busybox"));
        new File("/data/local/busybox").setExecutable(true);
        Launcher.launch();
        assertFalse(new File(GCC, "old").exists());
        assertTrue(new File(GCC, "bin/gcc").isFile());
    }

    @Test
    public void startsWithGccInstalled() throws Exception {
        GCC.mkdirs();
        APP.mkdirs();
        // With conf.ini marking gcc as installed, the ready tip must show, and no busybox may be
        // placed in /data/local.
        FileUtil.writeFile(APP + "/conf.ini", "gcc:installed");
        MainActivity activity = Launcher.launch();
        TextView tip = activity.findViewById(R.id.mEditText);
        assertTrue(tip.getText().toString().startsWith("Gcc installed Successful!\nNow you can run"));
        assertFalse(new File("/data/local/busybox").exists());
    }

    @Test
    public void refusedRootShowsErrorThatOkCloses() throws Exception {
        DENY.createNewFile();
        MainActivity activity = Launcher.launch();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.root_error), shadowOf(alert).getMessage());
        // Clicking OK posts work to the main looper; idling the looper runs the dismiss and the
        // finish before the checks.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appFolderThatCannotBeMadeShowsAlert() throws Exception {
        new File("/sdcard").mkdirs();
        // A plain file at APP's path keeps the folder from being created, which must surface as
        // the can_not_create_temp_path alert.
        APP.createNewFile();
        MainActivity activity = Launcher.launch();
        assertEquals(activity.getString(R.string.can_not_create_temp_path),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
