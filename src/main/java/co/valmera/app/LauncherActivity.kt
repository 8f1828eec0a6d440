/*
 * Builds its button list at runtime: it reads this package's activities from the PackageManager
 * and adds one button per labelled activity, sorted by label.
 */
package co.valmera.app

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import co.april2019.tec.R

/**
 * The start screen: one button for each screen of the app that has a label in the manifest.
 */
class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        val hosts = findViewById<LinearLayout>(R.id.hosts)
        // GET_ACTIVITIES fills the activities array, and orEmpty covers a null array. Skipping
        // this class keeps it off its own list, and labelRes 0 means there is no label resource
        // for getString.
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities.orEmpty()
            .filter { it.name != javaClass.name && it.labelRes != 0 }
            .sortedBy { getString(it.labelRes) }
            .forEach { info ->
                hosts.addView(Button(this).apply {
                    text = getString(info.labelRes)
                    // Uses an explicit intent by class name; each button's listener captures its
                    // own info.
                    setOnClickListener { startActivity(Intent().setClassName(this@LauncherActivity, info.name)) }
                })
            }
    }
}
