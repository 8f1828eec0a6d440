package app.utils;

/**
 * The app's shared constants.
 */
public final class AppConstants {

    private AppConstants() {
    }

    /** The app's mode, kept by PrefsStore.setMode. */
    public enum Mode {
    }
}
