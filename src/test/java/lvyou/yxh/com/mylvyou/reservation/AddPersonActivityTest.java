/*
 * Opens AddPersonActivity with the extras of an already stored passenger and checks how saving
 * treats that passenger. A sex extra of "0" is shown as "女". An emptied name is refused with a
 * toast and the screen stays open. With a new name the screen finishes, and the backend's
 * passenger list keeps its size, with the entry at index 1 (passenger_id 302) renamed. So saving
 * under an existing id number updates that passenger instead of adding one.
 */
package lvyou.yxh.com.mylvyou.reservation;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.*;

import java.util.Arrays;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AddPersonActivityTest {
    @Test
    public void sameIdNumberUpdatesThatPassengerAndEmptyNameIsRefused() {
        BackendServer backend = TestSupport.reset();
        TestSupport.loginUser1();
        Intent intent = new Intent().putExtra("idnumber", "110101199103033456").putExtra("name", "王芳")
                .putExtra("sex", "0").putExtra("dizhi", "广州天河路1号").putExtra("phon", "13800000003");
        AddPersonActivity a = Robolectric.buildActivity(AddPersonActivity.class, intent).setup().get();
        EditText name = (EditText) a.findViewById(R.id.add_person_name);
        assertEquals("女", ((EditText) a.findViewById(R.id.add_person_xing)).getText().toString());

        name.setText("");
        // common_title_button2 is the save action in the title bar, used for both the refused and
        // the accepted save.
        a.findViewById(R.id.common_title_button2).performClick();
        assertTrue(Host.waitFor(() -> "信息填写错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());

        name.setText("王小芳");
        a.findViewById(R.id.common_title_button2).performClick();
        assertTrue(Host.waitFor(a::isFinishing));
        // Locks the backend while reading its data, the same monitor the other tests use when they
        // edit it.
        synchronized (backend) {
            JsonArray passengers = backend.data().getAsJsonArray("passengers");
            // Still 3 passengers: the save replaced an existing entry instead of adding a new one.
            assertEquals(3, passengers.size());
            JsonObject updated = passengers.get(1).getAsJsonObject();
            assertEquals(Arrays.asList("302", "王小芳", "0"), Arrays.asList(updated.get("passenger_id").getAsString(),
                    updated.get("name").getAsString(), updated.get("sex").getAsString()));
        }
    }
}
