/*
 * Checks that the email and phone rows of the profile both open the phone screen with a title for
 * that row. Its confirm button opens the verify screen with the same title, and the verify
 * screen's back button finishes it. next() follows each start and fails as soon as the wrong
 * screen was started, so the chain is checked while it is built.
 */
package com.garvinix.skiapp.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.module.mine.activity.MineInfoActivity;
import com.garvinix.skiapp.module.mine.activity.PhoneActivity;
import com.garvinix.skiapp.module.mine.activity.PhoneVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneActivityTest extends AppTest {

    /** Starts the screen the last one asked for, checking which it is. */
    private static Activity next(Activity from, Class<? extends Activity> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing by class name fails clearly when a different screen started, before anything
        // is built from the intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_center_txt)).getText().toString();
    }

    @Test
    public void emailAndPhoneRowsOpenTheirScreensAndNextGoesToVerify() {
        login(1);
        // The profile is built directly, without an intent; only its two rows are used here.
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        int[] rows = {R.id.rel_email, R.id.rel_phone};
        int[] titles = {R.string.info_email_title, R.string.info_phone_title};
        // The two arrays pair by index: row i must give title i on both the phone and verify
        // screens.
        for (int i = 0; i < 2; i++) {
            info.findViewById(rows[i]).performClick();
            Activity phone = next(info, PhoneActivity.class);
            assertEquals(info.getString(titles[i]), title(phone));
            phone.findViewById(R.id.btn_confirm).performClick();
            Activity verify = next(phone, PhoneVerifyActivity.class);
            assertEquals(info.getString(titles[i]), title(verify));
            verify.findViewById(R.id.btn_left).performClick();
            assertEquals(true, verify.isFinishing());
        }
    }
}
