package co.valmera.app.ui.common.freeresources.multilevelFolderDetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import co.april2019.tec.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import edu.evvovex.app.ui.tutor.batchdetails.BatchDetailsActivity

/** A folder inside a batch's or the free resources, listed as its parent is. */
class MultilevelFolderDetailsActivity : BatchDetailsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.choose).visibility = View.GONE
        title = intent.getStringExtra("PARAM_FOLDER_NAME")
        if (savedInstanceState == null) showResources(
            intent.getParcelableExtra("PARAM_BATCH_DETAILS"), intent.getParcelableExtra("PARAM_CO_OWNER_SETTINGS"),
            intent.getBooleanExtra("PARAM_FREE_RESOURCE", false), intent.getIntExtra("PARAM_FOLDER_ID", -1)
        )
    }

    companion object {
        fun start(
            activity: Activity, folderName: String?, folderId: Int, batchDetails: BatchBaseModel?, coOwnerSettings: BatchCoownerSettings?,
            isFree: Boolean, source: String, tags: ArrayList<NameId>?
        ) = activity.startActivity(
            Intent(activity, MultilevelFolderDetailsActivity::class.java).putExtra("PARAM_FOLDER_NAME", folderName)
                .putExtra("PARAM_FOLDER_ID", folderId).putExtra("PARAM_BATCH_DETAILS", batchDetails)
                .putExtra("PARAM_CO_OWNER_SETTINGS", coOwnerSettings).putExtra("PARAM_FREE_RESOURCE", isFree)
                .putExtra("PARAM_SOURCE", source).putParcelableArrayListExtra("PARAM_TAGS", tags)
        )
    }
}
