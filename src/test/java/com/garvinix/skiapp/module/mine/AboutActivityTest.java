package com.garvinix.skiapp.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.common.pub.AppUtil;
import com.garvinix.skiapp.module.home.activity.DeviceActivity;
import com.garvinix.skiapp.module.mine.activity.AboutActivity;
import com.garvinix.skiapp.module.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTest {

    @Test
    public void showsTheVersionAndFiveQuickTapsOpenTheDeviceScreen() {
        login(1);
        SettingActivity settings = SettingActivityTest.openSettings();
        settings.findViewById(R.id.rel_about).performClick();
        shadowOf(settings.getMainLooper()).idle();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(a.getString(R.string.format_version_simple, AppUtil.getVersionName(a)),
                ((TextView) a.findViewById(R.id.tv_version)).getText().toString());

        shadowOf(a).clearNextStartedActivities();
        View image = a.findViewById(R.id.imageView);
        for (int i = 0; i < 4; i++) image.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        image.performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals(DeviceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
