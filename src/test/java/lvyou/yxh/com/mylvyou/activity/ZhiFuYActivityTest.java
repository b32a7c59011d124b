/*
 * Checks that each of ZhiFuYActivity's two buttons opens MyReservateActivity and finishes the
 * screen.
 */
package lvyou.yxh.com.mylvyou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.user.MyReservateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZhiFuYActivityTest {
    @Test
    public void bothButtonsOpenMyOrdersAndClose() {
        // Each id gets a fresh activity, because the first click already finishes the activity it
        // was made on.
        for (int id : new int[]{R.id.zhifu_yes_x, R.id.zhifu_yes_lookdingdan}) {
            ZhiFuYActivity a = Robolectric.buildActivity(ZhiFuYActivity.class).setup().get();
            a.findViewById(id).performClick();
            assertEquals(MyReservateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }
}
