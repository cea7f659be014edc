/*
 * Caches one resolved object per factory: the first create call resolves it under a lock on the
 * factory, and later calls return the stored value. The check and the store share one synchronized
 * block, so concurrent create calls resolve only once.
 */
package instance;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.definition.BeanDefinition;

public final class SingleInstance<T> extends InstanceFactory<T> {
    /**
     * Null until the first resolution succeeds, and never cleared in this class.
     */
    private T instance;

    public SingleInstance(BeanDefinition<T> beanDefinition) {
        super(beanDefinition);
    }

    private final T requireInstance() {
        T t = this.instance;
        if (t != null) {
            return t;
        }
        // Reached when resolve produced null, since create calls this right after the creation
        // step.
        throw new IllegalStateException("Single instance created couldn't return value".toString());
    }

    @Override // instance.InstanceFactory
    public T create(final InstanceContext instanceContext) {
        Intrinsics.checkNotNullParameter(instanceContext, "context");
        // Resolves the instance only if none has been stored yet.
        final class EnsureInstance extends Lambda implements Function0 {
            EnsureInstance() {
                super(0);
            }

            private final void ensureInstance() {
                if (isCreated(instanceContext)) {
                    return;
                }
                SingleInstance singleInstance = SingleInstance.this;
                singleInstance.instance = singleInstance.resolve(instanceContext);
            }

            @Override // Function0
            public Object invoke() {
                ensureInstance();
                return Unit.INSTANCE;
            }
        }
        // Locking on this factory makes the check and the assignment atomic against other create
        // calls.
        synchronized (this) { new EnsureInstance().invoke(); }
        return requireInstance();
    }

    public boolean isCreated(InstanceContext instanceContext) {
        return this.instance != null;
    }

    @Override // instance.InstanceFactory
    public T resolve(InstanceContext instanceContext) {
        Intrinsics.checkNotNullParameter(instanceContext, "context");
        // Uses the parent only while nothing is cached, and afterwards returns the cached object.
        return this.instance == null ? (T) super.resolve(instanceContext) : (T) requireInstance();
    }
}
