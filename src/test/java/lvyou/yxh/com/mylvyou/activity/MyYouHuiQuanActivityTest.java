/*
 * Checks the coupon list against the test backend: the single row's texts, which of the used and
 * expired marks show, and the detail dialog opened by tapping the row. Coupon data is edited in
 * the backend between screens. couponRow builds a fresh activity each time, so every check sees
 * the edited data.
 */
package lvyou.yxh.com.mylvyou.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.manager.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MyYouHuiQuanActivityTest {
    private BackendServer backend;
    private ListView list;

    @Before
    public void setUp() {
        backend = TestSupport.reset();
    }

    private View couponRow() {
        MyYouHuiQuanActivity a = Robolectric.buildActivity(MyYouHuiQuanActivity.class).setup().get();
        list = (ListView) a.findViewById(R.id.youhuiquan_listview);
        // Waits until the list holds exactly one row; the call also updates the list field used by
        // later item clicks.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1));
        return list.getChildAt(0);
    }

    /** Visibility of the used mark and of the expired mark. */
    private static List<Integer> marks(View row) {
        return Arrays.asList(row.findViewById(R.id.CouponIsUsed).getVisibility(), row.findViewById(R.id.coupon_guoqi).getVisibility());
    }

    @Test
    public void listsTheCouponAndShowsItsDetailDialog() {
        TestSupport.loginUser1();
        View row = couponRow();
        assertEquals(Arrays.asList("￥", "200", "激活礼券", "有效期：自激活日起1825天"), Host.texts(row));
        assertEquals(Arrays.asList(View.INVISIBLE, View.GONE), marks(row));
        list.performItemClick(row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).containsAll(
                Arrays.asList("￥200", "2031-01-04", "预订任一线路时抵扣200元，每个激活码限用一次。")));
        dialog.findViewById(R.id.couponBack).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void expiredMarkOnlyWhenUnusedAndPriceKeepsRealCents() {
        KeyManager.getKeyManager().setUserId("2");
        UserStateManager.getInstance().setLogined(true);
        JsonObject coupon;
        // The backend data is edited while holding the backend's monitor.
        synchronized (backend) {
            // The second entry of codes is the coupon shown to user 2, who is logged in just
            // above.
            coupon = backend.data().getAsJsonArray("codes").get(1).getAsJsonObject().getAsJsonObject("coupon");
            coupon.addProperty("dead_time", "2020-01-01");
        }
        // Past deadline and unused: the used mark is hidden and the expired mark is shown.
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE), marks(couponRow()));
        synchronized (backend) {
            // Same JsonObject reference, so these edits reach the backend data without a second
            // lookup.
            coupon.addProperty("used", "1");
            coupon.addProperty("price", "99.50");
        }
        View row = couponRow();
        // Once used, the used mark shows and the expired mark is gone, despite the past deadline.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), marks(row));
        assertTrue(Host.texts(row).contains("99.50"));
    }
}
