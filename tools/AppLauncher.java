// Not part of the Maven build (tools/ is no source root): run by tools/run-app.sh. It does the
// host's part for one run of the app under Robolectric: it launches SplashActivity as the launcher
// does, answers the permission request as a user who allows, lets the main looper run, starts each
// activity the app asks for, and prints each screen it reaches, saved as target/screen-N.png.
// A main() runs it through JUnitCore (Robolectric needs its runner to build the sandbox).
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.activity.SplashActivity;
import com.garririx.flawsweeper.base.CommonFragmentActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        for (int n = 1; intent != null; n++) {
            if (intent.getComponent() == null) {
                System.out.println("asks Android for " + intent);
                break;
            }
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                System.out.println("permissions allowed: " + String.join(", ", asked.requestedPermissions));
                host.getNextStartedActivity();
                host.grantPermissions(asked.requestedPermissions);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            intent = null;
            for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = host.getNextStartedActivity();
            }
            save(screen, n);
        }
    }

    private static void save(Activity screen, int n) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screen-" + n + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String name = screen.getClass().getSimpleName();
        if (screen instanceof CommonFragmentActivity) {
            TextView title = screen.findViewById(com.garririx.flawsweeper.R.id.tv_title_bar_title);
            name += " [" + ((Class<?>) screen.getIntent().getSerializableExtra(CommonFragmentActivity.EXTRA_FRAGMENT)).getSimpleName()
                    + ", title \"" + title.getText() + "\"]";
        }
        System.out.println("screen " + n + ": " + name + (screen.isFinishing() ? " (finished)" : "") + " -> " + file);
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Robolectric leaves non-daemon threads behind: exit explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
