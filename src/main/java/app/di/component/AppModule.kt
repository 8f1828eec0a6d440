/*
 * Tells Dagger how to build the app's shared services. The @Binds entries map each interface to
 * its app implementation, and the companion's providers build a CompositeDisposable and the
 * Retrofit ApiService, whose calls go through Gson conversion and the Rx error-handling call
 * adapter.
 */
package app.di.component

import android.app.Application
import android.content.Context
import app.data.AppDataManager
import app.data.DataManager
import app.network.api.ApiService
import app.prefs.store.AppPrefsStore
import app.prefs.store.PrefsStore
import app.utils.rx.AppSchedulerProvider
import app.utils.rx.SchedulerProvider
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory
import co.valmera.app.data.remote.config.ApiConfig
import dagger.Binds
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
abstract class AppModule {
    @Binds
    abstract fun bindContext(application: Application): Context

    @Binds
    abstract fun bindPrefsStore(prefsStore: AppPrefsStore): PrefsStore

    @Binds
    abstract fun bindDataManager(dataManager: AppDataManager): DataManager

    @Binds
    abstract fun bindSchedulerProvider(schedulerProvider: AppSchedulerProvider): SchedulerProvider

    companion object {
        @Provides
        fun provideCompositeDisposable(): CompositeDisposable = CompositeDisposable()

        @Provides
        @Singleton
        fun provideApiService(): ApiService = Retrofit.Builder()
            .baseUrl(ApiConfig.getBaseUrl() + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory())
            .build()
            .create(ApiService::class.java)
    }
}
