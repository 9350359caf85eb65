/*
 * Checks a hidden gesture on the about screen: reached through settings, its image starts the
 * device screen on the fifth tap and not after four. The about screen is built from the intent
 * settings actually started, and starts queued during its setup are cleared first.
 */
package com.garvinix.skiapp.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.module.home.activity.DeviceActivity;
import com.garvinix.skiapp.module.mine.activity.AboutActivity;
import com.garvinix.skiapp.module.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTest {

    @Test
    public void fiveQuickTapsOpenTheDeviceScreen() {
        login(1);
        SettingActivity settings = SettingActivityTest.openSettings();
        settings.findViewById(R.id.rel_about).performClick();
        shadowOf(settings.getMainLooper()).idle();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Starts queued while the screen was set up are cleared, so the null check below sees only
        // what the taps caused.
        shadowOf(a).clearNextStartedActivities();
        View image = a.findViewById(R.id.imageView);
        for (int i = 0; i < 4; i++) image.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        image.performClick();
        // Idling the looper runs anything the fifth tap posted before the started intent is read.
        shadowOf(a.getMainLooper()).idle();
        assertEquals(DeviceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
