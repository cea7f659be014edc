package app.belvanix

import i1.c_2
import m1.i_2
import m1.j_2

class ExecuteChainContinuation(
    private val chain: c_2,
    private val request: i_2
) {
    /**
     * Each call passes the same request to chain.k again; nothing is cached.
     */
    suspend operator fun invoke(): j_2 = chain.k(request)
}
