/*
 * Mutable flag that SdkInitializer checks and sets so its setup runs only once.
 */
package app.init;

public class InitState {
    public boolean initialized;
}
