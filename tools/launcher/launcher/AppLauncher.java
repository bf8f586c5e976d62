package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main() of the start command: runs {@link LaunchApp} under Robolectric, outside any test run. */
public final class AppLauncher {
    private AppLauncher() {}

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // The VM's name as on a device, as pom.xml sets it for the tests: Retrofit then answers on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        boolean legacy = !LaunchApp.nativeGraphicsAvailable();
        Result r = new JUnitCore().run(legacy ? LaunchApp.Legacy.class : LaunchApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
