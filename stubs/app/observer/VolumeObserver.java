package app.observer;

import android.content.Context;
import android.os.Handler;

import app.audio.VolumeReader;
import app.session.SessionManager;

/**
 * Stand-in for the ad service's observer of the device volume: holds what it was made with.
 */
public class VolumeObserver {
    public final Handler handler;
    public final Context context;
    public final VolumeReader reader;
    public final SessionManager manager;

    public VolumeObserver(Handler handler, Context context, VolumeReader reader, SessionManager manager) {
        this.handler = handler;
        this.context = context;
        this.reader = reader;
        this.manager = manager;
    }
}
