/*
 * Checks MainActivity's home list against the stub backend: the tile headers, the rows, and the
 * GuideActivity extras each tap sends. The tests also cover how the header depends on the number
 * of tiles, and what a failed load or refresh leaves behind. pull triggers SwipeRefreshLayout's
 * listener directly and waits for the refresh to end; guide checks the intent started next. Every
 * test resets the backend first, and headerLayoutFollowsTheTileCount resets it again for each tile
 * count.
 */
package lvyou.yxh.com.mylvyou.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.lang.reflect.Field;
import lvyou.yxh.com.mylvyou.*;
import lvyou.yxh.com.mylvyou.activity.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeFragmentTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Pull to refresh as the SwipeRefreshLayout reports it, then wait for the spinner to stop. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener is private with no getter, so reflection fetches it and calls onRefresh
        // without a touch gesture. Setting refreshing to true first makes the later wait for it to
        // end mean the handler has finished.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(Host.waitFor(() -> !swipe.isRefreshing()));
    }

    /** The GuideActivity just started: "title id type user_id". */
    private static void guide(MainActivity activity, String extras) {
        // Pops the next started intent. The four extras are joined with spaces; an absent extra
        // reads as "null".
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(extras, i.getStringExtra("strTitle") + " " + i.getStringExtra("strId") + " " + i.getStringExtra("strType") + " " + i.getStringExtra("user_id"));
    }

    @Test
    public void homeShowsTilesAndRowsAndOpensGuideAndSearch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.home_listview_show);
        // The count of 6 includes the header views, and the row text shows the rows have arrived,
        // not only the headers.
        assertTrue(Host.waitFor(() -> list.getCount() == 6 && Host.texts(list).contains("周末出发")));
        assertEquals("[搜索目的地, 海岛度假, 阳光沙滩, 古城漫游, 慢下来, 山水画廊, 江上泛舟, 秘境探索, 高原湖泊, 双人出行, 情侣套餐, 亲子游, "
                + "寓教于乐, 特价专区, 限时优惠, 周末出发, 说走就走, 华南, 海滨与山水, 西南, 雪山与古城]", Host.texts(list).toString());
        // The rows at positions 3 and 4 are built from different root view types.
        assertTrue(list.getChildAt(3) instanceof LinearLayout && list.getChildAt(4) instanceof FrameLayout);
        // Tile pictures load asynchronously; the sixth is waited for before tapping.
        assertTrue(Host.waitFor(() -> ((ImageView) activity.findViewById(R.id.img_home_head6)).getDrawable() != null));

        activity.findViewById(R.id.img_home_head1).performClick();
        guide(activity, "海岛度假 1 price 0");
        // With two header views, position 2 is the first data row and position 4 the third.
        list.performItemClick(null, 2, 2);
        guide(activity, "特价专区 7 price 0");
        list.performItemClick(null, 4, 4);
        guide(activity, "华南 21 price 0");
        activity.findViewById(R.id.search_layout).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After a refresh the count is still 6, so rows are replaced rather than appended;
        // position 5 is then the last row.
        pull((SwipeRefreshLayout) activity.findViewById(R.id.home_swipe));
        assertEquals(6, list.getCount());
        list.performItemClick(null, 5, 5);
        guide(activity, "西南 22 price 0");
    }

    @Test
    public void headerLayoutFollowsTheTileCount() {
        // Index 0 is unused so that images[n] and names[n] belong to tile n.
        int[] images = {0, R.id.img_home_head1, R.id.img_home_head2, R.id.img_home_head3, R.id.img_home_head4,
                R.id.img_home_head5, R.id.img_home_head6};
        String[] names = {"", "海岛度假", "古城漫游", "山水画廊", "秘境探索", "双人出行", "亲子游"};
        for (int n = 3; n <= 6; n++) {
            // A fresh reset for each n, so each pass truncates the full tile list again rather
            // than the one left by the previous pass.
            BackendServer backend = TestSupport.reset();
            TestSupport.loginUser1();
            synchronized (backend) {
                JsonArray price = backend.data().getAsJsonObject("home").getAsJsonArray("price");
                while (price.size() > n) price.remove(price.size() - 1);
            }
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.home_listview_show);
            // Two header views appear for any n from 3 to 6. Tiles 1 to n must exist and the rest
            // must not; the last tile opens a guide with id n and user_id 1.
            assertTrue(Host.waitFor(() -> list.getHeaderViewsCount() == 2));
            for (int i = 1; i <= 6; i++) {
                assertEquals("tile " + i + " of " + n, i <= n, list.findViewById(images[i]) != null);
            }
            assertTrue(Host.texts(list).contains(names[n]));
            activity.findViewById(images[n]).performClick();
            guide(activity, names[n] + " " + n + " price 1");
        }
    }

    @Test
    public void headerTapsOpenNothingAndRowsOpenTheirGuideAfterAFailedLoadOrRefresh() throws Exception {
        BackendServer backend = TestSupport.reset();
        JsonElement home;
        synchronized (backend) {
            // With the home data removed the first load fails; the removed element is kept so it
            // can be put back.
            home = backend.data().remove("home");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.home_listview_show);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.home_swipe);
        // A failed load leaves nothing to wait for, so this is a fixed one-second pause.
        Host.waitFor(() -> false, 1000);
        assertEquals(1, list.getCount());
        synchronized (backend) {
            backend.data().add("home", home);
        }
        pull(swipe);
        // Taps on header positions start no screen.
        for (int header = 0; header < list.getHeaderViewsCount(); header++) list.performItemClick(null, header, header);
        assertNull(shadowOf(activity).getNextStartedActivity());
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, first);
        guide(activity, "特价专区 7 price 0");
        // A second failed refresh keeps the rows from the earlier successful one, so the first row
        // still opens its guide.
        synchronized (backend) {
            backend.data().remove("home");
        }
        pull(swipe);
        list.performItemClick(null, first, first);
        guide(activity, "特价专区 7 price 0");
    }

    @Test
    public void fewerThanThreeTilesGetNoGuideHeader() {
        // With only two tiles there is no tile header: the count drops to 5, img_home_head1 is
        // absent, and the first row sits at position 1.
        BackendServer backend = TestSupport.reset();
        synchronized (backend) {
            JsonArray price = backend.data().getAsJsonObject("home").getAsJsonArray("price");
            while (price.size() > 2) price.remove(price.size() - 1);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.home_listview_show);
        assertTrue(Host.waitFor(() -> list.getCount() == 5));
        assertNull(activity.findViewById(R.id.img_home_head1));
        list.performItemClick(null, 1, 1);
        guide(activity, "特价专区 7 price 0");
    }
}
