package app.testStats.presenter

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.ui.base.BaseActivity
import co.april2019.tec.R
import co.valmera.app.data.model.tests.student.StudentTestStatsv2
import javax.inject.Inject

/**
 * A student's stats in one test of a course.
 */
class TestStatsActivity : BaseActivity(), TestStatsMvpView {

    @Inject
    lateinit var presenter: TestStatsPresenter<TestStatsMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_test_stats)
        presenter.onAttach(this)
        findViewById<Button>(R.id.show_stats).setOnClickListener {
            presenter.fetchTestStats(number(R.id.stats_course_id), text(R.id.stats_test_id), number(R.id.stats_content_id))
        }
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun number(id: Int) = text(id).toIntOrNull() ?: 0

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showTestStats(studentTestStats: StudentTestStatsv2) {
        findViewById<TextView>(R.id.stats).text = with(studentTestStats) {
            getString(R.string.test_stats, score, totalMarks, rank, totalStudents)
        }
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) = presenter.onRetry(bundle, apiTag)
}
