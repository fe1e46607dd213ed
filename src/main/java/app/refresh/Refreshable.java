/*
 * Callback type with one method, onRefresh, that an implementer runs to reload.
 */
package app.refresh;

public interface Refreshable {
    void onRefresh();
}
