/*
 * Exposes one nested ExistingData record through getExistingData, which returns null if data was
 * never filled. ExistingData offers only getters for its title, its stream key and three overlay
 * settings.
 */
package co.valmera.app.data.model.meltedor.models.getExistingSession;

/**
 * A live session to open: its title, stream key and the overlays the tutor chose.
 */
public class GetExistingSessionResponseModel {
    private ExistingData data;

    public ExistingData getExistingData() {
        return data;
    }

    public static class ExistingData {
        private String title;
        private String streamKey;
        /**
         * These settings are ints, so the is-prefixed getters return numbers rather than booleans,
         * and an unset field reads as 0.
         */
        private int isTextAnimationEnabled;
        private int isLogoAnimationEnabled;
        private int isLocalLogEnabled;

        public String getTitle() {
            return title;
        }

        public String getStreamKey() {
            return streamKey;
        }

        public int isTextAnimationEnabled() {
            return isTextAnimationEnabled;
        }

        public int isLogoAnimationEnabled() {
            return isLogoAnimationEnabled;
        }

        public int isLocalLogEnabled() {
            return isLocalLogEnabled;
        }
    }
}
