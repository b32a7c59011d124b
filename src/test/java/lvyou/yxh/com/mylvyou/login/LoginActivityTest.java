/*
 * Checks the login screens against the stub backend. LogintoActivity's buttons choose login,
 * register or close. A wrong password is refused, and the data-file user logs in and has the
 * profile and code copied into KeyManager. The account is saved to SharedPreferences and filled
 * back in on the next open. login and loggedIn are shared with ForgetPasswordActivityTest.
 */
package lvyou.yxh.com.mylvyou.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.activity.MainActivity;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Taps a button of LogintoActivity; the class name of the screen it opens, or null. */
    private static String tapLoginto(int id) {
        // Each button must finish LogintoActivity; the method returns null when the button starts
        // no screen.
        LogintoActivity loginto = Robolectric.buildActivity(LogintoActivity.class).setup().get();
        loginto.findViewById(id).performClick();
        assertTrue(loginto.isFinishing());
        Intent next = shadowOf(loginto).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Types phone and password into a fresh LoginActivity and taps 登录. */
    static LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_gogo).performClick();
        return activity;
    }

    /** Waits until the login has opened MainActivity and the user info and code have arrived. */
    static boolean loggedIn(LoginActivity activity) {
        // peekNextStartedActivity leaves the intent in place for the caller to take. A non-empty
        // nickname and key show that both the user-info and code answers have arrived.
        return Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && !KeyManager.getKeyManager().getNickname().isEmpty() && !KeyManager.getKeyManager().getKey().isEmpty());
    }

    @Test
    public void logintoOpensLoginOrRegisterOrCloses() {
        assertEquals(LoginActivity.class.getName(), tapLoginto(R.id.loginto_gobutton));
        assertEquals(KeyActivity.class.getName(), tapLoginto(R.id.registerto_gobutton));
        assertNull(tapLoginto(R.id.close_loginto_imageButton));
    }

    @Test
    public void wrongPasswordIsRefusedThenTheDataFileUserLogsIn() {
        // The wrong password shows the error toast, opens nothing and leaves the user logged out.
        LoginActivity wrong = login("13800000001", "1234567");
        assertTrue(Host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(UserStateManager.getInstance().isLogined());

        LoginActivity activity = login("13800000001", "123456");
        assertTrue(loggedIn(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserStateManager.getInstance().isLogined());
        KeyManager km = KeyManager.getKeyManager();
        assertEquals("1", km.getUserId());
        assertEquals("YY20260001", km.getKey());
        assertEquals("1", km.getStatee());
        // The profile fields are joined with "|" so one assertion compares all eight.
        assertEquals("张三|小张|1|110101199001011234|http://www.travel-service.example/images/avatar_1.png|中国|广州|天河路1号",
                km.getName() + "|" + km.getNickname() + "|" + km.getSex() + "|" + km.getId_number() + "|" + km.getUser_profile()
                        + "|" + km.getCountry() + "|" + km.getCity() + "|" + km.getAddress());
        // The login is saved in the "KEY" preferences: phone, password, user id, and an "AUTO"
        // value of "1".
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("KEY", Context.MODE_PRIVATE);
        assertEquals("13800000001|123456|1|1", sp.getString("PHONE_NAME", "") + "|" + sp.getString("PASSEORD", "")
                + "|" + sp.getString("USER_ID", "") + "|" + sp.getString("AUTO", ""));

        // 再次打开登录: 保存的帐号和密码已填好; 忘记密码 -> ForgetPasswordActivity
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The saved phone and password are filled into a freshly opened login screen.
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.login_phone)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
        again.findViewById(R.id.login_forget).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
