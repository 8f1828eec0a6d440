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

    /** The state of a content download, as ExoPlayer's Download numbers it. */
    public enum DownloadState {
        FILE_ALREADY_DOWNLOADED(3);

        private final int state;

        DownloadState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    // Class timings

    /** Flags as the backend writes them: 1 yes, 0 no; -1 stands for "none" where an id is expected. */
    public enum InvalidValueHolder {
        INVALID(-1), NO(0), YES(1);

        private final int value;

        InvalidValueHolder(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
