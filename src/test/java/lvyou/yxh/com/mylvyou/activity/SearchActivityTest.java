/*
 * Checks the search screen's area list and the two-column picture grid inside each area. Tapping a
 * picture must open the second search screen with that place's title and its packages.
 */
package lvyou.yxh.com.mylvyou.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import lvyou.yxh.com.mylvyou.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import stub.host.Host;

/**
 * A very tall screen lets every area row lay out at once, so Host.texts sees them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void areasShowTheirGridsAndAPictureListsItsPackages() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView areas = activity.findViewById(R.id.searchlst_show);
        assertTrue(Host.waitFor(() -> Host.texts(areas).contains("Jiuzhaigou")));
        // Each area's name is followed by its places, with each place listed under two names.
        assertEquals("[海滨, 三亚, Sanya, 厦门, Xiamen, 桂林, Guilin, 西南, 丽江, Lijiang, 九寨沟, Jiuzhaigou]",
                Host.texts(areas).toString());
        RecyclerView grid = areas.getChildAt(0).findViewById(R.id.searce_listitem_recycler);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The first picture in the first area's grid; the next screen's title shows that place.
        grid.getChildAt(0).findViewById(R.id.sevice_griditem_showimg).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchTwoActivity.class.getName(), next.getComponent().getClassName());
        SearchTwoActivity two = Robolectric.buildActivity(SearchTwoActivity.class, next).setup().get();
        assertEquals("三亚", ((android.widget.TextView) two.findViewById(R.id.common_title_text)).getText().toString());
        RecyclerView found = two.findViewById(R.id.search_minute_recycler);
        assertTrue(Host.waitFor(() -> found.getChildCount() > 0));
        assertEquals("[三亚五日游, ￥2680/人]", Host.texts(found).toString());
    }
}
