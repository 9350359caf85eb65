/*
 * Drives the three registration screens with Robolectric and checks what the fake server's users
 * array holds afterwards. name() adds a user with id 4 to the server data and opens
 * RegistNameActivity with that user. choose() clicks a view and builds whichever activity the
 * click started. saved() waits for MainTabActivity and returns the stored user. Each test follows
 * that order: name(), one or two choose() steps, a final click, then saved().
 */
package com.garvinix.skiapp.module.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.module.register.activity.RegistNameActivity;
import com.garvinix.skiapp.module.register.activity.RegistSkidActivity;
import com.garvinix.skiapp.module.register.activity.RegistWeightActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Registration as LoginActivity starts it for a new user: name and sex, board type, stance. */
public class RegisterTest extends AppTest {

    /**
     * The activity gets a Bundle under "data" holding a UsersPo under "user". It is parsed with
     * Gson from the same JsonObject added to the server, so the screen and the server data
     * describe one user with id 4.
     */
    private RegistNameActivity name() {
        JsonObject u = new JsonObject();
        u.addProperty("id", 4);
        u.addProperty("mobile", "13900000004");
        server.data().getAsJsonArray("users").add(u);
        Bundle b = new Bundle();
        b.putSerializable("user", new Gson().fromJson(u, UsersPo.class));
        Intent i = new Intent().putExtra("data", b);
        return Robolectric.buildActivity(RegistNameActivity.class, i).setup().get();
    }

    /** Taps the choice and opens the screen it starts. */
    private <T extends Activity> T choose(Activity a, int id, Class<T> next) {
        // getNextStartedActivity consumes the started intent. If the click started nothing, i is
        // null and the test fails with a NullPointerException rather than an assertion. Building
        // the next activity from that same intent carries its extras on to the next screen.
        a.findViewById(id).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(next.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(next, i).setup().get();
    }

    private JsonObject saved(Activity last) {
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it and
        // getNextStartedActivity on the next line still sees the MainTabActivity start.
        settle(() -> shadowOf(last).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
        // The logged-in id must be the id given to the user in name().
        assertEquals(4, DataModule.getInstance().getLoginedUserId());
        // Index 3 is the user added by name() only while the seeded users array holds exactly
        // three entries before that add.
        return server.data().getAsJsonArray("users").get(3).getAsJsonObject();
    }

    @Test
    public void doubleBoardSavesAndOpensTheMainTabs() {
        RegistNameActivity a = name();
        ((EditText) a.findViewById(R.id.edittext_username)).setText("Dana");
        RegistSkidActivity skid = choose(a, R.id.rb_girl, RegistSkidActivity.class);
        skid.findViewById(R.id.rb_both).performClick();
        // In this flow, rb_girl must be stored as userSex 0 and rb_both as skisType 2, with the
        // typed name under userNickname.
        JsonObject u = saved(skid);
        assertEquals("Dana", u.get("userNickname").getAsString());
        assertEquals(0, u.get("userSex").getAsInt());
        assertEquals(2, u.get("skisType").getAsInt());
        // Both screens of the flow must have finished themselves once the main tabs open.
        assertTrue(a.isFinishing() && skid.isFinishing());
    }

    @Test
    public void singleBoardAsksTheStanceThenSaves() {
        RegistNameActivity a = name();
        ((EditText) a.findViewById(R.id.edittext_username)).setText("Eli");
        // The inner choose() taps rb_boy on the name screen. The outer one taps rb_single on the
        // board screen and must land on RegistWeightActivity, which this test uses as the stance
        // screen.
        RegistWeightActivity stance = choose(choose(a, R.id.rb_boy, RegistSkidActivity.class), R.id.rb_single, RegistWeightActivity.class);
        stance.findViewById(R.id.rb_right).performClick();
        JsonObject u = saved(stance);
        assertEquals("Eli", u.get("userName").getAsString());
        assertEquals(1, u.get("userSex").getAsInt());
        assertEquals(1, u.get("skisType").getAsInt());
        // The name is read here from userName, not userNickname. rb_boy must give userSex 1, a
        // single board skisType 1, and rb_right the letter R under skiBarycenter.
        assertEquals("R", u.get("skiBarycenter").getAsString());
    }

    @Test
    public void theSexChoiceIsEnabledOnlyWhileANameIsTyped() {
        RegistNameActivity a = name();
        EditText field = a.findViewById(R.id.edittext_username);
        field.setText("D");
        // The group must follow the text field on every change: one character enables it, and
        // clearing the field to empty disables it again.
        assertTrue(a.findViewById(R.id.group).isEnabled());
        field.setText("");
        assertFalse(a.findViewById(R.id.group).isEnabled());
    }
}
