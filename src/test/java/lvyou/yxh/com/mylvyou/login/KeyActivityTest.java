/*
 * Checks that KeyActivity refuses an empty code, an unknown code and a code already in use, and
 * that its close button finishes it.
 */
package lvyou.yxh.com.mylvyou.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class KeyActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void emptyUnknownAndUsedCodesAreRefused() {
        KeyActivity activity = Robolectric.buildActivity(KeyActivity.class).setup().get();
        EditText code = (EditText) activity.findViewById(R.id.key_register_edittxt);
        TextView button = (TextView) activity.findViewById(R.id.key_register_button);
        // Each case pairs the typed code with the toast expected: empty, not in the data, and the
        // key that user 1 already holds.
        String[][] cases = {{"", "激活码格式错误"}, {"XX0000", "激活码不存在"}, {"YY20260001", "该激活码可能已被使用."}};
        for (String[] c : cases) {
            // Clearing toasts for each case keeps a previous case's toast from satisfying the
            // wait.
            ShadowToast.reset();
            code.setText(c[0]);
            button.performClick();
            assertTrue(c[0], Host.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast())));
            // After each refusal the button shows its normal label again and is enabled.
            assertEquals("注册", button.getText().toString());
            assertTrue(button.isEnabled());
        }
        // No refused code may start another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.key_closebutton).performClick();
        assertTrue(activity.isFinishing());
    }
}
