/*
 * Drives the passenger-list screen against the test backend with user 1 logged in. Each test opens
 * the screen through open and waits on rows for the list to settle. It uses run to launch, fill
 * and confirm a child screen, then feeds a result back so the list reloads. The checks cover
 * adding, editing and deleting, a save that is refused or cannot reach the server, and single
 * selection in order mode, whose pick is posted on the EventBus.
 */
package lvyou.yxh.com.mylvyou.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import java.util.Arrays;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.event.SelectPassengerEvent;
import lvyou.yxh.com.mylvyou.reservation.AddPersonActivity;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class CommonTravellerActivityTest {
    private CommonTravellerActivity activity;
    private ListView list;
    /**
     * Set by onEvent only while this test object is registered on the EventBus.
     */
    private SelectPassengerEvent picked;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.loginUser1();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(CommonTravellerActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.common_traveller_list);
    }

    private List<String> rows(int count) {
        // Flattens each row's texts in order, so two rows give four strings: name, sex, name, sex.
        assertTrue(Host.waitFor(() -> list.getChildCount() == count));
        return Host.texts(list);
    }

    /** Runs the screen the control starts: fills (id, text) pairs, taps, confirms; hands the result back. */
    private void run(Class<?> type, View control, int tap, Object... fields) {
        control.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity((Class<Activity>) type, started).setup().get();
        // Reads fields in pairs: fields[i] is an EditText id and fields[i+1] its text.
        for (int i = 0; i < fields.length; i += 2) ((EditText) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        screen.findViewById(tap).performClick();
        // A confirmation dialog, if the tap opened one, is accepted so the screen can go on and
        // finish.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(Host.waitFor(screen::isFinishing));
        // The result code is always RESULT_CANCELED, yet the list is expected to reload, as the
        // row checks that follow show.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void listsAddsEditsAndDeletesPassengers() {
        open(new Intent());
        assertEquals(Arrays.asList("张三", "男", "王芳", "女"), rows(2));
        run(AddPersonActivity.class, activity.findViewById(R.id.common_traveller_add), R.id.common_title_button2,
                R.id.add_person_name, "赵六", R.id.add_person_xing, "男", R.id.add_person_zhenfenzheng, "110101200001011111");
        assertEquals("添加出行人成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("张三", "男", "王芳", "女", "赵六", "男"), rows(3));

        run(ModifyTravellerActivity.class, list.getChildAt(1).findViewById(R.id.commonTPost), R.id.common_title2_button2,
                R.id.passengerName, "王芳芳", R.id.passengerCardNo, "110101199103030000");
        assertTrue(Host.waitFor(() -> Host.texts(list).contains("王芳芳")));
        // Row 2 is the passenger added above; deleting it brings the list back to two rows.
        run(ModifyTravellerActivity.class, list.getChildAt(2).findViewById(R.id.commonTPost), R.id.passengerDelete);
        assertEquals(Arrays.asList("张三", "男", "王芳芳", "女"), rows(2));
    }

    @Test
    public void aRefusedOrFailedSaveStaysOpenToTryAgain() {
        // Reset again only to get the backend handle; the reset in setUp has already run.
        BackendServer backend = TestSupport.reset();
        TestSupport.loginUser1();
        open(new Intent());
        rows(2);
        list.getChildAt(0).findViewById(R.id.commonTPost).performClick();
        Activity screen = Robolectric.buildActivity(ModifyTravellerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View save = screen.findViewById(R.id.common_title2_button2);
        ((EditText) screen.findViewById(R.id.passengerName)).setText("");
        save.performClick();
        assertTrue(Host.waitFor(save::isEnabled));
        assertEquals("信息填写错误", ShadowToast.getTextOfLatestToast());
        // With the backend stopped the request fails, and the network-error toast appears instead.
        backend.stop();
        save.performClick();
        assertTrue(Host.waitFor(save::isEnabled));
        assertEquals("网络存在问题", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Subscribe
    public void onEvent(SelectPassengerEvent event) {
        picked = event;
    }

    @Test
    public void orderModeChecksOneAtATimeAndHandsItBack() {
        open(new Intent().putExtra("fromOrder", true));
        rows(2);
        View ok = activity.findViewById(R.id.common_traveller_ok);
        ok.performClick();
        assertEquals("请选择出行人", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Clicks row 0, then row 1, then row 1 again. Checking row 1 unchecks row 0, and the
        // repeat click leaves row 1 checked.
        for (int row : new int[]{0, 1, 1}) list.getChildAt(row).findViewById(R.id.fromOrderCheck).performClick();
        // Waits 300ms unconditionally so posted list updates run before the checks.
        Host.waitFor(() -> false, 300);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.fromOrderCheck)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.fromOrderCheck)).isChecked());

        // Registered only around the OK click, so picked holds just the event that click posts.
        EventBus.getDefault().register(this);
        ok.performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("王芳", picked.getDataBean().getName());
        assertTrue(activity.isFinishing());
    }
}
