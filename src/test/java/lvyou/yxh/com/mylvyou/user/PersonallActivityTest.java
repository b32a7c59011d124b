/*
 * Drives the personal-details screen against the backend that TestSupport.reset returns. One test
 * edits fields, picks a sex on the wheel dialog, and saves first with the server down and then up.
 * The other changes the avatar through the gallery or the camera, then crop and upload. setUp puts
 * sex and city into KeyManager before the activity is built, so the screen shows them from
 * creation. Each test checks both KeyManager and the server's JSON state.
 */
package lvyou.yxh.com.mylvyou.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.*;

import java.io.*;
import java.util.Arrays;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.utils.view.WheelView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PersonallActivityTest {
    /**
     * Replaced when a test restarts the server, so server() always reads the instance that is
     * running now.
     */
    private BackendServer backend;
    private PersonallActivity a;
    private ActivityController<PersonallActivity> controller;

    @Before
    public void setUp() {
        backend = TestSupport.reset();
        TestSupport.loginUser1();
        KeyManager.getKeyManager().setSex("1");
        KeyManager.getKeyManager().setCity("广州");
        controller = Robolectric.buildActivity(PersonallActivity.class).setup();
        a = controller.get();
    }

    /**
     * Reads one field of the first entry in the backend's users array, the logged-in user in these
     * tests. It holds the server's lock because requests change that tree on the server's own
     * threads.
     */
    private String server(String field) {
        synchronized (backend) {
            return backend.data().getAsJsonArray("users").get(0).getAsJsonObject().get(field).getAsString();
        }
    }

    @Test
    public void savesEveryFieldWithThePickedSexAndRefreshesTheCache() {
        EditText nick = (EditText) a.findViewById(R.id.personall_nichen);
        TextView sex = (TextView) a.findViewById(R.id.personall_sex);
        assertTrue(Host.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("小张", "张三", "男", "广州", "13800000001")));
        // The nickname field must drop an appended space, so the text compares equal to the cached
        // nickname.
        nick.getText().append(" ");
        assertEquals("小张", nick.getText().toString());
        nick.setText("阿张");
        ((EditText) a.findViewById(R.id.person_dizhi)).setText("西湖路3号");

        sex.performClick();
        WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv);
        // The wheel has no height until its dialog is laid out, and the scroll below is a fraction
        // of that height.
        Host.waitFor(() -> wheel.getHeight() > 0);
        // Scrolling a third of the height and lifting the finger settles the wheel on another row,
        // after which the label must read the female option.
        wheel.scrollTo(0, wheel.getHeight() / 3);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(Host.waitFor(() -> sex.getText().toString().equals("女")));

        backend.stop(); // no network: the screen stays, says so and keeps the edits
        a.findViewById(R.id.common_title2_button2).performClick();
        assertTrue(Host.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        // startBackend reloads state from the data file, so the failed save left nothing behind;
        // the second click must go through and finish the screen.
        backend = Host.startBackend();
        a.findViewById(R.id.common_title2_button2).performClick();
        assertTrue(Host.waitFor(() -> a.isFinishing()));
        assertTrue(Host.waitFor(() -> KeyManager.getKeyManager().getNickname().equals("阿张")));
        // The female option is saved as "0", while setUp's "1" was shown as male.
        assertEquals("0", KeyManager.getKeyManager().getSex());
        assertEquals("西湖路3号", KeyManager.getKeyManager().getAddress());
        // City was never edited, so the server must receive the cached city back unchanged.
        assertEquals(Arrays.asList("0", "广州", "西湖路3号"), Arrays.asList(server("sex"), server("city"), server("address")));
    }

    /**
     * Opens the avatar popup and clicks one of its buttons. Returns the activity that click
     * started, or null if none was started. Every button must close the popup.
     */
    private Intent choose(int button) {
        a.findViewById(R.id.personChangeAvatar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        assertFalse(popup.isShowing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void avatarFromCameraOrGalleryGoesThroughCropAndIsUploaded() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the system's media scanner, asked as the camera intent leaves: keeps the file's uri
        ContentProvider scanner = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
            // Turns the path passed as arg into a file uri under EXTRA_STREAM, so a call to the
            // media provider gets back the photo file's own uri.
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        scanner.attachInfo(RuntimeEnvironment.getApplication(), info);
        // Registered under the media authority, so resolver calls for that authority reach this
        // provider instead of failing.
        ShadowContentResolver.registerProviderInternal("media", scanner);

        // Cancel must close the popup without starting anything.
        assertNull(choose(R.id.PopupwindowCancel));
        Intent pick = choose(R.id.PopupwindowChosePhoto);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery result must lead straight to a new activity whose data is the very uri the
        // gallery returned.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(a).getNextStartedActivity().getData());

        Intent camera = choose(R.id.PopupwindowPhoto);
        // The camera intent names its output file through EXTRA_OUTPUT. The test writes a 40x30
        // JPEG there itself, as the camera would.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        a = controller.recreate().get(); // the system may recreate the screen while the camera is in front
        // The camera returns no data intent, so the recreated activity must still hold the output
        // uri in order to start the crop on that file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        // The crop result carries a bitmap under the extra data, decoded from the same photo,
        // which the activity then uploads.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", BitmapFactory.decodeFile(photo.getPath())));
        // Upload answers hold an address under /uploads/, so its arrival in KeyManager marks the
        // round trip as done. The server's user record must then hold the same address.
        assertTrue(Host.waitFor(() -> KeyManager.getKeyManager().getUser_profile().contains("/uploads/")));
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(KeyManager.getKeyManager().getUser_profile(), server("user_profile"));
        ImageView img = (ImageView) a.findViewById(R.id.person_iconimg);
        assertTrue(Host.waitFor(() -> img.getDrawable() != null && shadowOf(img.getDrawable()).getCreatedFromResId() != R.mipmap.avatar_3));
    }
}
