package co.valmera.app.data.model.common.SurveyMonkey;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * What a screen offers the user after it opens (v2/org/monkey): nothing (no data), a survey
 * (type 0) or a deeplink (type above 0; type 1 opens once per hash).
 */
public class SurveyMonkeyHash {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * This is a primitive int, so a reply without type reads as 0, which the class comment
         * treats as a survey.
         */
        private int type;
        private String surveyHash;
        /**
         * The key for the once-per-hash rule of type 1; it may be null for the other types.
         */
        private String deeplinkHash;
        private DeeplinkModel deeplink;

        public int getType() {
            return type;
        }

        public String getSurveyHash() {
            return surveyHash;
        }

        public String getDeeplinkHash() {
            return deeplinkHash;
        }

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }
    }
}
