/*
 * Keeps the application context from init and builds a single Retrofit on the first create call,
 * so the base address is read once, at that point. Its OkHttp client checks connectivity before
 * each request and proceeds only while online.
 */
package de.fenreno.cloudapi.core

import android.content.Context
import com.fenreno.timetable.R
import de.fenreno.cloudapi.helper.error.OfflineError
import de.fenreno.cloudapi.network.ConnectivityChecker
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes the Retrofit services of the cloud. The application calls init first: the base address
 * is the setting R.string.cloud_base_url. Calls run on the io scheduler, and fail with an
 * OfflineError while the device is offline.
 */
object ServiceProvider {

    /**
     * lateinit: using create or baseUrl before init throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    if (!ConnectivityChecker.isOnline(context)) {
                        throw OfflineError()
                    }
                    chain.proceed(chain.request())
                }
                .build()
        // Gson turns the JSON bodies into the services' types.
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
    }

    @JvmStatic
    fun init(context: Context) {
        // The application context is kept, since this object lives as long as the process.
        this.context = context.applicationContext
    }

    @JvmStatic
    val baseUrl: String
        get() = context.getString(R.string.cloud_base_url)

    @JvmStatic
    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
