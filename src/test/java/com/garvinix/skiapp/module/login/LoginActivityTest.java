/*
 * Robolectric tests for LoginActivity, each on a fresh screen. requestCode types an account, taps
 * send, waits for a toast and reads the newest message the test server's gateway recorded. logIn
 * copies the last six characters of that message into the code field, taps log in and returns the
 * started screen. The tests cover the country picker, the resend countdown, phone and e-mail
 * login, registration of a new number, and the refusals of empty input and a wrong code.
 */
package com.garvinix.skiapp.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.view.DDoctorConnectDialog;
import com.garvinix.skiapp.module.login.activity.LoginActivity;
import com.garvinix.skiapp.module.register.activity.RegistNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class LoginActivityTest extends AppTest {
    private LoginActivity a;

    @Before
    public void open() {
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code for this account and returns the message the server's gateway sent. */
    private String requestCode(String account) throws Exception {
        type(R.id.edittext_username, account);
        a.findViewById(R.id.textView).performClick();
        settle(() -> ShadowToast.getLatestToast() != null);
        List<String> sent = server.messages();
        // The newest message is last in the list, so earlier requests cannot be returned.
        return sent.get(sent.size() - 1);
    }

    /** Types the code from the message and taps log in; returns the next screen. */
    private Intent logIn(String message) {
        // This relies on the message ending with the six-character code.
        type(R.id.edittext_password, message.substring(message.length() - 6));
        a.findViewById(R.id.login_btn).performClick();
        // peek waits without taking the intent, and get then takes it, so the caller receives it
        // only once.
        settle(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void newPhoneUserGetsACodeLogsInAndGoesToRegistration() throws Exception {
        a.findViewById(R.id.spinner).performClick();
        ListView countries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // Position 2 is the third row of the country list, which the next line checks is "+81".
        countries.performItemClick(null, 2, 2);
        assertEquals("+81", ((TextView) a.findViewById(R.id.spinner)).getText().toString());
        String message = requestCode("9012345678");
        assertTrue(message, message.contains("SMS to 81-9012345678: "));
        TextView send = a.findViewById(R.id.textView);
        assertFalse(send.isEnabled());
        // The send button stays disabled while the countdown runs; 61 seconds of main-looper time
        // re-enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        Intent next = logIn(message);
        assertEquals(RegistNameActivity.class.getName(), next.getComponent().getClassName());
        UsersPo user = (UsersPo) next.getBundleExtra("data").getSerializable("user");
        assertEquals("9012345678", user.getMobile());
        assertEquals(4, (int) user.getId());
        // The number was unknown, so the server created user 4, bringing the stored users to four.
        assertEquals(4, server.data().getAsJsonArray("users").size());
    }

    @Test
    public void phoneUserWithABoardGoesToTheMainTabs() throws Exception {
        Intent next = logIn(requestCode("13800000001"));
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, DataModule.getInstance().getLoginedUserId());
    }

    @Test
    public void eMailUserLogsInAfterSwitchingToEMail() throws Exception {
        a.findViewById(R.id.tv_is_phone).performClick();
        String message = requestCode("aki@example.com");
        assertTrue(message, message.contains("EMAIL to aki@example.com: "));
        assertEquals(MainTabActivity.class.getName(), logIn(message).getComponent().getClassName());
        assertEquals(1, DataModule.getInstance().getLoginedUserId());
    }

    @Test
    public void loadingOverlayIsNotShownOnceTheCodeIsSent() throws Exception {
        requestCode("13800000001");
        // The loading overlay must be gone once the code's toast has appeared.
        assertFalse(DDoctorConnectDialog.getInstanceDialog().isShow());
    }

    @Test
    public void emptyNumberIsRefused() {
        a.findViewById(R.id.login_btn).performClick();
        assertEquals(a.getString(R.string.login_check_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCodeIsRefused() {
        type(R.id.edittext_username, "13800000001");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals(a.getString(R.string.login_check_pwd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() throws Exception {
        requestCode("13800000001");
        type(R.id.edittext_password, "12");
        a.findViewById(R.id.login_btn).performClick();
        // Waits for the server's refusal toast; no next screen may have been started.
        settle(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
