/*
 * Checks small helpers, one block each: Koin instance holders, rounding, the item factory, typed
 * null arrays, a range check, one step of an image-loading interceptor chain, and a view binder's
 * missing-view error. The single and factory checks share the `runs` counter, so their expected
 * strings depend on running in this order.
 */
package ua.lanlador.vkonteksti

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import app.belvanix.ExecuteChainContinuation
import app.util.ArrayUtils
import binding.CardActionBinding
import coil.intercept.Interceptor
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.Size
import instance.FactoryInstance
import instance.InstanceContext
import instance.SingleInstance
import kotlinx.coroutines.runBlocking
import model.ItemFactory
import numeric.Rounding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.parameter.parametersOf
import org.koin.core.annotation.KoinInternalApi
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @After
    fun tearDown() = TestSupport.reset()

    @OptIn(KoinInternalApi::class)
    @Test
    fun helpersKeepTheirRules() {
        // instances: the definition runs in the context's scope with its parameters
        val koin = GlobalContext.get()
        val scope = koin.scopeRegistry.rootScope
        var runs = 0
        // The definition fails unless its receiver is the root scope, so each create also proves
        // the scope it ran in.
        val def = BeanDefinition<String>(scope.scopeQualifier, String::class, null,
            { p -> check(this === scope); "${++runs}:${p.size()}" }, Kind.Factory, emptyList())
        val withParams = InstanceContext(koin, scope, parametersOf(7))
        val noParams = InstanceContext(koin, scope, null)
        val single = SingleInstance(def)
        assertEquals("1:1", single.create(withParams))
        // SingleInstance runs the definition only once: the second call, with no parameters, still
        // returns the first value "1:1".
        assertEquals("1:1", single.create(noParams))
        val factory = FactoryInstance(def)
        // FactoryInstance runs the definition on every call. `runs` goes on from 1 to 2 and then
        // 3, and the parameter count follows each context: 1 for parametersOf(7), 0 for null.
        assertEquals(listOf("2:1", "3:0"), listOf(factory.create(withParams), factory.create(noParams)))

        // Halves round up toward positive infinity: 2.5 gives 3 and -2.5 gives -2. Values beyond
        // Int's range clamp to Int.MAX_VALUE or Int.MIN_VALUE.
        assertEquals(listOf(3, -2, 1, Int.MAX_VALUE, Int.MIN_VALUE),
            listOf(Rounding.roundDouble(2.5), Rounding.roundDouble(-2.5), Rounding.roundFloat(1.49f),
                Rounding.roundDouble(1e20), Rounding.roundFloat(-1e20f)))
        // NaN is rejected with an exception instead of mapping to a number.
        assertThrows(IllegalArgumentException::class.java) { Rounding.roundDouble(Double.NaN) }

        val item = ItemFactory.create("Буття")
        assertEquals("Буття", item.name)
        // Every call builds a new item, even for an equal name.
        assertNotSame(item, ItemFactory.create("Буття"))

        val nulls = ArrayUtils.arrayOfNulls(arrayOf("a"), 3)
        // The component type comes from the passed array's class, so the result is a String array
        // of three nulls.
        assertEquals(String::class.java, nulls.javaClass.componentType)
        assertTrue(nulls.size == 3 && nulls.all { it == null })
        // An empty range where from equals to passes. Only from greater than to throws.
        ArrayUtils.checkFromToIndex(2, 2)
        assertThrows(IndexOutOfBoundsException::class.java) { ArrayUtils.checkFromToIndex(3, 2) }

        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val request = ImageRequest.Builder(ctx).data("cover.png").build()
        val passed = mutableListOf<ImageRequest>()
        // The chain's own request is "other", so the assertion below shows that the continuation
        // forwards the request it was given, not the chain's. `proceed` records each request and
        // answers with an error result.
        val chain = object : Interceptor.Chain {
            override val request = ImageRequest.Builder(ctx).data("other").build()
            override val size = Size.ORIGINAL
            override fun withSize(size: Size) = this
            override suspend fun proceed(request: ImageRequest): ImageResult {
                passed += request
                return ErrorResult(null, request, RuntimeException())
            }
        }
        assertSame(request, runBlocking { ExecuteChainContinuation(chain, request)() }.request)
        // `proceed` was called exactly once.
        assertEquals(listOf(request), passed)

        // a binder names the first view it misses
        fun missing(vararg remove: Int): String? {
            // Inflates a new recycler_item on each call, removes the given views from its root,
            // and returns the message of the binder's NullPointerException.
            val root = LayoutInflater.from(ctx).inflate(R.layout.recycler_item, null) as ViewGroup
            remove.forEach { root.removeView(root.findViewById(it)) }
            return assertThrows(NullPointerException::class.java) { CardActionBinding.bind(root) }.message
        }
        val view = LayoutInflater.from(ctx).inflate(R.layout.recycler_item, null)
        assertSame(view, CardActionBinding.bind(view).root)
        assertEquals("Missing required view with ID: ua.lanlador.vkonteksti:id/layoutCardActionLoader",
            missing(R.id.layoutCardActionLoader))
        // With both views gone, the message names layoutCardActionBtn, so the binder checks that
        // view before layoutCardActionLoader.
        assertTrue(missing(R.id.layoutCardActionLoader, R.id.layoutCardActionBtn)!!.endsWith("id/layoutCardActionBtn"))
    }
}
