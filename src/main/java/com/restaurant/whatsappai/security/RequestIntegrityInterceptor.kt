package com.restaurant.whatsappai.security

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/** Refuses to send a request while the runtime is not safe; otherwise tags it with the app's package. */
class RequestIntegrityInterceptor @Inject constructor(
    @ApplicationContext private val context: Context,
    private val integrityGuard: RuntimeIntegrityGuard,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!integrityGuard.isRuntimeSafe(context)) throw IOException("Runtime integrity check failed")
        return chain.proceed(chain.request().newBuilder().header("X-App-Package", context.packageName).build())
    }
}
