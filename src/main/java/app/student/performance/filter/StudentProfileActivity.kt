package app.student.performance.filter

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.data.DataManager
import app.ui.base.BaseActivity
import app.utils.rx.SchedulerProvider
import co.april2019.tec.R
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A student's profile: the student's id (empty for the signed-in user) loads the profile's tabs,
 * and each performance sub-tab opens as a PerformanceFilterFragment.
 */
class StudentProfileActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_student_profile)
        findViewById<Button>(R.id.show_profile).setOnClickListener { loadTabs() }
    }

    private fun loadTabs() {
        val userId = findViewById<EditText>(R.id.student_id).text.toString().trim().toIntOrNull() ?: dataManager.userId
        showLoading()
        disposables.add(dataManager.getProfileTabs(dataManager.accessToken, userId)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ hideLoading(); showTabs(it) }, {
                hideLoading()
                showApiError((it as? RetrofitException)?.errorMessage ?: BasePresenter.GENERIC_ERROR, null, API_PROFILE_TABS)
            }))
    }

    private fun showTabs(profile: TabsResponseModel) {
        showMessage(profile.metaData?.name)
        val bar = findViewById<LinearLayout>(R.id.sub_tabs)
        bar.removeAllViews()
        val subTabs = profile.tabs.orEmpty().flatMap { tab -> tab.subTabs.orEmpty().map { tab to it } }
        subTabs.forEach { (tab, subTab) ->
            bar.addView(Button(this).apply {
                text = subTab.name
                setOnClickListener {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.performance, PerformanceFilterFragment.newInstance(profile.metaData, tab, subTab)).commit()
                }
            })
        }
        bar.getChildAt(0)?.performClick()
    }

    /** The tabs' own call, or the shown sub-tab's. */
    override fun retryCall(bundle: Bundle?, apiTag: String?) {
        if (apiTag == API_PROFILE_TABS) loadTabs()
        else (supportFragmentManager.findFragmentById(R.id.performance) as? PerformanceFilterFragment)?.presenter?.onRetry(bundle, apiTag)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val API_PROFILE_TABS = "API_PROFILE_TABS"
    }
}
