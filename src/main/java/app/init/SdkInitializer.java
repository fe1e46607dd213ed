/*
 * Performs one-time startup wiring from any Context. It resolves the application context, and on
 * the first call it gives the session manager a volume observer, registers activity lifecycle
 * tracking, and caches display density, the window manager and the context in static holders.
 * Later calls only repeat the null check and return.
 */
package app.init;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import app.audio.VolumeReader;
import app.config.SessionOptions;
import app.display.DisplayInfo;
import app.observer.VolumeObserver;
import app.session.ActivityTracker;
import app.session.ContextHolder;
import app.session.SessionManager;

import java.util.Objects;

public final class SdkInitializer {
    public static InitState state = new InitState();

    public static void init(Context context) {
        InitState initState = SdkInitializer.state;
        Context applicationContext = context.getApplicationContext();
        Objects.requireNonNull(applicationContext, "Application Context cannot be null");
        // 只在第一次调用时初始化
        if (!initState.initialized) {
            // The flag is set before any setup step, so if a later step throws, later calls skip
            // setup instead of retrying it.
            initState.initialized = true;
            SessionManager manager = SessionManager.getInstance();
            Objects.requireNonNull(manager.registry);
            VolumeReader config = new VolumeReader(3);
            SessionOptions options = manager.options;
            // A no-argument Handler binds to the calling thread's Looper, so init must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            Objects.requireNonNull(options);
            manager.volumeObserver = new VolumeObserver(handler, applicationContext, config, manager);

            ActivityTracker callbacks = ActivityTracker.instance;
            if (applicationContext instanceof Application) {
                ((Application) applicationContext).registerActivityLifecycleCallbacks(callbacks);
            }
            DisplayInfo.density = applicationContext.getResources().getDisplayMetrics().density;
            DisplayInfo.windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
            ContextHolder.instance.context = applicationContext.getApplicationContext();
        }
    }
}
