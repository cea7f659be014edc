package app.belvanix

import coil.intercept.Interceptor.Chain as c_2
import coil.request.ImageRequest as i_2
import coil.request.ImageResult as j_2

class ExecuteChainContinuation(
    private val chain: c_2,
    private val request: i_2
) {
    /**
     * Each call passes the same request to chain.proceed again; nothing is cached.
     */
    suspend operator fun invoke(): j_2 = chain.proceed(request)
}
