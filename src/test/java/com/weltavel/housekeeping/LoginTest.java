/*
 * Robolectric tests of logging in and of setting a password with an SMS code, each against a fresh
 * server. They check what a login writes to the two preference files, the server's error text for
 * a wrong password, and the set-password flow from field checks through the code's resend lock to
 * a login with the new password.
 */
package com.weltavel.housekeeping;

import static com.weltavel.housekeeping.Backend.await;
import static com.weltavel.housekeeping.Backend.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.weltavel.housekeeping.avtivity.LoginActivity;
import com.weltavel.housekeeping.avtivity.MainActivity;
import com.weltavel.housekeeping.avtivity.SetPassActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and setting a password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void loginStoresUserAndOpensMain() {
        Intent main = Backend.logIn("13800000002", "654321");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // personal_info must hold this account's id, is_spuer value and title.
        SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        assertEquals("2", info.getString("id", ""));
        assertEquals("2", info.getString("is_spuer", ""));
        assertEquals("您好，李经理", info.getString("title", ""));
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals("13800000002", login.getString("phone", ""));
        // The password is never stored; registrationID must match across both files, and the
        // differing defaults, question mark against empty, keep two absent values from passing as
        // equal.
        assertFalse(login.contains("password"));
        assertEquals(info.getString("registrationID", "?"), login.getString("registrationID", ""));
    }

    @Test
    public void wrongPasswordShowsServerInfo() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_userName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_passWord)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must start no other screen.
        assertEquals(null, nextStarted());
    }

    @Test
    public void setPasswordWithSmsCode() {
        SetPassActivity activity = Robolectric.setupActivity(SetPassActivity.class);
        activity.findViewById(R.id.tv_sendMsg).performClick();
        // Read without await, so this empty-phone prompt must come from a check in the app before
        // any request.
        assertEquals(activity.getString(R.string.username), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_res_phonenum)).setText("12345");
        activity.findViewById(R.id.tv_sendMsg).performClick();
        // A five-digit number must end in the invalid-number toast.
        await(() -> "无效手机号".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.et_res_phonenum)).setText("13700000007");
        // The sent code is read from what gets printed to System.out during the send; finally
        // restores the console even when await times out.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            activity.findViewById(R.id.tv_sendMsg).performClick();
            await(() -> "验证码发送成功!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(console);
        }
        // A successful send locks the button, and 91 seconds of looper time must be enough for the
        // lock to lift.
        assertFalse(activity.findViewById(R.id.tv_sendMsg).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(activity.findViewById(R.id.tv_sendMsg).isClickable());
        Matcher code = Pattern.compile("SMS code for 13700000007: (\\d+)").matcher(printed.toString());
        assertTrue(code.find());

        // Clicks walk the checks in order, password first and then the code, each with its own
        // toast.
        activity.findViewById(R.id.btn_zhuce).performClick();
        assertEquals(activity.getString(R.string.userpass), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_setpassw)).setText("newpass");
        activity.findViewById(R.id.btn_zhuce).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_duanxinyanzhengma)).setText("000000".equals(code.group(1)) ? "111111" : "000000");
        activity.findViewById(R.id.btn_zhuce).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.et_duanxinyanzhengma)).setText(code.group(1));
        activity.findViewById(R.id.btn_zhuce).performClick();
        // The right code finishes the screen and opens login, and the new password then logs in to
        // main.
        await(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Backend.logIn("13700000007", "newpass").getComponent().getClassName());
    }
}
