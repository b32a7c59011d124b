/*
 * Drives RegisterActivity under Robolectric against a BackendServer that is reset before each
 * test. The SMS code the server stores is read back through reflection by sms, so the tests can
 * type the same code a user would receive. One test checks the static phone-number rule of both
 * RegisterActivity and ForgetPasswordActivity, and the 6 to 12 character password rule behind the
 * bpassword flag. The other walks the SMS and registration flow: a bad number, an existing user
 * and a new number that gets a code and a countdown. It then checks that the register button is
 * enabled only when code and name are right, and that a server refusal leaves the screen in place.
 */
package lvyou.yxh.com.mylvyou.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;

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
public class RegisterActivityTest {
    /**
     * Replaced in setUp by the freshly reset server, so no test sees SMS codes or users from an
     * earlier test.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Paired with the TestSupport.countdown wrapping in askSms and
        // phoneFormatAndPasswordLength; @After runs even when a test fails.
        TestSupport.stopCountdowns();
    }

    /** The SMS code the server sent to phone (what the user reads on the phone); map smsCodes or forgetCodes. */
    @SuppressWarnings("unchecked")
    static String sms(BackendServer backend, String map, String phone) {
        // The map is a private field looked up by the name passed in, so a wrong name surfaces as
        // NoSuchFieldException and becomes an AssertionError below. get returns null when no code
        // was stored for that phone, which the existing-user case relies on.
        try {
            Field field = BackendServer.class.getDeclaredField(map);
            field.setAccessible(true);
            // Holds the same monitor the tests take while editing backend.data(), so the read is
            // not interleaved with those edits.
            synchronized (backend) {
                return ((Map<String, String>) field.get(backend)).get(phone);
            }
        } catch (ReflectiveOperationException e) {
            // Rethrown as an AssertionError, so the helper needs no throws clause and a reflection
            // failure fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Overwrites all four fields on every call, so each call fully describes the form. The
     * assertions that follow rely on the activity revalidating on each setText, without any
     * further click.
     */
    private static void type(RegisterActivity a, String phone, String code, String name, String password) {
        ((EditText) a.findViewById(R.id.register_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.register_phonekey)).setText(code);
        ((EditText) a.findViewById(R.id.register_name)).setText(name);
        ((EditText) a.findViewById(R.id.register_password)).setText(password);
    }

    /**
     * Builds a new activity on every call, so a countdown left running by an earlier request
     * cannot keep the button disabled.
     */
    private static RegisterActivity askSms(String phone) {
        RegisterActivity a = TestSupport.countdown(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        // Cleared before the click, so a later check of the latest toast can only see a toast
        // raised by this request.
        ShadowToast.reset();
        type(a, phone, "", "", "");
        a.findViewById(R.id.register_getsms_txt).performClick();
        return a;
    }

    @Test
    public void phoneFormatAndPasswordLength() {
        // Valid numbers are 11 digits starting 13, 14, 15, 17 or 18. The invalid ones break one
        // rule each: prefix 12, prefix 16, 10 digits, 12 digits, a letter, empty and null.
        String[] good = {"13800000001", "14012345678", "15912345678", "17012345678", "18012345678"};
        String[] bad = {"12800000001", "16012345678", "1380000000", "138000000012", "1380000000a", "", null};
        for (String p : good) {
            // Both static checks must accept each good number and both must reject each bad one
            // (the || below), so the two screens keep the same rule.
            assertTrue(p, RegisterActivity.isMobileNO(p) && ForgetPasswordActivity.isMobileNO(p));
        }
        for (String p : bad) {
            assertFalse(p, RegisterActivity.isMobileNO(p) || ForgetPasswordActivity.isMobileNO(p));
        }
        RegisterActivity a = TestSupport.countdown(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        Button button = (Button) a.findViewById(R.id.register_tologin_button);
        assertFalse(button.isEnabled());
        // Boundary pairs around the accepted length: 5 and 13 characters are rejected, 6 and 12
        // are accepted.
        String[][] passwords = {{"12345", "false"}, {"123456", "true"}, {"123456789012", "true"}, {"1234567890123", "false"}};
        for (String[] p : passwords) {
            // Phone and name stay fixed, so only the password text changes between rounds and
            // bpassword follows it alone.
            type(a, "13900000009", "", "王五", p[0]);
            assertEquals(p[0], Boolean.valueOf(p[1]), a.bpassword);
        }
    }

    @Test
    public void newPhoneGetsCodeButTheServerRefusesRegistering() {
        askSms("1390000000");
        // Read without waiting, because a malformed number is refused on the device before any
        // request is made.
        assertEquals("错误的手机格式", ShadowToast.getTextOfLatestToast());
        askSms("13800000001");
        // An existing user is refused by the server asynchronously, hence the wait. The null that
        // follows shows no code was stored for that phone.
        assertTrue(Host.waitFor(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(sms(backend, "smsCodes", "13800000001"));

        RegisterActivity a = askSms("13900000009");
        TextView getsms = (TextView) a.findViewById(R.id.register_getsms_txt);
        assertTrue(Host.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful send the link counts down, its text ending in "s)重新获取", and stays
        // disabled until the countdown ends.
        assertTrue(Host.waitFor(() -> getsms.getText().toString().endsWith("s)重新获取") && !getsms.isEnabled()));
        String code = sms(backend, "smsCodes", "13900000009");
        Button button = (Button) a.findViewById(R.id.register_tologin_button);
        // A code with one extra digit keeps the button disabled, and so does an empty name. Only
        // the exact code with a name and a 6-character password enables it.
        type(a, "13900000009", code + "1", "王五", "abcdef");
        assertFalse(button.isEnabled());
        type(a, "13900000009", code, "", "abcdef");
        assertFalse(button.isEnabled());
        type(a, "13900000009", code, "王五", "abcdef");
        assertTrue(button.isEnabled());
        ShadowToast.reset();
        button.performClick();
        assertTrue(Host.waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast())));
        // A refused registration opens no next screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
