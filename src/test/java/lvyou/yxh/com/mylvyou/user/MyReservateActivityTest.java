/*
 * Tests MyReservateActivity, whose three tabs are paid, unpaid and all orders, each a ViewPager
 * fragment whose rows are read as text. Tapping a row opens the matching detail screen. Unpaid
 * orders open OrNotRessengervationsActivity with one extra; paid orders open
 * ReservationConcentActivity with three. Cancelling an unpaid order goes through a confirm dialog.
 * An accepted cancel removes the order from the unpaid and all tabs, and a server refusal shows a
 * failure toast.
 */
package lvyou.yxh.com.mylvyou.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MyReservateActivityTest {
    /**
     * Set by each test before the helpers below run; every helper reads it.
     */
    private MyReservateActivity activity;

    private String rows(int i) {
        return Host.texts(page(i)).toString();
    }

    private View page(int i) {
        // Tab index i: 0 paid, 1 unpaid, 2 all, as the tab titles show.
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.vp_myreservate)).getAdapter()).getItem(i).getView();
    }

    private String open(int tab, int id) {
        ((ViewGroup) page(tab)).getChildAt(0).findViewById(id).performClick();
        Intent in = shadowOf(activity).getNextStartedActivity();
        // Condensed to class, extra count and order id, for example
        // ".reservation.ReservationConcentActivity 3 5001". It is null when the tap started
        // nothing, as for cancel, which shows a dialog.
        return in == null ? null : in.getComponent().getShortClassName() + " " + in.getExtras().keySet().size() + " " + in.getStringExtra("order_id");
    }

    @Test
    public void listsPaidUnpaidAllOpensAndCancels() {
        TestSupport.reset();
        TestSupport.loginUser1();
        activity = Robolectric.buildActivity(MyReservateActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_myreservate);
        assertEquals("已支付订单 未支付订单 全部订单", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // Unpaid rows carry a cancel action, which is part of their text.
        String paid = "三亚五日游, ￥5360, 已支付", unpaid = "丽江大理六日游, ￥3600, 未支付, 取消订单";
        // The all tab lists the unpaid order before the paid one.
        assertTrue(Host.waitFor(() -> rows(0).equals("[" + paid + "]") && rows(1).equals("[" + unpaid + "]")
                && rows(2).equals("[" + unpaid + ", " + paid + "]")));
        // An unpaid order passes only its order id.
        assertEquals(".reservation.OrNotRessengervationsActivity 1 5002", open(1, R.id.myreservate_recycler_itemlayout));
        // A paid order passes three extras, its id and, as ReservationConcentActivityTest's order
        // helper builds them, its payment and cancel statuses.
        assertEquals(".reservation.ReservationConcentActivity 3 5001", open(0, R.id.myreservate_recycler_itemlayout));

        assertNull(open(1, R.id.cancelOrder));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmed cancel the unpaid tab is empty and the all tab keeps only the paid
        // order.
        assertTrue(Host.waitFor(() -> rows(1).equals("[]") && rows(2).equals("[" + paid + "]")));
    }

    @Test
    public void cancelRefusedByTheServerIsShownAsFailed() {
        BackendServer backend = TestSupport.reset();
        TestSupport.loginUser1();
        activity = Robolectric.buildActivity(MyReservateActivity.class).setup().get();
        // Waits until the unpaid row with its cancel action is shown before changing the server.
        assertTrue(Host.waitFor(() -> rows(1).endsWith("取消订单]")));
        synchronized (backend) { // the shown unpaid order has been paid meanwhile
            // Every stored order is marked paid, so the server refuses to cancel the order the
            // list still shows as unpaid.
            for (JsonElement o : backend.data().getAsJsonArray("orders")) o.getAsJsonObject().addProperty("payment_status", "1");
        }
        assertNull(open(1, R.id.cancelOrder));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for any toast first, then checks that it reports the failed cancel.
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("订单取消失败", ShadowToast.getTextOfLatestToast());
    }
}
