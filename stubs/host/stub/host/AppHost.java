/*
 * The app's start command under its host: starts the backend stand-in, launches MainActivity as the
 * launcher would, lets the home screen load, prints the texts it shows and saves a screenshot to
 * target/screenshots/home.png. Run it with the README's start command.
 */
package stub.host;

import android.Manifest;
import android.widget.ListView;

import java.io.File;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void start() throws Exception {
        Host.startBackend();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView rows = activity.findViewById(R.id.home_listview_show);
        Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        Host.waitFor(() -> false, 3000);
        System.out.println("== home screen ==");
        for (String text : Host.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = new File("target/screenshots/home.png");
        Host.screenshot(activity, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
