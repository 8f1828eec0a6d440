package co.valmera.app.ui.tutor.grow.posters

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.data.DataManager
import app.main.core.ui.base.ApiException
import app.main.core.ui.base.Resource
import app.main.core.ui.base.ResourceStatus
import app.main.core.ui.grow.posters.list.viewmodel.PostersViewModelV2
import app.poster.edit.EditPosterSheet
import app.ui.base.BaseActivity
import app.ui.base.onClick
import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.data.model.grow.posters.PosterItemModel
import co.valmera.app.data.model.grow.posters.PostersModel
import java.io.Serializable
import javax.inject.Inject

/**
 * Edits a poster's texts, the organisation name and the WhatsApp number: the first poster of the
 * first category, with the signed-in user's organisation and phone, in EditPosterSheet; shows the
 * values saved.
 */
class EditPosterActivity : BaseActivity(), EditPosterSheet.OnSaveListener {

    /** Which texts the sheet lets the user change. */
    class EditableFields(
        val isHeadingEditable: Boolean, val isTitle1Editable: Boolean, val isTitle2Editable: Boolean,
        val isTitle3Editable: Boolean, val isTip1Editable: Boolean, val isTip2Editable: Boolean,
        val isTip3Editable: Boolean, val isTip4Editable: Boolean, val isOrgNameEditable: Boolean,
        val isPhoneEditable: Boolean
    ) : Serializable

    @Inject
    lateinit var vmFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dataManager: DataManager
    private val viewModel by viewModels<PostersViewModelV2> { vmFactory }

    /**
     * Null until a posters page arrives with at least one item, and null again after a page that
     * is empty.
     */
    private var poster: PosterItemModel? = null
    /**
     * Set only together with a non-null poster, so an empty page leaves the fields of the poster
     * before it.
     */
    private var fields: EditableFields? = null
    /**
     * The values the next sheet opens with; a save replaces them, so later edits start from what
     * was saved.
     */
    private var orgName = ""
    private var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ValmeraApplication).component.inject(this)
        setContentView(R.layout.activity_edit_poster)
        // A sheet the system made again (a rotation) tells this activity of its save too.
        (supportFragmentManager.findFragmentByTag("edit_poster") as EditPosterSheet?)?.listener = this
        // A missing organisation name or phone starts as "" rather than null.
        orgName = dataManager.organizationDetails.orgName.orEmpty()
        phone = dataManager.userPhone.orEmpty()
        // Only the first filter tag's posters are loaded; when there are no tags, nothing is
        // loaded and the edit view keeps its layout state.
        viewModel.filterTagsLiveData.observe(this) {
            show(it) { tags ->
                (tags as PosterFilterTagsResponseModel?)?.marketingFilterTags?.firstOrNull()?.let { viewModel.loadPosters(it.id, true) }
            }
        }
        viewModel.postersLiveData.observe(this) {
            // Only a poster that exists is shown and gets its fields; the edit view is enabled
            // just when a poster is held.
            show(it) { page ->
                poster = (page as PostersModel?)?.data?.firstOrNull()?.also { showPoster(it); fields = fieldsOf(it) }
                findViewById<TextView>(R.id.edit).isEnabled = poster != null
            }
        }
        // The two !! rely on the view being enabled only while poster is non-null, and fields is
        // always set along with poster.
        onClick(R.id.edit) { edit(poster!!, fields!!) }
        viewModel.loadFilterTags()
    }

    /** The texts the poster has as it was loaded: a saved edit writes "" into the others. */
    private fun fieldsOf(item: PosterItemModel) = EditableFields(
        item.heading != null, item.title1 != null, item.title2 != null, item.title3 != null,
        item.tip_1 != null, item.tip_2 != null, item.tip_3 != null, item.tip_4 != null, true, true
    )

    /**
     * The listener is set here for a new sheet; a sheet recreated by the system gets it again in
     * onCreate under the same tag.
     */
    private fun edit(item: PosterItemModel, fields: EditableFields) {
        EditPosterSheet.create(item, orgName, phone, fields).also { it.listener = this }
            .show(supportFragmentManager, "edit_poster")
    }

    /**
     * The poster held for the next edit is left as loaded; only the text shown and the org name
     * and phone change.
     */
    override fun onSave(updatedItem: PosterItemModel, updatedOrgName: String, updatedWhatsApp: String) {
        orgName = updatedOrgName
        phone = updatedWhatsApp
        showPoster(updatedItem)
    }

    private fun showPoster(item: PosterItemModel) {
        // Null and empty texts are dropped, so a text a save blanked takes no line.
        findViewById<TextView>(R.id.poster).text = with(item) {
            listOf(heading, title1, title2, title3, tip_1, tip_2, tip_3, tip_4, orgName, phone)
                .filterNot { it.isNullOrEmpty() }.joinToString("\n")
        }
    }

    /**
     * LOADING shows the progress; SUCCESS hides it and hands the data on; an error that is not an
     * ApiException shows a null message.
     */
    private fun show(resource: Resource<Any?>, done: (Any?) -> Unit) = when (resource.status) {
        ResourceStatus.LOADING -> showLoading()
        ResourceStatus.SUCCESS -> hideLoading().also { done(resource.data) }
        ResourceStatus.ERROR -> hideLoading().also { showMessage((resource.error as? ApiException)?.retrofitException?.errorMessage) }
    }
}
