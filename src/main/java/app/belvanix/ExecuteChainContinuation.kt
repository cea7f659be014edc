package app.belvanix

import coil.intercept.Interceptor
import coil.request.ImageRequest
import coil.request.ImageResult

class ExecuteChainContinuation(
    private val chain: Interceptor.Chain,
    private val request: ImageRequest
) {
    /**
     * Each call passes the same request to chain.proceed again; nothing is cached.
     */
    suspend operator fun invoke(): ImageResult = chain.proceed(request)
}
