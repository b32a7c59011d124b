/*
 * Walks the settings screen through its actions in one test. The change-password entry must open
 * ForgetPasswordActivity. About-us must open ExplainActivity on a page the backend serves. Log-out
 * must clear the login state and go to MainActivity. Back must finish the screen. The KEY
 * preferences are seeded first, so the log-out step can check which entries it removes and which
 * it keeps.
 */
package lvyou.yxh.com.mylvyou.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.activity.MainActivity;
import lvyou.yxh.com.mylvyou.base.ExplainActivity;
import lvyou.yxh.com.mylvyou.login.ForgetPasswordActivity;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;

import okhttp3.Call;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.loginUser1();
    }

    @Test
    public void changePasswordAboutUsLogOutAndBack() {
        // Seeds the saved-login entries that log-out works on. Only PHONE_NAME is later checked by
        // value; the others are checked only for removal.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("KEY", Context.MODE_PRIVATE);
        sp.edit().putString("STR_KEY", "YY20260001").putString("STATE_KEY", "1").putString("PHONE_NAME", "13800000001")
                .putString("PASSEORD", "123456").putString("USER_ID", "1").putString("AUTO", "1").commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.setting_xiugaimima).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 关于我们: ExplainActivity loads the server's ABOUT_US page
        activity.findViewById(R.id.setting_guanyuwomen).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The started intent is fed to a real ExplainActivity so that its title and the url its
        // WebView was asked to load can be read.
        ExplainActivity explain = Robolectric.buildActivity(ExplainActivity.class, about).setup().get();
        assertEquals("关于我们", ((TextView) explain.findViewById(R.id.common_title_text)).getText().toString());
        // Robolectric's WebView records the url but loads nothing, so the test fetches that url
        // itself and checks the page title the backend returns.
        String url = shadowOf((WebView) explain.findViewById(R.id.explain_web)).getLastLoadedUrl();
        // A one-element array lets the callbacks hand back the page or the error text. They run on
        // the main looper, which waitFor drives.
        String[] page = new String[1];
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                page[0] = "error " + e;
            }

            @Override
            public void onResponse(Call call, String s) {
                page[0] = s;
            }
        });
        assertTrue(Host.waitFor(() -> page[0] != null));
        // The page text is the failure message, so a wrong answer shows what actually came back.
        assertTrue(page[0], page[0].contains("<title>ABOUT_US</title>"));

        // 退出
        activity.findViewById(R.id.setting_tuichu).performClick();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(KeyManager.getKeyManager().getUserId());
        assertFalse(UserStateManager.getInstance().isLogined());
        // Log-out must remove these session entries while PHONE_NAME stays with its value.
        for (String key : new String[] {"STR_KEY", "STATE_KEY", "USER_ID", "AUTO"}) {
            assertFalse(key, sp.contains(key));
        }
        assertEquals("13800000001", sp.getString("PHONE_NAME", ""));

        // Back is checked after log-out, on the same activity instance.
        activity.findViewById(R.id.common_title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
