package instance;

import n7.o_2;
import n9.a_2;

public final class FactoryInstance<T> extends InstanceFactory<T> {
    public FactoryInstance(a_2<T> beanDefinition) {
        super(beanDefinition);
    }

    @Override // instance.InstanceFactory
    public T create(InstanceContext instanceContext) {
        // Keeps no state, so every call resolves a fresh value.
        o_2.e(instanceContext, "context");
        return resolve(instanceContext);
    }
}
