/*
 * Exercises RootUtil's shell helpers on the host. root_cmd goes through the stub su, execute runs
 * in a given folder, and do_exec returns its output. initGCC is run after the gcc and busybox
 * archives are unpacked where MainActivity puts them.
 */
package com.evberex.codepadgcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RootUtilTest {

    @Test
    public void rootCmdReturnsWhatTheRootShellPrinted() throws Exception {
        assertEquals("one\ntwo\n", RootUtil.root_cmd("echo one; echo two"));
    }

    @Test
    public void executeRunsInTheFolderAndReturnsErrorsToo() throws Exception {
        // ls of a missing name writes to stderr, so its mention shows errors are captured with
        // stdout, and the pwd line proves the folder argument.
        String result = RootUtil.execute(new String[] { "sh", "-c", "pwd; ls missing" }, "/tmp");
        assertTrue(result, result.startsWith("/tmp\n") && result.contains("missing"));
    }

    @Test
    public void doExecReturnsTheOutputLines() {
        // printf emits "one", a newline and "two"; the result comes back as "\n" + "one\n" +
        // "two\n", a leading newline followed by each line with its own newline.
        assertEquals("\none\ntwo\n", RootUtil.do_exec("printf one\\ntwo"));
    }

    @Test
    public void initGccInstallsTheToolchainFromTheUnpackedFiles() throws Exception {
        // Rebuilds what MainActivity unpacks before initGCC runs: gcc files into APP, and busybox
        // into /data/local made executable.
        MainActivityTest.cleanDevice();
        Context context = RuntimeEnvironment.getApplication();
        MainActivityTest.APP.mkdirs();
        FileUtil.unZip(context, MainActivity.GCC_ZIP, MainActivityTest.APP.getPath());
        FileUtil.unZip(context, MainActivity.BUSYBOXZIP, "/data/local");
        new File(MainActivity.BUSYBOX_PATH).setExecutable(true);
        assertTrue(RootUtil.initGCC().contains("gcc_4_7_2/bin/gcc"));
        assertTrue(new File(MainActivityTest.GCC, "bin/gcc").canExecute());
    }
}
