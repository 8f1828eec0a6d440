package app.grow.posters.ui

import android.os.Bundle
import app.ui.base.BaseActivity
import co.april2019.tec.R

/**
 * Hosts the posters gallery, opened at the category PARAM_CATEGORY_ID when given; shows the
 * gallery's messages.
 */
class PostersActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posters)
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // replacing it again would drop its state.
        if (savedInstanceState == null) {
            // -1 when the extra is absent.
            val fragment = PostersFragment.newInstance(intent.getIntExtra("PARAM_CATEGORY_ID", -1))
            supportFragmentManager.beginTransaction().replace(R.id.posters_container, fragment).commit()
        }
    }
}
