/*
 * Opens the guide list screen for one area with the test backend running. It checks the title, the
 * two package rows, and that the sold-out row is disabled with its mask and badge shown. A tap
 * while logged out leads to login; after loginUser1 the same tap opens product details carrying
 * the product id and user id. Pull-to-refresh keeps both rows, also after the backend has stopped.
 */
package lvyou.yxh.com.mylvyou.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import lvyou.yxh.com.mylvyou.*;
import lvyou.yxh.com.mylvyou.activity.guide.ProductDetailsActivity;
import lvyou.yxh.com.mylvyou.fragment.HomeFragmentTest;
import lvyou.yxh.com.mylvyou.login.LogintoActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private stub.backend.BackendServer backend;

    @Before
    public void setUp() {
        // The handle is kept so the test can stop the backend before the second refresh.
        backend = TestSupport.reset();
    }

    @Test
    public void listsTheRowsPackagesMasksSoldOutAndOpensDetailsOrLogin() throws Exception {
        // user_id 0 is passed in here, yet the details intent later carries 1, which matches the
        // login state set by loginUser1.
        Intent start = new Intent().putExtra("strTitle", "西南").putExtra("strId", "22")
                .putExtra("strType", "price").putExtra("user_id", "0");
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, start).setup().get();
        assertEquals("西南", ((android.widget.TextView) activity.findViewById(R.id.common_title_text)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.guide_recycler);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2));
        assertEquals("[丽江大理六日游, ￥3280/人, 九寨沟四日游, ￥1880/人]", Host.texts(list).toString());
        View open = list.getChildAt(0), soldOut = list.getChildAt(1);
        assertTrue(open.isEnabled());
        assertFalse(soldOut.isEnabled());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.background_mask).getVisibility());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.img_guide_soldout).getVisibility());

        // Nobody is logged in after reset, so the tap starts the login screen.
        open.performClick();
        assertEquals(LogintoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.loginUser1();
        open.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("102 1", details.getStringExtra("strId") + " " + details.getStringExtra("user_id"));

        HomeFragmentTest.pull((SwipeRefreshLayout) activity.findViewById(R.id.guide_swiperefresh));
        // A successful refresh leaves the count at 2, so the rows are not appended twice.
        assertEquals(2, list.getAdapter().getItemCount());
        backend.stop(); // a failed refresh stops the spinner too
        HomeFragmentTest.pull((SwipeRefreshLayout) activity.findViewById(R.id.guide_swiperefresh));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
