package instance;

import b7.e0_2;

import n7.o_2;
import n7.p_2;

public final class SingleInstance<T> extends InstanceFactory<T> {
    private T instance;

    public SingleInstance(n9.a_2<T> beanDefinition) {
        super(beanDefinition);
    }

    private final T requireInstance() {
        T t = this.instance;
        if (t != null) {
            return t;
        }
        throw new IllegalStateException("Single instance created couldn't return value".toString());
    }

    @Override // instance.InstanceFactory
    public T create(final InstanceContext instanceContext) {
        o_2.e(instanceContext, "context");
        // Resolves the instance only if none has been stored yet.
        final class EnsureInstance extends p_2 implements m7.a_2 {
            EnsureInstance() {
                super(0);
            }

            private final void ensureInstance() {
                // Returns early so an existing instance is never replaced.
                if (isCreated(instanceContext)) {
                    return;
                }
                SingleInstance singleInstance = SingleInstance.this;
                singleInstance.instance = singleInstance.resolve(instanceContext);
            }

            @Override // m7.a_2
            public Object invoke() {
                ensureInstance();
                return e0_2.a;
            }
        }
        z9.a_2.a.e(this, new EnsureInstance());
        // Throws if resolve produced null, because nothing was stored.
        return requireInstance();
    }

    /**
     * The context is ignored. Creation is tracked only by a non-null field, so a resolve that
     * returns null counts as not created.
     */
    public boolean isCreated(InstanceContext instanceContext) {
        return this.instance != null;
    }

    @Override // instance.InstanceFactory
    public T resolve(InstanceContext instanceContext) {
        o_2.e(instanceContext, "context");
        // Once a value is stored, it is returned instead of resolving again.
        return this.instance == null ? (T) super.resolve(instanceContext) : (T) requireInstance();
    }
}
