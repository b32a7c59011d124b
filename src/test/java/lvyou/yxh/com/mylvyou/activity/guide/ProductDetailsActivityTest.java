/*
 * Opens ProductDetailsActivity for package "101" against the stub backend and checks the texts it
 * shows and the screens its rows and buttons start. open waits until the departure-date list has
 * rows, which marks the detail answer as arrived. next pops started intents in order, so each tap
 * must be checked before the next one. The user_id extra decides whether reserving leads to the
 * reservation screen or to login.
 */
package lvyou.yxh.com.mylvyou.activity.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import java.util.List;
import lvyou.yxh.com.mylvyou.*;
import lvyou.yxh.com.mylvyou.base.ExplainActivity;
import lvyou.yxh.com.mylvyou.login.LogintoActivity;
import lvyou.yxh.com.mylvyou.reservation.ReservationsNowActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.reset();
    }

    private ProductDetailsActivity open(String userId) {
        Intent start = new Intent().putExtra("strId", "101").putExtra("user_id", userId);
        ProductDetailsActivity activity = Robolectric.buildActivity(ProductDetailsActivity.class, start).setup().get();
        // A non-empty date list is the sign the detail request has been answered and the page
        // filled.
        assertTrue(Host.waitFor(() -> ((ListView) activity.findViewById(R.id.product_stime_listtime_list)).getCount() > 0));
        return activity;
    }

    private static Intent next(ProductDetailsActivity activity, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the started
        // screens in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsThePackageAndOpensPagesReserveAndService() throws Exception {
        TestSupport.loginUser1();
        ProductDetailsActivity activity = open("1");
        // Writing to an ObjectOutputStream throws if any object reachable from productDetails is
        // not Serializable, so this line checks the whole details object serializes.
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(activity.productDetails);
        // Only the first 11 texts in view order are compared: title, name, subtitle, price label,
        // origin, reason and the two dates.
        assertEquals("[产品详情, 三亚五日游, 椰林海湾，自由潜水, ￥2680/人起, 出发地：, 广州, 推荐理由, 五星海景酒店，含两次出海。, 出发日期, "
                + "2027-03-06, 2027-04-10]", Host.texts(activity.getWindow().getDecorView()).subList(0, 11).toString());
        int[] rows = {R.id.product_toroutecontent, R.id.product_topricecontent, R.id.product_toreservecontent};
        String[] titles = {"详细行程", "价格内容", "预订须知"}, pages = {"route", "price", "notice"};
        // Each of the three info rows opens ExplainActivity with its own title and a page URL
        // built from the page name and the package id.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent page = next(activity, ExplainActivity.class);
            assertEquals(titles[i], page.getStringExtra("titleStr"));
            assertEquals("http://www.travel-service.example/yiyou/index.php/packages/html/" + pages[i] + "/101", page.getStringExtra("webUrl"));
        }
        activity.findViewById(R.id.product_toreserve).performClick();
        Intent reserve = next(activity, ReservationsNowActivity.class);
        // The five extras are joined with spaces so one assertion shows them all; a missing extra
        // would appear as "null".
        assertEquals("101 三亚五日游 20 30 0", reserve.getStringExtra("id") + " " + reserve.getStringExtra("name1") + " "
                + reserve.getStringExtra("exp") + " " + reserve.getStringExtra("back") + " " + reserve.getStringExtra("default_adult_num"));
        assertEquals(2, ((List<?>) reserve.getSerializableExtra("serializeble")).size());

        activity.findViewById(R.id.product_toservice).performClick();
        // With user 1 logged in, the customer-service dialog names the user.
        assertEquals("正在为 张三 接通客服", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        activity.findViewById(R.id.common_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowestPriceIsNumericAndReserveNeedsLogin() {
        // The prices are stored as strings. Compared as text, "1200" sorts before "980", so a
        // label of ￥980 below proves the lowest price is found by number.
        synchronized (backend) {
            JsonArray times = backend.data().getAsJsonArray("packages").get(0).getAsJsonObject().getAsJsonArray("time_infos");
            times.get(0).getAsJsonObject().addProperty("product_price", "1200");
            times.get(1).getAsJsonObject().addProperty("product_price", "980");
        }
        ProductDetailsActivity activity = open("0");
        assertEquals("￥980/人起", ((TextView) activity.findViewById(R.id.product_details_price_txt)).getText().toString());
        // With user_id "0", reserving sends the user to LogintoActivity and closes the details
        // screen.
        activity.findViewById(R.id.product_toreserve).performClick();
        next(activity, LogintoActivity.class);
        assertTrue(activity.isFinishing());
    }
}
