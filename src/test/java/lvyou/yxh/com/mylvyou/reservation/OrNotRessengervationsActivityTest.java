/*
 * Opens OrNotRessengervationsActivity for unpaid order 5002 and waits until its details arrive
 * from the backend. A pay tap is tried before TestSupport.setPaid(true), then again after it. The
 * first tap shows a failure toast and leaves the screen open with nothing started. The second
 * hands over to ZhiFuYActivity.
 */
package lvyou.yxh.com.mylvyou.reservation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.activity.ZhiFuYActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class OrNotRessengervationsActivityTest {
    @Test
    public void showsTheUnpaidOrderAndPaysThroughTheBillingService() {
        TestSupport.reset();
        TestSupport.loginUser1();
        OrNotRessengervationsActivity a = Robolectric.buildActivity(OrNotRessengervationsActivity.class,
                new Intent().putExtra("order_id", "5002")).setup().get();
        // Waits because the order's title, number, total, contact and phone are filled in only
        // after the backend answers.
        assertTrue(Host.waitFor(() -> Host.texts(a.getWindow().getDecorView())
                .containsAll(Arrays.asList("丽江大理六日游", "YY202612105002", "￥3600", "张三", "13800000001"))));

        a.findViewById(R.id.ornot_pay).performClick();
        // Checked at once, with no wait, so the failed payment is reported on the same click.
        assertEquals("支付未成功，订单仍未支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        TestSupport.setPaid(true);
        a.findViewById(R.id.ornot_pay).performClick();
        assertEquals(ZhiFuYActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
