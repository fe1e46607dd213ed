package app.session;

import app.config.SessionOptions;
import app.observer.VolumeObserver;

import java.util.HashMap;

/**
 * Stand-in for the ad service's session manager: holds its sessions, options and volume observer.
 */
public class SessionManager {
    public static final SessionManager instance = new SessionManager();

    public final HashMap<String, Object> registry = new HashMap<>();
    public SessionOptions options = new SessionOptions();
    public VolumeObserver volumeObserver;

    public static SessionManager getInstance() {
        return instance;
    }
}
