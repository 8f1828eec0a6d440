/*
 * Sends the trimmed batch code to the presenter to join that batch. The reply comes back through
 * showErrorMessage.
 */
package app.course.batch

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.ui.base.BaseActivity
import co.april2019.tec.R
import javax.inject.Inject

/**
 * Join a batch by its code.
 */
class CourseBatchActivity : BaseActivity(), CourseBatchView {

    @Inject
    lateinit var presenter: CourseBatchPresenterImpl<CourseBatchView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_course_batch)
        presenter.onAttach(this)
        val code = findViewById<EditText>(R.id.batch_code)
        findViewById<Button>(R.id.join).setOnClickListener { presenter.loadBatchByCode(code.text.toString().trim()) }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * A null message is shown as the batch-joined text. Any non-null message is shown as it is.
     */
    override fun showErrorMessage(message: String?) = showMessage(message ?: getString(R.string.batch_joined))
}
