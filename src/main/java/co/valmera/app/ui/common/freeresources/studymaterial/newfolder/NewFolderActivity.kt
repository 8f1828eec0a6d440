package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.folders.edit.FolderViewModel
import app.main.core.ui.base.Resource
import app.main.core.ui.base.ResourceStatus
import app.ui.base.BaseActivity
import co.april2019.tec.R
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import javax.inject.Inject

/**
 * Adds or edits a folder and its tags. PARAM_TYPE: 1 adds a study-material folder, 2 a free
 * videos folder, 3 a batch's videos folder (PARAM_BATCH_RESOURCE); 4, 5 and 6 edit one of these
 * (PARAM_ID, PARAM_NAME, PARAM_TAGS). The parent folder is PARAM_PARENT_FOLDER, a study-material
 * folder's batch PARAM_BATCH_ID.
 */
class NewFolderActivity : BaseActivity() {

    @Inject
    lateinit var vmFactory: ViewModelProvider.Factory
    val viewModel by viewModels<FolderViewModel> { vmFactory }

    /** The ids of the ticked tags, kept while the tags load again. */
    private val ticked = HashSet<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_new_folder)
        val name = findViewById<EditText>(R.id.folder_name)
        viewModel.apply {
            folderId = intent.getIntExtra("PARAM_ID", -1)
            parentFolderId = intent.getIntExtra("PARAM_PARENT_FOLDER", -1)
            batchId = intent.getIntExtra("PARAM_BATCH_ID", -1)
            batchCode = intent.getStringExtra("PARAM_BATCH_RESOURCE")
            folderName = intent.getStringExtra("PARAM_NAME")
            intent.getParcelableArrayListExtra<NameId>("PARAM_TAGS")?.forEach { ticked += it.id }
            name.setText(folderName)
            getTagsLiveData().observe(this@NewFolderActivity) {
                show(it, R.string.tags_not_loaded) { tags -> showTags(tags ?: ArrayList()) }
            }
            listOf(getAddFolderLiveData(), getAddFreeVideosLiveData(), getEditFolderLiveData()).forEach { data ->
                data.observe(this@NewFolderActivity) {
                    show(it, R.string.folder_not_saved) { reply -> showMessage(reply?.message); setResult(RESULT_OK) }
                }
            }
            base.failures.observe(this@NewFolderActivity) { showApiError(it.message, it.bundle, it.apiTag) }
            fetchTags()
        }
        findViewById<Button>(R.id.save).setOnClickListener {
            viewModel.folderName = name.text.toString().trim()
            when (intent.getIntExtra("PARAM_TYPE", 1)) {
                1 -> viewModel.addFreeStudyFolder()
                2 -> viewModel.addFreeVideosFolder()
                3 -> viewModel.addBatchVideosFolder()
                4 -> viewModel.editFolder(true)
                5 -> viewModel.editFreeVideosFolder(true)
                6 -> viewModel.editBatchVideosFolder(true)
            }
        }
    }

    private fun <T> show(resource: Resource<T>, failed: Int, done: (T?) -> Unit) = when (resource.status) {
        ResourceStatus.LOADING -> showLoading()
        ResourceStatus.SUCCESS -> hideLoading().also { done(resource.data) }
        ResourceStatus.ERROR -> hideLoading().also { showMessage(resource.error?.message ?: getString(failed)) }
    }

    /** The tags as boxes to tick; the view model sends the ticked ones. */
    private fun showTags(tags: ArrayList<NameId>) {
        val box = findViewById<LinearLayout>(R.id.tags)
        box.removeAllViews()
        tags.forEach { tag ->
            tag.isSelected = tag.id in ticked
            box.addView(CheckBox(this).apply {
                text = tag.name
                isChecked = tag.isSelected
                setOnCheckedChangeListener { _, checked ->
                    tag.isSelected = checked
                    if (checked) ticked += tag.id else ticked -= tag.id
                    showSelectedTags()
                }
            })
        }
        viewModel.selectedTags = tags
        viewModel.freeTags = tags
        showSelectedTags()
    }

    private fun showSelectedTags() {
        findViewById<TextView>(R.id.selected_tags).text = viewModel.getSelectedTagsText()
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) = viewModel.base.onRestore(bundle, apiTag)
}
