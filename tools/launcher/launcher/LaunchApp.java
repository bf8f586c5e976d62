package launcher;

import android.app.Activity;
import android.app.Dialog;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * The body of the start command ({@link AppLauncher}; not a test: surefire skips the name).
 * Starts the server replacement, points the app's own server setting at it, starts the app's
 * launcher activity and follows the app from screen to screen, taking the user's steps on the way.
 * For each screen reached it prints the visible views and, with native graphics, writes a PNG.
 *
 * System properties: app.steps (';'-separated: "type:ID=TEXT", "click:ID", "tap:TEXT",
 * "wait:MILLIS", "back"), app.shots (folder for the PNGs, default target/screens),
 * app.qualifiers (default w360dp-h640dp-xhdpi).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2")
public class LaunchApp {
    private int shot;
    private Object lastScreen;

    @Test
    public void run() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers", "w360dp-h640dp-xhdpi"));
        StubServer server = AppDriver.serve();
        System.out.println("server replacement at " + server.baseUrl() + " (push channel on port " + server.pushPort() + ")");
        AppDriver app = new AppDriver();
        app.launch();
        show(app, "start");
        for (String step : System.getProperty("app.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("step " + step);
            if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                app.type(kv[0], kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("click:")) {
                app.click(step.substring(6));
            } else if (step.startsWith("tap:")) {
                app.clickText(step.substring(4));
            } else if (step.startsWith("wait:")) {
                app.settle(Long.parseLong(step.substring(5)));
            } else if (step.equals("back")) {
                app.back();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            show(app, step);
        }
        if (lastScreen != null) show(app, "end");
    }

    private void show(AppDriver app, String after) throws Exception {
        Activity screen = app.current();
        Dialog dialog = app.topDialog();
        Object now = dialog != null ? dialog : screen;
        if (now == lastScreen && !"end".equals(after)) return;
        lastScreen = "end".equals(after) ? null : now;
        System.out.println(app.dump());
        if (screen == null) return;
        if (this instanceof Legacy) {
            System.out.println("(no screenshot: Robolectric's native graphics has no library for this machine)");
            return;
        }
        String name = String.format("%02d-%s%s.png", ++shot, screen.getClass().getSimpleName(),
                dialog == null ? "" : "-" + dialog.getClass().getSimpleName());
        File png = app.png(new File(System.getProperty("app.shots", "target/screens"), name));
        System.out.println("screenshot " + png.getAbsolutePath());
    }

    /** True where nativeruntime-dist-compat has a native library for this machine. */
    public static boolean nativeGraphicsAvailable() {
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").toLowerCase();
        boolean x64 = arch.equals("amd64") || arch.equals("x86_64");
        return os.contains("mac") || ((os.contains("linux") || os.contains("windows")) && x64);
    }

    /** The same in legacy graphics mode: views only. */
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class Legacy extends LaunchApp {}
}
