package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import com.yanzhenjie.permission.bridge.BridgeService;
import com.yanzhenjie.permission.task.WaitDialog;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.shadows.ShadowActivity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import com.syrino.cmf.sdp.SdkServer;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.dao.LoginDao;
import com.syrino.ecs_c04.logic.network.RetrofitHttp;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.ecs_c04.view.dialog.WaitingDialog;
import java.net.URL;
import stubserver.StubServer;

/**
 * Runs the app inside Robolectric the way a user does: starts the manifest's launcher activity,
 * follows every activity the app starts, lets time pass (the main looper's clock and the real
 * threads that do network work), finds views by id name in the top dialog or the current screen,
 * types and clicks. Used by the start command ({@link LaunchApp}) and by the job tests.
 */
public final class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<String> refused = new HashSet<>();
    private final Set<Object> answered = new HashSet<>();
    /** The top screen while its task is in the background (moveTaskToBack), else null. */
    private ActivityController<? extends Activity> background;
    /** For each screen started for a result, and for the system screen open for one: {caller, intent}. */
    private final Map<Object, Object[]> forResult = new HashMap<>();
    private Intent systemScreen;
    private long lastTap;

    public AppDriver() {
        // The permission library asks through its own bound service and a screen of its own.
        IBinder bridge = Robolectric.buildService(BridgeService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class), bridge);
        // A new app process: FileProvider has not yet cached the folders it shares (new ones here).
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The user answers "deny" to these permissions when the app asks (all others: "allow"). */
    public void refuse(String... permissions) {
        refused.addAll(Arrays.asList(permissions));
    }

    /**
     * Starts the server replacement on free ports of 127.0.0.1 and points the app's own settings at
     * it, as a user does on the server address screen (address, port, path; the RTP address; the
     * bandwidth probe's address). The video-SDK stand-in gets the server's media domain.
     */
    public static StubServer serve() throws Exception {
        StubServer server = StubServer.start(0, 0);
        URL base = new URL(server.baseUrl());
        String ip = base.getProtocol() + "://" + base.getHost();
        String port = String.valueOf(base.getPort());
        ServiceCreator.INSTANCE.setIp(ip);
        ServiceCreator.INSTANCE.setPort(port);
        ServiceCreator.INSTANCE.setDomain(base.getPath());
        ServiceCreator.INSTANCE.setRTP_URL(server.rootUrl());
        Repository.INSTANCE.saveIp(ip);
        Repository.INSTANCE.savePort(port);
        Repository.INSTANCE.saveDomain(base.getPath());
        Repository.INSTANCE.saveHttpPath(server.baseUrl());
        ServiceCreator.INSTANCE.refreshHttp();
        RetrofitHttp.INSTANCE.refresh();
        LoginDao.INSTANCE.sharedPreferences().edit().putString("bandwidthTestUrl", server.rootUrl()).apply();
        SdkServer.get().reset();
        SdkServer.get().setDomainCode("F001D");
        return server;
    }

    /** Starts the activity that the manifest marks MAIN/LAUNCHER and lets it settle. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        start(main.setClassName(app, found.get(0).activityInfo.name));
        settle();
        return current();
    }

    /** Starts an activity from the app's intent. */
    private Activity start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) return null; // a system screen (settings, camera, picker): nothing to run here
            component = new ComponentName(app, found.get(0).activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null; // a library's or the system's activity
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) finish(c);
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean fromBack = below != null && below == background;
        if (fromBack) { // the task comes to the front again
            background = null;
            ReflectionHelpers.setField(shadowOf(below.get()), "isTaskMovedToBack", false);
            below.restart().start();
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || info != null && info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        if (below != null && below.get().getClass() == cls && singleTop && !below.get().isFinishing()) {
            (fromBack ? below : below.pause()).newIntent(intent).resume();
            return below.get();
        }
        if (fromBack) below.resume();
        if (below != null) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (below != null && !below.get().isFinishing()) below.stop();
        stack.add(c);
        return c.get();
    }

    /** The activity on top. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets app time pass, following started and finished activities, until the app has been quiet
     * (nothing due on the main looper within 1.5 s, the same screen and dialog, no loading dialog)
     * for 1.5 s of app time, and at most 20 s of app time.
     */
    public void settle() {
        Looper main = Looper.getMainLooper();
        int quiet = 0;
        Object seen = null;
        for (long t = 0; t <= 20_000 && quiet < 15; t += 100) {
            step();
            long next = shadowOf(main).getNextScheduledTaskTime().toMillis();
            Object now = String.valueOf(current()) + topDialog();
            // The app's loading dialog shows while it waits for the server, the permission
            // library's while its task runs on a real thread: the user waits too.
            boolean idle = (next == 0 || next - SystemClock.uptimeMillis() > 1500) && now.equals(seen)
                    && !networkBusy()
                    && !(topDialog() instanceof WaitingDialog) && !(topDialog() instanceof WaitDialog);
            quiet = idle ? quiet + 1 : 0;
            seen = now;
        }
    }

    /** Lets this much app time pass, following started and finished activities. */
    public void settle(long appMillis) {
        for (long t = 0; t <= appMillis; t += 100) step();
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void step() {
        Looper main = Looper.getMainLooper();
        shadowOf(main).idle();
        sleep(15); // real threads (network, SDK callbacks) post back to the main looper
        shadowOf(main).idle();
        follow();
        if (current() != null) giveSurfaces(current().getWindow().getDecorView());
        shadowOf(main).idleFor(Duration.ofMillis(100));
    }

    /** Each shown TextureView gets its surface, as hardware rendering gives it one on a device. */
    private static void giveSurfaces(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextureView && !((TextureView) v).isAvailable() && v.getWidth() > 0) {
            TextureView t = (TextureView) v;
            SurfaceTexture surface = new SurfaceTexture(0);
            ReflectionHelpers.setField(t, "mSurface", surface);
            if (t.getSurfaceTextureListener() != null) {
                t.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, t.getWidth(), t.getHeight());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) giveSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** True while a thread of the app waits on an HTTP exchange, whose reply it posts to the main looper. */
    private static boolean networkBusy() {
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : trace) {
                if (e.getClassName().startsWith("okhttp3.internal.http.")) return true;
            }
        }
        return false;
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity caller = current();
                ShadowActivity.IntentForResult asked = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
                Activity started = start(next);
                if (started == null) systemScreen = next;
                if (asked != null && asked.intent == next && asked.requestCode >= 0) {
                    forResult.put(started == null ? Intent.class : started, new Object[] {caller, next});
                }
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (answerPermissions(c.get())) changed = true;
                if (c == stack.get(stack.size() - 1) && background == null && shadowOf(c.get()).isTaskMovedToBack()) {
                    c.pause().stop(); // the app's task went to the background
                    background = c;
                }
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    finish(c);
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The user's answer to the permission dialog that the activity shows, if any. */
    private boolean answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) return false;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (refused.contains(permission)) {
                results[i] = PackageManager.PERMISSION_DENIED;
                shadowOf(app).denyPermissions(permission);
            } else {
                results[i] = PackageManager.PERMISSION_GRANTED;
                shadowOf(app).grantPermissions(permission);
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private void finish(ActivityController<? extends Activity> c) {
        boolean wasTop = c == stack.get(stack.size() - 1);
        stack.remove(c);
        if (c == background) {
            background = null;
            c.destroy();
        } else if (!c.get().isDestroyed()) c.pause().stop().destroy();
        Object[] asked = forResult.remove(c.get());
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            top.restart().start();
            if (asked != null && asked[0] == top.get()) { // the result comes before the caller resumes
                deliver(asked, c.get());
                asked = null;
            }
            top.resume();
        }
        if (asked != null && !((Activity) asked[0]).isDestroyed()) deliver(asked, c.get());
    }

    private static void deliver(Object[] asked, Activity done) {
        shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
    }

    /** Ends every screen the app still has (top first), as when the task is removed. */
    public void close() {
        // Its dialogs close first: the app unregisters them from the event bus only when they stop.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        while (!stack.isEmpty()) finish(stack.get(stack.size() - 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the last system screen (viewer, picker, settings) that the app opened, or null. */
    public Intent systemScreen() {
        return systemScreen;
    }

    /** The system screen (picker, camera) that the app opened for a result answers with this result. */
    public void answer(int resultCode, Intent data) {
        Object[] asked = forResult.remove(Intent.class);
        if (asked == null) throw new IllegalStateException("no system screen is open for a result");
        shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], resultCode, data);
        settle();
    }

    /** The Back key on the top dialog or screen. */
    public void back() {
        Dialog d = topDialog();
        if (d != null) d.onBackPressed();
        else if (current() != null) current().onBackPressed();
        settle();
    }

    /** The top dialog that is showing over the current screen (not over a screen below it), or null. */
    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && owner(shown.get(i)) == current()) return shown.get(i);
        }
        return null;
    }

    /** The activity that a dialog's context wraps: the screen whose window it shows over. */
    private static Activity owner(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The view with this id name: in the top dialog first, then on the current screen. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id named " + idName);
        View v = null;
        Dialog d = topDialog();
        if (d != null) v = d.findViewById(id);
        if (v == null && current() != null) v = current().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view #" + idName + " on " + where());
        return v;
    }

    /** The first shown view whose text is exactly this, in the top dialog first, then on the screen. */
    public TextView text(String text) {
        Dialog d = topDialog();
        TextView t = d == null ? null : findText(d.getWindow().getDecorView(), text);
        if (t == null && current() != null) t = findText(current().getWindow().getDecorView(), text);
        if (t == null) throw new IllegalArgumentException("no text \"" + text + "\" on " + where());
        return t;
    }

    private static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A user's taps are more than half a second apart (the app drops faster repeats as double taps). */
    private void pace() {
        long wait = lastTap + 600 - System.nanoTime() / 1_000_000;
        if (wait > 0) sleep(wait);
        lastTap = System.nanoTime() / 1_000_000;
    }

    public void click(String idName) {
        pace();
        tap(view(idName));
        settle();
    }

    /** Clicks the view showing this text, or its nearest clickable parent. */
    public void clickText(String text) {
        View v = text(text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        pace();
        tap(v);
        settle();
    }

    /** A click; a clickable view without a click listener (a switch that toggles on touch) gets a touch down and up at its centre. */
    private static void tap(View v) {
        if (v.hasOnClickListeners() || !v.isClickable()) {
            v.performClick();
            return;
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String where() {
        Dialog d = topDialog();
        return (current() == null ? "no screen" : current().getClass().getSimpleName())
                + (d == null ? "" : " under " + d.getClass().getSimpleName());
    }

    /** The current screen and the top dialog as indented text: class, #id, "text". */
    public String dump() {
        StringBuilder sb = new StringBuilder();
        if (current() != null) {
            sb.append("screen ").append(current().getClass().getName()).append('\n');
            tree(current().getWindow().getDecorView(), 1, sb);
        }
        Dialog d = topDialog();
        if (d != null) {
            sb.append("dialog ").append(d.getClass().getName()).append('\n');
            tree(d.getWindow().getDecorView(), 1, sb);
        }
        return sb.toString();
    }

    private static void tree(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), depth + 1, sb);
        }
    }

    /** Draws the current screen, with the top dialog centred over it, into a PNG file. */
    public File png(File out) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = topDialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
