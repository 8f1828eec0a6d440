/*
 * Opens resources in one of two ways. A typed code looks up the batch overview on the io scheduler
 * and shows that batch's top folder, or the other button shows the free resources. Either way a
 * new ResourcesFragment replaces the one in the resources container. notifyReady reloads that
 * fragment, and setFilterApplied shows or clears a filter notice. Pending lookups are cleared when
 * the screen is destroyed.
 */
package edu.evvovex.app.ui.tutor.batchdetails

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.data.DataManager
import app.ui.base.BaseActivity
import app.utils.rx.SchedulerProvider
import co.april2019.tec.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import edu.evvovex.app.ui.tutor.batchdetails.resources.ResourcesFragment
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A batch's resources, by the batch's code, or the free resources: a ResourcesFragment, which
 * this screen lets in and loads once it is ready.
 */
open class BatchDetailsActivity : BaseActivity(), ResourcesFragment.HostCallbacks {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first: dataManager and schedulerProvider are lateinit and throw if
        // read before it.
        component.inject(this)
        setContentView(R.layout.activity_batch_details)
        findViewById<Button>(R.id.open_batch).setOnClickListener { openBatch() }
        findViewById<Button>(R.id.free_resources).setOnClickListener {
            title = getString(R.string.free_resources)
            // No batch, no co-owner settings and free set to true make the fragment list the free
            // resources.
            showResources(null, null, true, -1)
        }
    }

    private fun openBatch() {
        // The code is trimmed, and even an empty code is still sent to the server.
        val code = findViewById<EditText>(R.id.batch_code).text.toString().trim()
        showLoading()
        disposables.add(dataManager.getBatchOverview(dataManager.accessToken, code)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ overview ->
                hideLoading()
                // With no data, the !! throws inside this handler, and RxJava passes that to the
                // error handler below, which shows the generic message.
                val batch = overview.data!!
                title = batch.name
                showResources(BatchBaseModel(batch.id, batch.code, batch.ownerId), batch.coownerSettings, false, -1)
            }, {
                hideLoading()
                // Only a RetrofitException carries the server's message; any other failure falls
                // back to the generic one.
                showMessage((it as? RetrofitException)?.errorMessage ?: BasePresenter.GENERIC_ERROR)
            }))
    }

    /** The resources of the folder [folderId] (-1: the top) of [batch], or the free ones. */
    protected fun showResources(batch: BatchBaseModel?, coOwnerSettings: BatchCoownerSettings?, free: Boolean, folderId: Int) {
        showMessage(null)
        // replace removes the previous fragment, and commit runs later, so the new fragment cannot
        // be found right after this call.
        supportFragmentManager.beginTransaction()
            .replace(R.id.resources, ResourcesFragment.newInstance(batch, coOwnerSettings, free, folderId)).commit()
    }

    override fun hasResourceAccess() = true

    /**
     * Does nothing unless the container holds a ResourcesFragment.
     */
    override fun notifyReady() {
        (supportFragmentManager.findFragmentById(R.id.resources) as? ResourcesFragment)?.reloadAll()
    }

    override fun setFilterApplied(isApplied: Boolean) {
        showMessage(if (isApplied) getString(R.string.filter_applied) else null)
    }

    override fun onDestroy() {
        // Disposing the pending lookups keeps their handlers from touching the destroyed screen.
        disposables.clear()
        super.onDestroy()
    }
}
