package co.valmera.app.ui.common.appSharability.data;

import co.valmera.app.data.model.studentprofile.JsonParcelable;

/**
 * What a share dialog shares: the card of the item (its template) and the message, with the
 * analytics event that a share sends.
 */
public class AppSharingData extends JsonParcelable {
    private TemplateData templateData;
    private String shareMessage;
    private CleverTapEventData cleverTapEventData;

    public AppSharingData(TemplateData templateData, String shareMessage) {
        this.templateData = templateData;
        this.shareMessage = shareMessage;
    }

    public TemplateData getTemplateData() {
        return templateData;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public CleverTapEventData getCleverTapEventData() {
        return cleverTapEventData;
    }

    public void setCleverTapEventData(CleverTapEventData cleverTapEventData) {
        this.cleverTapEventData = cleverTapEventData;
    }

    public static final Creator<AppSharingData> CREATOR = new Creator<>(AppSharingData.class);

    /** The shared item's card: its title, its key, and the org's name and icon. */
    public static class TemplateData {
        private String title;
        private String key;
        private String iconUrl;
        private String orgName;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }
}
