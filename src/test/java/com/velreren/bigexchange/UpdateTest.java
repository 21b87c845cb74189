/*
 * Checks the self-update. When the served version is newer, start and end toasts appear and an
 * ACTION_VIEW intent of the package-archive type is started on the downloaded file. With the same
 * version, no start toast appears.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpdateTest extends Kiosk {

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        File folder = startServer("\"versionCode\": 18", "\"versionCode\": 19");
        byte[] apk = "apk of version 19".getBytes(StandardCharsets.UTF_8);
        // These bytes, saved as update.apk in the folder startServer returns, are compared with
        // the file the install intent points at, proving the download was copied byte for byte.
        Files.write(new File(folder, "update.apk").toPath(), apk);
        launch();
        waitForToast("开始更新");
        waitForToast("更新结束");
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void theSameVersionIsNotUpdated() throws Exception {
        launch();
        // One second of idling gives the version check time to answer; no start toast by then
        // counts as no update.
        idle(1000);
        assertFalse(toasts().contains("开始更新"));
    }
}
