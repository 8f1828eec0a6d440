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

    // Course content

    /** The kinds of course content, as the backend numbers them. */
    public enum ContentType {
        VIDEO(1);

        private final int value;

        ContentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
