package launcher;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's hand-off of Retrofit's callbacks: on Android, Retrofit answers enqueue() callbacks
 * on the main looper; on the JVM that hosts Robolectric it sees no Android and answers them on
 * OkHttp's threads. This gives its platform the main-looper executor that a device has.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        return runnable -> new Handler(Looper.getMainLooper()).post(runnable);
    }
}
