package app.config;

/**
 * Stand-in for the ad service's session options; the callers only check that they exist.
 */
public class SessionOptions {
}
