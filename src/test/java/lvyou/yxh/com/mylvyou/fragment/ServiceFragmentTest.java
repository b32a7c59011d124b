/*
 * Checks the service tab's dialogs: the chat prompt names a guest or the logged-in user, and the
 * hotline dialog places a call only after confirmation.
 */
package lvyou.yxh.com.mylvyou.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import lvyou.yxh.com.mylvyou.*;
import lvyou.yxh.com.mylvyou.activity.MainActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void chatNamesTheUserOrAVisitorAndTheHotlineCallsAfterConfirm() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_main_service).performClick();
        // Running the main looper lets the tab switch finish before the tab's views are clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.sericr_toqiyu_layout).performClick();
        // Before login the chat prompt uses the guest wording; after loginUser1 the same tap names
        // the user.
        assertEquals("正在为访客接通客服", message(ShadowDialog.getLatestDialog()));
        TestSupport.loginUser1();
        activity.findViewById(R.id.sericr_toqiyu_layout).performClick();
        assertEquals("正在为 张三 接通客服", message(ShadowDialog.getLatestDialog()));

        activity.findViewById(R.id.rexiandianhua).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("400-000-0000", message(confirm));
        // The dialog delivers button clicks as messages on the main looper, so the looper is idled
        // before checking what was started.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cancelling starts nothing; a second dialog is opened for the confirming path.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.rexiandianhua).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed URI is "tel:" followed by the same number the dialog showed.
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
