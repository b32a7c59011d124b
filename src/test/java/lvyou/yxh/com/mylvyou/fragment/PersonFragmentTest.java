/*
 * Checks MainActivity's person tab logged out and logged in against the stub backend.
 * openPersonTab switches tabs and stores the PersonFragment's view in tab. tapAll taps the entries
 * in ENTRIES order and checks each started screen. After a screen returns RESULT_OK, the tab asks
 * the server for the profile again; the last test closes the screen before that answer arrives.
 */
package lvyou.yxh.com.mylvyou.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.*;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.activity.*;
import lvyou.yxh.com.mylvyou.login.LogintoActivity;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.user.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    /**
     * The order here is the order tapAll matches against the screen classes it is given.
     */
    private static final int[] ENTRIES = {R.id.person_iconc, R.id.checkBox, R.id.checkBox2, R.id.checkBox3,
            R.id.checkBox4, R.id.checkBox5, R.id.common_title_button2};
    private BackendServer backend;
    private ActivityController<MainActivity> screen;
    private MainActivity activity;
    private View tab;

    @Before
    public void setUp() {
        backend = TestSupport.reset();
    }

    private void openPersonTab() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        activity.findViewById(R.id.rb_main_person).performClick();
        // A fixed 200 ms pause lets the tab switch's fragment work finish before its view is
        // looked up; tab stays null if no PersonFragment is found.
        Host.waitFor(() -> false, 200);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) tab = f.getView();
        }
    }

    /** Taps each entry and checks the screen it starts; returns the last started intent. */
    private Intent tapAll(Class<?>... screens) {
        Intent started = null;
        for (int i = 0; i < ENTRIES.length; i++) {
            tab.findViewById(ENTRIES[i]).performClick();
            started = shadowOf(activity).getNextStartedActivity();
            // Math.min lets the last class given stand for all remaining entries, so one class
            // means every entry opens that screen.
            assertEquals(screens[Math.min(i, screens.length - 1)].getName(), started.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void loggedOutShowsPlaceholderAndEveryEntryOpensLogin() {
        openPersonTab();
        assertTrue(Host.texts(tab).contains("未登录"));
        ImageView avatar = (ImageView) tab.findViewById(R.id.person_iconc);
        assertEquals(R.mipmap.avatar_2, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        tapAll(LogintoActivity.class);
    }

    @Test
    public void loggedInOpensEachScreenAndRefreshesHeaderFromServerOnReturn() {
        TestSupport.loginUser1();
        // An avatar URL makes the header load a picture; the wait below passes once the drawable
        // is no longer the avatar_2 placeholder.
        KeyManager.getKeyManager().setUser_profile("http://www.travel-service.example/images/avatar_1.png");
        openPersonTab();
        TextView nick = (TextView) tab.findViewById(R.id.person_nickname);
        ImageView avatar = (ImageView) tab.findViewById(R.id.person_iconc);
        assertEquals("小张", nick.getText().toString());
        assertTrue(Host.waitFor(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.avatar_2));
        Intent last = tapAll(PersonallActivity.class, MyYuEActivity.class, MyReservateActivity.class,
                MyYouHuiQuanActivity.class, CommonTravellerActivity.class, PersonallActivity.class, SettingsActivity.class);
        synchronized (backend) {
            // The nickname is emptied on the server; after the OK result the tab reloads, and the
            // nickname field shows the user's name in its place.
            backend.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("nickname", "");
        }
        shadowOf(activity).receiveResult(last, Activity.RESULT_OK, null);
        assertTrue(Host.waitFor(() -> nick.getText().toString().equals("张三")));
    }

    @Test
    public void aProfileAnswerAfterTheScreenClosedOnlyFillsTheCache() {
        synchronized (backend) {
            backend.data().remove("home"); // no picture loaded yet: the image loader is not made
        }
        openPersonTab();
        // Logged out, this entry opens login; logging in before the result arrives makes the
        // return ask the server for the profile.
        tab.findViewById(R.id.checkBox).performClick();
        TestSupport.loginUser1();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The screen is destroyed while that request is still running; its answer must still land
        // in KeyManager.
        screen.pause().stop().destroy();
        assertTrue(Host.waitFor(() -> !KeyManager.getKeyManager().getUser_profile().isEmpty()));
        // A short pause gives any late callback the chance to run while this test is still active.
        Host.waitFor(() -> false, 300);
    }
}
