/*
 * Holds an organisation's id, code and name, all final and set once through the constructor, so
 * they cannot change afterwards. The app icon URL is the one exception: it starts null and changes
 * only through setAppIconUrl.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * The signed-in user's organisation.
 */
public class OrganizationDetails {
    private final int orgId;
    private final String orgCode;
    private final String orgName;

    public OrganizationDetails(int orgId, String orgCode, String orgName) {
        this.orgId = orgId;
        this.orgCode = orgCode;
        this.orgName = orgName;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    // The org's app icon, which a shared video's card shows
    private String appIconUrl;

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }
}
