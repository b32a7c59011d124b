/*
 * Exercises ReservationsNowActivity, where a package slot, adult and child counts, insurance and
 * an activation-code coupon are chosen before the order form opens. The screen is always reached
 * through ProductDetailsActivity's reserve button, so its intent is whatever the details screen
 * builds. submit returns the started WriteOrderActivity intent, or null when a price or code check
 * refuses. The tests cover slot choice and count limits, fixed counts for a preset package, a
 * coupon used or removed on the server, EventBus unregistration on destroy, and the screen
 * resetting itself after an order has used the coupon.
 */
package lvyou.yxh.com.mylvyou.reservation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.activity.guide.ProductDetailsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ReservationsNowActivityTest {
    /** Opened from the package's details screen; waits for the coupon row. */
    private static ReservationsNowActivity open(String packageId) {
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("strId", packageId).putExtra("user_id", "1")).setup().get();
        // Waits for the "/人起" price text, which shows the details have loaded before the reserve
        // button is tapped.
        assertTrue(Host.waitFor(() -> Host.texts(details.getWindow().getDecorView()).toString().contains("/人起")));
        details.findViewById(R.id.product_toreserve).performClick();
        ReservationsNowActivity a = Robolectric.buildActivity(ReservationsNowActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // resivity_now_layout is the coupon row; open requires it to be shown for both packages
        // used here.
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.resivity_now_layout).isShown()));
        return a;
    }

    /** The adult and child rows: label, price, −, count, +. */
    private static String counts(ReservationsNowActivity a) {
        return Host.texts(a.findViewById(R.id.add_buy2layout)) + "" + Host.texts(a.findViewById(R.id.add_buy2layout_2));
    }

    private static void click(ReservationsNowActivity a, int... ids) {
        // Taps in the given order, so sequences such as plus, plus, minus replay exactly.
        for (int id : ids) a.findViewById(id).performClick();
    }

    /** Taps 申请预定: the order form's intent once the price check passes, else null. */
    private static Intent submit(ReservationsNowActivity a) {
        click(a, R.id.reservation_now_button);
        // peek leaves the intent queued for the get below; when nothing starts within the 2000
        // limit, get returns null and so does submit.
        Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 2000);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void booksASlotAndOpensTheOrderForm() {
        TestSupport.reset();
        TestSupport.loginUser1();
        ReservationsNowActivity a = open("101");
        RecyclerView slots = a.findViewById(R.id.reservation_now_recycler);
        // The first slot lists its date, adult price and remaining seats.
        assertEquals("[2027-03-06, ￥2680, 剩余14]", Host.texts(slots.getChildAt(0)).toString());
        assertEquals("[意外险, ￥20, 说明][取消险, ￥30, 说明]", Host.texts((View) a.findViewById(R.id.accident).getParent()) + "" + Host.texts((View) a.findViewById(R.id.cancel).getParent()));
        click(a, R.id.reservation_now_button);
        // Submitting with no travellers counted is refused with a toast and no request.
        assertEquals("请添加成员", ShadowToast.getTextOfLatestToast());

        slots.getChildAt(1).performClick();
        // The tapped slot takes the selected background, and the prices switch to that slot: the
        // adult price is ￥2880 here against ￥2680 for the first slot.
        assertTrue(Host.waitFor(() -> shadowOf(slots.getChildAt(1).getBackground()).getCreatedFromResId() == R.drawable.shape_timeid_layout));
        // Adults go 0 to 2. Children go 0 to 1, then to 0, and the second minus leaves 0, so the
        // count does not drop below zero.
        click(a, R.id.jia_button2, R.id.jia_button2, R.id.jia_button2_2, R.id.jian_button2_2, R.id.jian_button2_2);
        assertEquals("[成人, ￥2880, −, 2, +][儿童, ￥2080, −, 0, +]", counts(a));
        click(a, R.id.reservation_now_baoxian1, R.id.resivity_now_huodong);
        Intent o = submit(a);
        assertEquals(WriteOrderActivity.class.getName(), o.getComponent().getClassName());
        // Extras checked: 2 adults, slot 1002, accident insurance "1", the user's code and jihuoma
        // "1" because the coupon box is ticked.
        assertEquals("2 1002 1 YY20260001 1", o.getIntExtra("chengren", -1) + " " + o.getStringExtra("time_id") + " "
                + o.getStringExtra("has_exp_insurance") + " " + o.getStringExtra("activation_code") + " " + o.getStringExtra("jihuoma"));
    }

    @Test
    public void presetCountsAreLockedAndTheCodeGoesOnlyWhenTicked() {
        BackendServer backend = TestSupport.reset();
        TestSupport.loginUser1();
        ReservationsNowActivity a = open("105"), b = open("101");
        // Package 105 comes with a fixed 2 adults and 0 children, child price ￥0.
        assertEquals("[成人, ￥1580, −, 2, +][儿童, ￥0, −, 0, +]", counts(a));
        assertFalse(a.findViewById(R.id.jia_button2).isClickable() || a.findViewById(R.id.jian_button2_2).isClickable());
        // Locked count rows are dimmed to 0.4 alpha as well as made unclickable.
        assertEquals(0.4f, a.findViewById(R.id.add_buy2layout).getAlpha(), 0.01f);

        // the coupon got used elsewhere: the ticked code is refused, unticked ("xx") passes, a new screen hides the row
        synchronized (backend) {
            backend.data().getAsJsonArray("codes").get(0).getAsJsonObject().getAsJsonObject("coupon").addProperty("used", "1");
        }
        // With the coupon used on the server, a ticked box is refused with "信息错误" and the button
        // is usable again.
        click(a, R.id.resivity_now_huodong);
        assertNull(submit(a));
        assertEquals("信息错误", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.reservation_now_button).isEnabled());
        click(b, R.id.jia_button2);
        // The untouched screen b never ticked the box, so it sends jihuoma "0" and passes despite
        // the used coupon.
        assertEquals("0", submit(b).getStringExtra("jihuoma"));
        // A screen opened now loads the used coupon and keeps its row hidden; the false waitFor
        // needs the full 1500 limit to pass.
        ReservationsNowActivity d = Robolectric.buildActivity(ReservationsNowActivity.class, b.getIntent()).setup().get();
        assertFalse(Host.waitFor(() -> d.findViewById(R.id.resivity_now_layout).isShown(), 1500));
        // A screen taken through destroy is no longer registered with the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(Robolectric.buildActivity(ReservationsNowActivity.class, b.getIntent()).setup().destroy().get()));

        synchronized (backend) { // the user has no activation code any more
            backend.data().getAsJsonArray("codes").remove(0);
        }
        // With no code left for the user, even an unticked submit is refused.
        assertNull(submit(b));
        assertTrue(b.findViewById(R.id.reservation_now_button).isEnabled());
    }

    @Test
    public void afterAnOrderTheScreenBooksTheCountsItShowsWithoutTheUsedCode() {
        TestSupport.reset();
        TestSupport.loginUser1();
        ReservationsNowActivity a = open("101");
        // One adult, one child and the coupon, so the order spends the coupon.
        click(a, R.id.jia_button2, R.id.jia_button2_2, R.id.resivity_now_huodong);
        WriteOrderActivity form = Robolectric.buildActivity(WriteOrderActivity.class, submit(a)).setup().get();
        // Waits until the passenger list has loaded into the form's rows before submitting.
        assertTrue(Host.waitFor(() -> Host.texts(form.findViewById(R.id.write_orite_list)).toString().contains("王芳")));
        ((EditText) form.findViewById(R.id.write_orite_name)).setText("张三");
        ((EditText) form.findViewById(R.id.write_orite_phon)).setText("13800000001");
        form.findViewById(R.id.write_orite_lidiyuding).performClick();

        // the order used the coupon: init() runs again, the row hides and its box is unticked
        assertTrue(Host.waitFor(() -> !a.findViewById(R.id.resivity_now_layout).isShown()));
        // The order form moved on to the unpaid-order screen, so the order was created.
        assertEquals(OrNotRessengervationsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((CheckBox) a.findViewById(R.id.resivity_now_huodong)).isChecked());
        click(a, R.id.jia_button2);
        // The counts started again from zero (one tap gives 1 adult, the child is back to 0) and
        // the prices are the first slot's again.
        assertEquals("[成人, ￥2680, −, 1, +][儿童, ￥1980, −, 0, +]", counts(a));
        Intent o = submit(a);
        assertEquals("1 0 0", o.getIntExtra("chengren", -1) + " " + o.getIntExtra("xiaohai", -1) + " " + o.getStringExtra("jihuoma"));
    }
}
