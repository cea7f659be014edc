/*
 * Wraps a Koin BeanDefinition. resolve runs its definition lambda on each call with the caller's
 * scope and parameters, and create, left to subclasses, decides when resolve is called.
 */
package instance;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;

/**
 * Base of SingleInstance and FactoryInstance: holds the Koin bean definition and runs it.
 */
public abstract class InstanceFactory<T> {
    private final BeanDefinition<T> beanDefinition;

    public InstanceFactory(BeanDefinition<T> beanDefinition) {
        this.beanDefinition = beanDefinition;
    }

    public final BeanDefinition<T> getBeanDefinition() {
        return beanDefinition;
    }

    public abstract T create(InstanceContext instanceContext);

    /**
     * Runs the definition with the context's scope and parameters (none given: empty ones, as Koin does).
     */
    public T resolve(InstanceContext instanceContext) {
        ParametersHolder parameters = instanceContext.getParameters();
        if (parameters == null) {
            parameters = ParametersHolderKt.emptyParametersHolder();
        }
        // No caching happens here: each call runs the definition lambda again.
        return beanDefinition.getDefinition().invoke(instanceContext.getScope(), parameters);
    }
}
