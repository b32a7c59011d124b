/*
 * Checks the reset-password flow end to end against the stub backend: requesting an SMS code, the
 * button's enabled rule, the reset itself, and logging in with the new password. askSms builds
 * each activity through TestSupport.countdown, and tearDown stops those countdowns after every
 * test.
 */
package lvyou.yxh.com.mylvyou.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.manager.KeyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the resend countdowns that askSms started, so none outlives the test.
        TestSupport.stopCountdowns();
    }

    private static ForgetPasswordActivity askSms(String phone) {
        ForgetPasswordActivity a = TestSupport.countdown(Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get());
        // Clearing toasts makes the later waits match only the toast from this request.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.forget_phone)).setText(phone);
        a.findViewById(R.id.forget_getsms_txt).performClick();
        return a;
    }

    private static void type(ForgetPasswordActivity a, String code, String password) {
        ((EditText) a.findViewById(R.id.forget_phonekey)).setText(code);
        ((EditText) a.findViewById(R.id.forget_password)).setText(password);
    }

    @Test
    public void dataFileUserResetsThePasswordAndLogsInWithIt() {
        // A phone number unknown to the data file gets the send-failure toast.
        askSms("13900000009");
        assertTrue(Host.waitFor(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast())));

        ForgetPasswordActivity a = askSms("13800000001");
        TextView getsms = (TextView) a.findViewById(R.id.forget_getsms_txt);
        assertTrue(Host.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful send, the link shows a countdown ending in its resend text and stays
        // disabled.
        assertTrue(Host.waitFor(() -> getsms.getText().toString().endsWith("s)重新获取") && !getsms.isEnabled()));
        // Reads the code the backend stored under "forgetCodes" for this phone.
        String code = RegisterActivityTest.sms(backend, "forgetCodes", "13800000001");
        Button button = (Button) a.findViewById(R.id.forget_tologin_button);
        assertFalse(button.isEnabled());
        // A code with an extra character keeps the button disabled, and so does a five-character
        // password; the right code with "abcdef" enables it.
        type(a, code + "1", "abcdef");
        assertFalse(button.isEnabled());
        type(a, code, "12345");
        assertFalse(button.isEnabled());
        type(a, code, "abcdef");
        assertTrue(button.isEnabled());
        // the server resets it only with the code the user typed
        button.performClick();
        assertTrue(Host.waitFor(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(a.isFinishing());

        // The old password is refused afterwards and the new one logs in as user 1.
        LoginActivityTest.login("13800000001", "123456");
        assertTrue(Host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(LoginActivityTest.loggedIn(LoginActivityTest.login("13800000001", "abcdef")));
        assertEquals("1", KeyManager.getKeyManager().getUserId());
    }
}
