package co.valmera.app.ui.tutor.batchdetails.resources.addresource

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.data.DataManager
import app.ui.base.BaseActivity
import app.utils.rx.SchedulerProvider
import co.april2019.tec.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import edu.evvovex.app.helpers.VideoConstants
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Adds a YouTube video, by its link or id, to the folder PARENT_FOLDER_ID of the free resources
 * (PARAM_FREE_RESOURCE) or of the batch param_batch_details; RESULT_OK once it is added.
 */
class AddResourceActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_add_resource)
        findViewById<Button>(R.id.save).setOnClickListener { save() }
    }

    private fun save() {
        val link = findViewById<EditText>(R.id.video_link).text.toString().trim()
        val body = JsonObject().apply {
            addProperty("title", findViewById<EditText>(R.id.video_title).text.toString().trim())
            addProperty("key", link.substringAfter("v=").substringBefore('&').substringAfterLast('/'))
            addProperty("type", VideoConstants.VideoType.YOUTUBE.type)
            addProperty("parentFolderId", intent.getIntExtra("PARENT_FOLDER_ID", -1))
        }
        val call = if (intent.getBooleanExtra("PARAM_FREE_RESOURCE", false)) dataManager.addFreeVideo(dataManager.accessToken, body)
        else dataManager.addBatchVideo(dataManager.accessToken, intent.getParcelableExtra<BatchBaseModel>("param_batch_details")?.batchCode, body)
        showLoading()
        disposables.add(call.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
            setResult(RESULT_OK)
            finish()
        }, {
            hideLoading()
            showMessage((it as? RetrofitException)?.errorMessage ?: BasePresenter.GENERIC_ERROR)
        }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
