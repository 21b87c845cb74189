/*
 * Checks the settings path. The title-bar button opens a password dialog: a wrong password keeps
 * it open, the right one opens SettingActivity, and cancel closes it. The settings screen shows
 * the device serial and version name and saves the chosen protocol, and its exit button finishes
 * the activities and kills the process.
 */
package com.velreren.bigexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velreren.bigexchange.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

public class SettingsTest extends Kiosk {

    /**
     * Types the password into the open popup's field and presses confirm; a popup must be showing,
     * since popup() is used with no null check.
     */
    private void enter(String password) {
        ((EditText) popup().getContentView().findViewById(R.id.edtPwd)).setText(password);
        popup().getContentView().findViewById(R.id.tv_yes).performClick();
    }

    @Test
    public void thePasswordDialogOpensSettingsOnlyForTheRightPassword() throws Exception {
        launch();
        click(activity.findViewById(R.id.tvRight));
        assertTrue(popup().isShowing());
        enter("1234");
        waitForToast("密码错误");
        assertTrue(popup().isShowing());
        // getNextStartedActivity gives null when nothing was started, so this proves the wrong
        // password launched no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        enter("SETTINGS_PASSWORD");
        // Each getNextStartedActivity call takes the intent off the queue, so this is the one
        // started by the right password alone.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(popup().isShowing());

        click(activity.findViewById(R.id.tvRight));
        popup().getContentView().findViewById(R.id.tv_no).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    public void settingsShowTheDeviceAndStoreTheProtocolForTheNextStart() {
        // The value is saved before setup so it is in place when the screen is made. Stored 3
        // checks the fourth radio button and clicking the sixth stores 5, so button n stands for
        // stored value n-1.
        PreferencesUtil.getInstance().saveParam("ProtocolType", 3);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity screen = settings.get();
        assertEquals(Build.SERIAL, ((TextView) screen.findViewById(R.id.tvMac)).getText().toString());
        assertEquals("1.8", ((TextView) screen.findViewById(R.id.tvVersionName)).getText().toString());
        assertTrue(((RadioButton) screen.findViewById(R.id.rb4)).isChecked());

        screen.findViewById(R.id.rb6).performClick();
        assertEquals(5, PreferencesUtil.getInstance().getParam("ProtocolType", 0));

        click(screen.findViewById(R.id.iBtn));
        assertTrue(screen.isFinishing());
        settings.pause().stop().destroy();
    }

    @Test
    public void exitFinishesEveryActivityAndEndsTheProcess() throws Exception {
        launch();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(screen.findViewById(R.id.btnExitApp));
        assertTrue(screen.isFinishing());
        assertTrue(activity.isFinishing());
        // Passes only if the app asked to kill its own pid; Robolectric records that request
        // without ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
