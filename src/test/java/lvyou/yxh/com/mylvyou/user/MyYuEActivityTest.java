/*
 * Opens the balance screen for a logged-in user whose cached avatar address points at the backend,
 * and checks that it shows its title, the nickname and a zero balance and swaps in a downloaded
 * avatar.
 */
package lvyou.yxh.com.mylvyou.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import java.util.Arrays;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.manager.KeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MyYuEActivityTest {
    @Test
    public void showsNicknameAvatarAndZeroBalance() {
        TestSupport.reset();
        TestSupport.loginUser1();
        KeyManager.getKeyManager().setUser_profile("http://www.travel-service.example/images/avatar_1.png");
        MyYuEActivity a = Robolectric.buildActivity(MyYuEActivity.class).setup().get();
        assertTrue(Host.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("我的余额", "小张", "￥0")));
        ImageView avatar = (ImageView) a.findViewById(R.id.my_yue_icon);
        // The picture arrives asynchronously, so the main looper runs until the view holds a
        // drawable that was not built from R.mipmap.avatar_3.
        assertTrue(Host.waitFor(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.avatar_3));
    }
}
