package lvyou.yxh.com.mylvyou;

import android.Manifest;
import android.os.Handler;
import android.os.HandlerThread;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.backend.BackendServer;
import stub.host.Host;
import stub.pay.PayService;

/** Shared start of every test: fresh backend state, storage permissions, nobody logged in, new image loader. */
public final class TestSupport {
    private static final List<Object> countdowns = new ArrayList<>();

    private TestSupport() {
    }

    /** A screen whose 60 s SMS countdown thread outlives the test; see stopCountdowns. */
    public static <T> T countdown(T activity) {
        countdowns.add(activity);
        return activity;
    }

    /** Sends the remaining ticks of those countdowns to a background looper, away from later tests. */
    public static void stopCountdowns() throws ReflectiveOperationException {
        HandlerThread thread = new HandlerThread("countdown");
        thread.start();
        for (Object activity : countdowns) {
            Field handler = activity.getClass().getDeclaredField("handler");
            handler.setAccessible(true);
            handler.set(activity, new Handler(thread.getLooper()));
        }
        countdowns.clear();
    }

    public static BackendServer reset() {
        BackendServer backend = Host.startBackend();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setStatic(KeyManager.class, "keyManager", null);
        // a load left in flight by an earlier test never completes: start with a new Picasso
        setStatic(Picasso.class, "singleton", null);
        UserStateManager.getInstance().setLogined(false);
        setPaid(false);
        return backend;
    }

    /** The one way to make the payment stand-in answer paid: from test code. */
    public static void setPaid(boolean paid) {
        setStatic(PayService.class, "paid", paid);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The state LoginActivity leaves for data-file user 1 (13800000001 / 123456, code YY20260001). */
    public static void loginUser1() {
        KeyManager keyManager = KeyManager.getKeyManager();
        keyManager.setUserId("1");
        keyManager.setPhoneName("13800000001");
        keyManager.setPassword("123456");
        keyManager.setKey("YY20260001");
        keyManager.setStatee("1");
        keyManager.setName("张三");
        keyManager.setNickname("小张");
        UserStateManager.getInstance().setLogined(true);
    }
}
