/*
 * Tests WriteOrderActivity, the order form, opened with the extras ReservationsNowActivity sends
 * for package 101, slot 1002. Each adult gets a row filled in order from the user's stored
 * travellers; rows beyond those stay blank and block the order. A blank row is filled by picking a
 * traveller in CommonTravellerActivity. submit returns either the new order's id or the refusal
 * toast, and field reads the stored order from the backend to check counts and price. Other cases
 * cover the price with insurance and code, contact validation, seats sold out meanwhile, and a
 * stopped backend.
 */
package lvyou.yxh.com.mylvyou.reservation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.activity.CommonTravellerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class WriteOrderActivityTest {
    /**
     * Set in setUp from the reset server; field reads orders from it.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.reset();
        TestSupport.loginUser1();
    }

    /** The form as ReservationsNowActivity opens it (package 101, slot 1002), its rows loaded. */
    private static WriteOrderActivity open(int adults, String exp, String jihuoma) {
        WriteOrderActivity a = Robolectric.buildActivity(WriteOrderActivity.class, new Intent().putExtra("chengren", adults).putExtra("xiaohai", 0)
                .putExtra("time_id", "1002").putExtra("package_id", "101").putExtra("activation_code", "YY20260001").putExtra("has_exp_insurance", exp)
                .putExtra("has_back_insurance", "0").putExtra("titname", "三亚五日游").putExtra("jihuoma", jihuoma)).setup().get();
        // The label of the last row appearing means every row has been built.
        assertTrue(Host.waitFor(() -> rows(a).contains("出行人" + adults)));
        return a;
    }

    private static String rows(WriteOrderActivity a) {
        // Drops each ", >" entry, so rows compare as label and name pairs only.
        return Host.texts(a.findViewById(R.id.write_orite_list)).toString().replace(", >", "");
    }

    /** Fills the contact, taps 立即预定: the new order's id, or the toast. */
    private static String submit(WriteOrderActivity a, String contact, String phone) {
        // Cleared so a leftover toast cannot be mistaken for this submit's result.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.write_orite_name)).setText(contact);
        ((EditText) a.findViewById(R.id.write_orite_phon)).setText(phone);
        a.findViewById(R.id.write_orite_lidiyuding).performClick();
        // Waits for either outcome; a timeout is not asserted, and then the null toast text is
        // returned.
        Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Refusals return the toast text, which the tests compare directly; successes return the
        // id passed to the order screen.
        if (next == null) return ShadowToast.getTextOfLatestToast();
        assertEquals(OrNotRessengervationsActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("order_id");
    }

    /**
     * Linear scan of the stored orders under the backend lock. It returns null when no order has
     * that id, including when a toast string is passed in.
     */
    private String field(String orderId, String name) {
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("order_id").getAsString().equals(orderId)) return e.getAsJsonObject().get(name).getAsString();
            }
        }
        return null;
    }

    @Test
    public void picksATravellerForTheBlankRowAndCreatesTheOrder() {
        // The second form is open at the same time only to show that a traveller picked for a,
        // arriving while other is also open, changes a alone.
        WriteOrderActivity a = open(3, "0", "0"), other = open(1, "0", "0"); // no row of other is tapped
        // 3 adults and two stored travellers: rows 1 and 2 are filled and row 3 stays blank.
        assertEquals("[三亚五日游][出行人1, 张三, 出行人2, 王芳, 出行人3, 请完善出行人信息]", Host.texts(a.findViewById(R.id.write_orite_titname)) + rows(a));
        assertEquals("信息不完善", submit(a, "张三", "13800000001"));

        ((ListView) a.findViewById(R.id.write_orite_list)).performItemClick(null, 2, 2);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("fromOrder", false));
        CommonTravellerActivity traveller = Robolectric.buildActivity(CommonTravellerActivity.class, pick).setup().get();
        ListView list = traveller.findViewById(R.id.common_traveller_list);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2));
        // Ticks the second listed traveller and confirms.
        list.getChildAt(1).findViewById(R.id.fromOrderCheck).performClick();
        traveller.findViewById(R.id.common_traveller_ok).performClick();
        // The blank row takes 王芳 even though row 2 already shows the same traveller.
        assertTrue(Host.waitFor(() -> rows(a).equals("[出行人1, 张三, 出行人2, 王芳, 出行人3, 王芳]")));
        assertEquals("[出行人1, 张三]", rows(other));
        // Nothing was logged under the EventBus tag while the pick was delivered.
        assertEquals("[]", ShadowLog.getLogsForTag("EventBus").toString());
        assertFalse(EventBus.getDefault().isRegistered(Robolectric.buildActivity(WriteOrderActivity.class, a.getIntent()).setup().destroy().get()));

        // The accepted order stores an adult count of 3, one per row.
        assertEquals("3", field(submit(a, "张三", "13800000001"), "adult_count"));
    }

    @Test
    public void pricesCodeAndInsuranceCutsTheRowsAndRefusesIncompleteOrders() {
        // Two orders for 2 adults each, one with insurance and the code, one with neither.
        String with = submit(open(2, "1", "1"), "张三", "13800000001"), without = submit(open(2, "0", "0"), "张三", "13800000001");
        assertEquals("5600 5760", field(with, "packages_price") + " " + field(without, "packages_price")); // 2 x (2880 + 20) - 200, 2 x 2880

        WriteOrderActivity a = open(1, "0", "0");
        assertEquals("[出行人1, 张三]", rows(a));
        // A 10-digit phone and then an empty contact are each refused before any order is created.
        assertEquals("信息不完善", submit(a, "张三", "1380000000"));
        assertEquals("信息不完善", submit(a, "", "13800000001"));
        synchronized (backend) { // the last seats went to someone else meanwhile
            // Sells out slot index 1 of the first package on the server after the form was opened,
            // so the form's own checks pass and the server refuses.
            backend.data().getAsJsonArray("packages").get(0).getAsJsonObject().getAsJsonArray("time_infos").get(1).getAsJsonObject()
                    .addProperty("sell_count", "20");
        }
        // The server's seat message is shown as the toast.
        assertEquals("余位不足，仅剩0位", submit(a, "张三", "13800000001"));
    }

    @Test
    public void withoutThePassengerListTheBlankRowsStayAndTheOrderIsRefused() {
        // Stopped before the form opens, so the passenger list never arrives.
        backend.stop();
        WriteOrderActivity a = open(2, "0", "0");
        // Both rows stay blank, and the order is refused for incomplete information.
        assertEquals("[出行人1, 请完善出行人信息, 出行人2, 请完善出行人信息]", rows(a));
        assertEquals("信息不完善", submit(a, "张三", "13800000001"));
    }
}
