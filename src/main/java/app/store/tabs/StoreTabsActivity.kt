package app.store.tabs

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.base.BaseActivity
import co.april2019.tec.R
import co.valmera.app.data.model.videostore.storetabs.TabModel
import javax.inject.Inject

/**
 * The course store's tabs, and the survey or deeplink the store offers on opening.
 */
class StoreTabsActivity : BaseActivity(), StoreTabsView {

    @Inject
    lateinit var presenter: StoreTabsPresenter<StoreTabsView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_store_tabs)
        presenter.onAttach(this)
        presenter.fetchTabs()
        presenter.checkSurveyMonkey(this)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showTabs(tabs: ArrayList<TabModel>?) {
        val list = findViewById<LinearLayout>(R.id.tabs)
        list.removeAllViews()
        tabs.orEmpty().forEach { tab -> list.addView(TextView(this).apply { text = tab.name }) }
    }

    override fun showError(error: String?) = showMessage(error)

    override fun openSurvey(surveyHash: String) {
        findViewById<TextView>(R.id.survey).text = getString(R.string.survey_prompt, surveyHash)
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) = presenter.retryApi(bundle, apiTag)
}
