package app.utils;

/**
 * The app's shared constants.
 */
public final class AppConstants {

    /**
     * Holds only constants and enums, so it is never instantiated.
     */
    private AppConstants() {
    }

    /** The app's mode, kept by PrefsStore.setMode. */
    public enum Mode {
    }

    // Course content

    /** The kinds of course content, as the backend numbers them. */
    public enum ContentType {
        /**
         * The number is what the backend sends, not the ordinal, so constants can be reordered but
         * not renumbered.
         */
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
        /**
         * Compared by its number, so the value must keep matching the download library's states.
         */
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
        /**
         * INVALID marks "no id". Code that tests for it must compare getValue(), not the ordinal.
         */
        INVALID(-1), NO(0), YES(1);

        private final int value;

        InvalidValueHolder(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** A home card's feature type, as the card list names it (the type is the name). */
    public enum FeatureType {
        TEXT_LIST, STAGGERED_TEXT, INFO_1, FEEDBACK_CONTENT_RATING, FEEDBACK_STAR, COURSE_LISTING_FILTER_SORT_1,
        CONTINUE, FIXED, SHARE, FOCUS_CONTENT, COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG, LISTING_WITHOUT_FILTER_SORT,
        CAROUSEL_CARDS_WITH_TEXT_3, CAROUSEL_CARDS_WITH_TEXT_1, PAYMENT_CAROUSEL_CARDS, EMPTY_RESOURCE,
        STATS, ACTION_CAROUSEL, CAROUSEL_EVENTS, BANNER_CAROUSEL, WEB_VIEW, EZ_CREDIT, ONBOARDING_PROGESS,
        SHARE_APP_NEW, GAMES_LISTING, SIMPLE_CTA_HEADING, LISTING_VIDEOS, COURSE_IMAGE_CAROUSEL_NEW,
        STATS_TILES_CARD, UPCOMING_LIVE_CLASSES, PURCHASE_COURSE_DESIGN_CARD, LIVE, JW_INLINE_LIST;

        /**
         * The type string is the constant's name, so renaming a constant (spelling included) stops
         * it matching the cards the list sends.
         */
        public String getType() {
            return name();
        }
    }

    // A student's performance

    /** The kinds of test, as the backend numbers them. */
    public enum TestType {
        /**
         * Numbers start at 1 and are what the backend sends; the ordinals start at 0.
         */
        Online(1), Offline(2), Practice(3), Subjective(4);

        private final int value;

        TestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // Course pages

    /** A share target that is not one of the course's links. */
    public enum ShareType {
        MOREAPPS
    }
    // Live class

    /** The kinds of user, as the backend numbers them (PrefsStore.getUserType). */
    public enum UserRole {
        /**
         * The value is compared with the stored user type, so these numbers must not change.
         */
        TUTOR(2), PARENT(3), GUEST(4);

        private final int value;

        UserRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // Batch and free resources

    /** The orders a resources listing comes in, as the backend names them. */
    public enum SortType {
        /**
         * The value, not the constant's name, is what a listing request sends.
         */
        CREATED_AT("createdAt"), NAME("name"), TITLE("title");

        private final String value;

        SortType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** An analytics event of the signed-in user's session (UXCam). */
    public static void logEvent(String name) {
        // Sent with no properties.
        com.uxcam.UXCam.logEvent(name, null);
    }

    /** An analytics event of the user's engagement (WebEngage). */
    public static void logEventWithContext(android.content.Context context, String name) {
        // With a null context the event is dropped without a log. It is sent with an empty
        // property map.
        if (context != null) app.analytics.webengage.WebEngageTracker.INSTANCE.trackEvent(name, new java.util.HashMap<>(), context);
    }
}
