/*
 * Resolves a new result on every call by passing each context straight to the inherited resolve,
 * and keeps no state between calls.
 */
package instance;

import kotlin.jvm.internal.Intrinsics;
import org.koin.core.definition.BeanDefinition;

public final class FactoryInstance<T> extends InstanceFactory<T> {
    public FactoryInstance(BeanDefinition<T> beanDefinition) {
        super(beanDefinition);
    }

    @Override // instance.InstanceFactory
    public T create(InstanceContext instanceContext) {
        Intrinsics.checkNotNullParameter(instanceContext, "context");
        return resolve(instanceContext);
    }
}
