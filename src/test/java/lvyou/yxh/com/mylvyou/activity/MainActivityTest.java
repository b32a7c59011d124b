/*
 * Checks the main screen's tab host and its start-up permission check. Tab clicks add each
 * fragment once and then show or hide it. The back key needs two presses to exit. A denied storage
 * permission, sent back from the permissions screen, closes the app.
 */
package lvyou.yxh.com.mylvyou.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import java.util.List;
import lvyou.yxh.com.mylvyou.*;
import lvyou.yxh.com.mylvyou.activity.permissions.PermissionsActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void tabsSwitchFragmentsAndBackTwiceExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.homeFragment.isVisible());
        // The first launch records in the KEY preferences that it has run.
        assertFalse(activity.getSharedPreferences("KEY", 0).getBoolean("isFirst", true));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        int[] tabs = {R.id.rb_main_service, R.id.rb_main_person, R.id.rb_main_home, R.id.rb_main_service};
        for (int tab : tabs) {
            activity.findViewById(tab).performClick();
            // Idling the main looper lets each fragment transaction commit before the next click.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Four clicks over three tabs leave three fragments, so switching reuses them. Index 1 is
        // the service tab, the first one added after home.
        assertEquals(3, fragments.size());
        assertSame(activity.homeFragment, fragments.get(0));
        assertFalse(fragments.get(0).isVisible());
        assertTrue(fragments.get(1).isVisible());
        assertFalse(fragments.get(2).isVisible());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows the exit hint toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出格莱逸游", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingStoragePermissionsAskAndDenialClosesTheApp() {
        // Only write access is denied; reset had granted both read and write.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // One grant and one denial: the denial makes the permissions screen return code 1 and
        // finish.
        permissions.onRequestPermissionsResult(0, ask.getStringArrayExtra("permissions"), new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, shadowOf(permissions).getResultCode());
        assertTrue(permissions.isFinishing());
        // The main screen treats result code 1 as a refusal and finishes.
        shadowOf(activity).receiveResult(ask, 1, null);
        assertTrue(activity.isFinishing());
    }
}
