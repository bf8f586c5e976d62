package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;
import com.syrino.cmf.sdp.SdkServer;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

/**
 * The body of the start command ({@link AppLauncher}; not a test: surefire skips the name).
 * Starts the server replacement, points the app's own server setting at it, starts the app's
 * launcher activity and follows the app from screen to screen, taking the user's steps on the way.
 * For each screen reached it prints the visible views and, with native graphics, writes a PNG.
 *
 * System properties: app.steps (';'-separated: "type:ID=TEXT", "click:ID", "tap:TEXT",
 * "wait:MILLIS", "back", "pick:FILE" = the system picker or camera that the app opened answers with this file), app.shots (folder for the PNGs, default target/screens),
 * app.qualifiers (default w360dp-h640dp-xhdpi), app.hearing (a trial code: its judge, judge01, has
 * opened its hearing on another device before the app starts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2")
public class LaunchApp {
    private int shot;
    private Object lastScreen;
    private Object lastSystemScreen;
    private int toastsShown;

    @Test
    public void run() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers", "w360dp-h640dp-xhdpi"));
        StubServer server = AppDriver.serve();
        System.out.println("server replacement at " + server.baseUrl() + " (push channel on port " + server.pushPort() + ")");
        String hearing = System.getProperty("app.hearing");
        if (hearing != null) System.out.println("hearing of trial " + hearing + ": meeting " + openHearing(server, hearing));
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
            } else if (step.startsWith("pick:")) {
                pick(app, new File(step.substring(5)));
            } else if (step.equals("back")) {
                app.back();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            show(app, step);
        }
        if (lastScreen != null) show(app, "end");
    }

    /**
     * The system screen answers with the file: a picker with its uri; a camera, as a device's does,
     * writes it to the output that the intent names, or else returns its picture as the thumbnail "data".
     */
    private static void pick(AppDriver app, File file) throws Exception {
        Intent asked = app.systemScreen();
        if (asked == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            return;
        }
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            app.answer(Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath())));
            return;
        }
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(file.toPath()));
        }
        app.answer(Activity.RESULT_OK, null);
    }

    /** judge01 opens the trial's hearing on the SDK stand-in, and the server links the meeting to the trial. */
    private static int openHearing(StubServer server, String trialCode) throws Exception {
        int id = SdkServer.get().openMeeting("U1001", "张法官", trialCode);
        String token = post(server, "main/appLogin.action", "{\"loginName\":\"judge01\",\"password\":\"Judge@123\"}", null);
        post(server, "rtptrialmeet/insertTrialMeet.action", "{\"trialCode\":\"" + trialCode + "\",\"meetingDomainCode\":\""
                + SdkServer.get().domainCode() + "\",\"meetingId\":\"" + id + "\",\"mediaMode\":1,\"meetingStatus\":1}", token);
        return id;
    }

    /** Posts JSON to a route of the server replacement; the session token it answers with. */
    private static String post(StubServer server, String route, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null) c.setRequestProperty("hyusertoken", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        return c.getHeaderField("hyusertoken");
    }

    private void show(AppDriver app, String after) throws Exception {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("toast \"" + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text") + '"');
        }
        if (app.systemScreen() != lastSystemScreen) {
            lastSystemScreen = app.systemScreen();
            System.out.println("system screen " + app.systemScreen().toUri(0)); // a viewer, picker, settings …
        }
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
