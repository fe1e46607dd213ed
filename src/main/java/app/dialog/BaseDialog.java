/*
 * Declares only an empty marker interface for callbacks.
 */
package app.dialog;

/**
 * Holder of DialogCallback, the callback a list or dialog keeps for its host (SubPage keeps a
 * ListenerHolder of the subscription screen in it).
 */
public class BaseDialog {

    public interface DialogCallback {
    }
}
