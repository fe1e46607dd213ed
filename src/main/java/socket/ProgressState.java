/*
 * Enum whose only constant is CONNECTED.
 */
package socket;

/** The state a QR receive screen's progress dialog shows. */
public enum ProgressState {
    CONNECTED
}
