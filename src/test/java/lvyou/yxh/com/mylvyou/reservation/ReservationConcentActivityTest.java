/*
 * Checks ReservationConcentActivity, the paid-order detail screen, which takes order id, payment
 * status and cancel status as intent extras. The refund button's state is encoded as text plus a
 * trailing "-" when disabled. Refunds go through RefundActyivity, whose submit is accepted or
 * refused by the backend. Opening the same order again from MyReservateActivity shows the status
 * the server now holds. Other cases cover a refund refused because the server already marks it
 * applied, an order already refunded, and an unpaid order that shows pay instead of refund.
 */
package lvyou.yxh.com.mylvyou.reservation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.user.MyReservateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ReservationConcentActivityTest {
    private static ReservationConcentActivity open(Intent in) {
        return Robolectric.buildActivity(ReservationConcentActivity.class, in).setup().get();
    }

    /**
     * Status strings as the tests use them: payment "1" paid and "0" unpaid; cancel "0" none, "1"
     * refund applied, "2" refunded.
     */
    private static Intent order(String id, String paid, String cancel) {
        return new Intent().putExtra("order_id", id).putExtra("payment_status", paid).putExtra("cancel_status", cancel);
    }

    /** The refund button's text, "-" when greyed out. */
    private static String refundButton(ReservationConcentActivity a) {
        TextView bt = a.findViewById(R.id.reservation_concent_tuikuan);
        // Gives, for example, "已申请-" for a disabled button reading "已申请", so one assertion checks
        // text and state.
        return bt.getText() + (bt.isEnabled() ? "" : "-");
    }

    /**
     * The refund button must start an activity; its intent is used unchanged to build the refund
     * form, as the real navigation would. The form is returned after submit so callers can wait
     * for it to finish (accepted) or check the toast (refused).
     */
    private static RefundActyivity refund(ReservationConcentActivity a) {
        a.findViewById(R.id.reservation_concent_tuikuan).performClick();
        RefundActyivity r = Robolectric.buildActivity(RefundActyivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        r.findViewById(R.id.refund_submit).performClick();
        return r;
    }

    @Test
    public void showsThePaidOrderAndAppliesForARefund() {
        TestSupport.reset();
        TestSupport.loginUser1();
        ReservationConcentActivity a = open(order("5001", "1", "0"));
        // Label and value pairs in the order the screen lays them out; contains is used on the
        // joined list text, so the run must appear unbroken.
        String shown = "订单总额, 5360, 订单号, YY202612015001, 活动优惠, 优惠￥0元, 产品名称, 三亚五日游, 出行时间, 2027-03-06 08:00:00, 出行人数, 2人, 联系人, 张三, 手机号, 13800000001";
        assertTrue(Host.waitFor(() -> Host.texts(a.getWindow().getDecorView()).toString().contains(shown)));
        // A paid order hides the pay-now control.
        assertFalse(a.findViewById(R.id.reservation_concent_zhifugo).isShown());

        RefundActyivity r = refund(a);
        // The refund form finishing means the server accepted the refund.
        assertTrue(Host.waitFor(r::isFinishing));
        assertEquals("已申请-", refundButton(a));

        // opened again from my orders, the order carries the server's cancel status
        MyReservateActivity orders = Robolectric.buildActivity(MyReservateActivity.class).setup().get();
        // Tab 0 holds paid orders; its fragment's view is the list of order rows.
        ViewGroup paid = (ViewGroup) ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.vp_myreservate)).getAdapter()).getItem(0).getView();
        assertTrue(Host.waitFor(() -> paid.getChildCount() == 1));
        paid.getChildAt(0).findViewById(R.id.myreservate_recycler_itemlayout).performClick();
        // Opens the intent the orders list started, so the cancel status now comes from the
        // server's reply rather than the "0" passed at first.
        assertEquals("已申请-", refundButton(open(shadowOf(orders).getNextStartedActivity())));
    }

    @Test
    public void refundAndPayStatesFollowTheServer() {
        BackendServer backend = TestSupport.reset();
        TestSupport.loginUser1();
        synchronized (backend) { // refunded elsewhere since the list was loaded: refused, the form stays
            // Marks the first stored order as refund-applied while the intent built below still
            // says "0", so only the server can refuse.
            backend.data().getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("cancel_status", "1");
        }
        RefundActyivity refused = refund(open(order("5001", "1", "0")));
        assertTrue(Host.waitFor(() -> "已申请退款".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(refused.isFinishing());

        // A cancel status of "2" shows the refunded text with the button disabled.
        assertEquals("已退款-", refundButton(open(order("5001", "1", "2"))));
        ReservationConcentActivity unpaid = open(order("5002", "0", "0"));
        assertTrue(unpaid.findViewById(R.id.reservation_concent_zhifugo).isShown());
        // For an unpaid order the whole refund area is hidden, not just disabled.
        assertFalse(unpaid.findViewById(R.id.reservation_concent_tuikuanlayout).isShown());
    }
}
