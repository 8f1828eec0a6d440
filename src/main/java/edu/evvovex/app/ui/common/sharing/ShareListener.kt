package edu.evvovex.app.ui.common.sharing

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails

/** A permission and whether the app holds it. */
class PermissionResult(val permission: String, val granted: Boolean)

/** The screen behind a share dialog: the org it shares for, and the storage that a card's image needs. */
interface ShareListener {
    fun getOrganizationDetails(): OrganizationDetails?
    fun checkPermissions(vararg permissions: String): Array<PermissionResult>
    /**
     * permissionResult is the request code, such as AppSharingDialog.REQUEST_STORAGE (101).
     */
    fun onStoragePermissionResult(permissionResult: Int, granted: Boolean)
}
