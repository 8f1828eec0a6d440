package co.valmera.app

import android.app.Application
import android.content.Context
import app.di.component.AppComponent
import app.di.component.DaggerAppComponent

class ValmeraApplication : Application() {

    lateinit var component: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        component = DaggerAppComponent.factory().create(this)
    }

    companion object {
        lateinit var instance: ValmeraApplication
            private set

        fun instance(): ValmeraApplication = instance

        val context: Context
            get() = instance

        val appContext: Context
            get() = instance.applicationContext

        /** The survey opens at most once a run. */
        var shouldShowSurvey = true
        var canShowSurvey = true

        /** The name of the last analytics event sent, handed on with the next one. */
        var lastWEAnalyticsAction: String = ""
    }
}
