/*
 * Checks FileUtil's file helpers against a fresh temporary folder under Robolectric. It covers
 * copying an asset while leaving an existing target alone, unzipping an asset with a boolean that
 * says whether it worked, and a write/read round trip that yields null for a missing file.
 */
package com.evberex.codepadgcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    /**
     * TemporaryFolder gives each test a new root and deletes it afterwards, so paths built from
     * getRoot() never clash across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void copyAssetToSdcardCopiesUnlessAFileStands() throws Exception {
        String copy = tmp.getRoot() + "/copy.zip";
        String standing = tmp.getRoot() + "/standing.zip";
        // standing exists before the second copy, so that copy is expected to keep its content
        // "mine", while copy, absent beforehand, receives the asset.
        FileUtil.writeFile(standing, "mine");
        FileUtil.copyAssetToSdcard(context, "gcc_4_7_2.zip", copy);
        FileUtil.copyAssetToSdcard(context, "gcc_4_7_2.zip", standing);
        // The copy's size must equal the byte count the asset stream reports as available.
        assertEquals(context.getAssets().open("gcc_4_7_2.zip").available(), new File(copy).length());
        assertEquals("mine", FileUtil.readFile(standing));
    }

    @Test
    public void unZipAnswersWhetherItCould() {
        assertTrue(FileUtil.unZip(context, "gcc_4_7_2.zip", tmp.getRoot().getPath()));
        assertTrue(new File(tmp.getRoot(), "unzip_gcc.sh").isFile());
        assertFalse(FileUtil.unZip(context, "missing.zip", tmp.getRoot().getPath()));
    }

    @Test
    public void readFileGivesBackWhatWriteFileWroteOrNull() throws Exception {
        String file = tmp.getRoot() + "/conf.ini";
        FileUtil.writeFile(file, "gcc:installed\ngcc_path:/data");
        assertEquals("gcc:installed\ngcc_path:/data", FileUtil.readFile(file));
        // A path that was never written yields null rather than throwing.
        assertNull(FileUtil.readFile(tmp.getRoot() + "/none"));
    }
}
