/*
 * Checks that the guide info screen shows its fixed title and that the back control closes it.
 */
package lvyou.yxh.com.mylvyou.activity;

import static org.junit.Assert.*;
import android.widget.TextView;
import lvyou.yxh.com.mylvyou.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class GuideInfoActivityTest {
    @Test
    public void showsItsTitleAndBackCloses() {
        // Built without an intent, so the title does not depend on extras.
        GuideInfoActivity activity = Robolectric.buildActivity(GuideInfoActivity.class).setup().get();
        assertEquals("导游信息", ((TextView) activity.findViewById(R.id.common_title_text)).getText().toString());
        activity.findViewById(R.id.common_title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
