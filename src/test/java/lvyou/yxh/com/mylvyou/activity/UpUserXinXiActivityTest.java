/*
 * Checks the single-field edit screen with the city field. A save writes the new value to the test
 * backend and to KeyManager and closes the screen. A save the server refuses shows a toast and
 * changes neither.
 */
package lvyou.yxh.com.mylvyou.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.manager.KeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class UpUserXinXiActivityTest {
    @Test
    public void savesTheOneFieldOnServerAndInCacheThenCloses() {
        BackendServer backend = TestSupport.reset();
        TestSupport.loginUser1();
        // The biaoqi value appears in the screen's header text, and keystr names the field sent,
        // here city, for userid 1.
        Intent intent = new Intent().putExtra("biaoqi", "城市").putExtra("keystr", "city").putExtra("userid", "1");
        UpUserXinXiActivity a = Robolectric.buildActivity(UpUserXinXiActivity.class, intent).setup().get();
        assertTrue(Host.texts(a.getWindow().getDecorView()).contains("修改城市"));
        ((EditText) a.findViewById(R.id.up_userxinxi_edtxt)).setText("杭州");
        a.findViewById(R.id.common_title2_button2).performClick();
        assertTrue(Host.waitFor(a::isFinishing));
        assertEquals("杭州", KeyManager.getKeyManager().getCity());
        synchronized (backend) {
            // users entry 0 is user 1's record.
            assertEquals("杭州", backend.data().getAsJsonArray("users").get(0).getAsJsonObject().get("city").getAsString());
        }
    }

    @Test
    public void aRefusedUpdateKeepsTheCacheAndTheScreen() {
        BackendServer backend = TestSupport.reset();
        TestSupport.loginUser1();
        synchronized (backend) {
            // Removing user 1's record leaves the server nothing to update, so it refuses the
            // save.
            backend.data().getAsJsonArray("users").remove(0);
        }
        Intent intent = new Intent().putExtra("biaoqi", "城市").putExtra("keystr", "city").putExtra("userid", "1");
        UpUserXinXiActivity a = Robolectric.buildActivity(UpUserXinXiActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.up_userxinxi_edtxt)).setText("杭州");
        a.findViewById(R.id.common_title2_button2).performClick();
        assertTrue(Host.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        // The cache keeps the empty city left by reset and loginUser1.
        assertEquals("", KeyManager.getKeyManager().getCity());
    }
}
