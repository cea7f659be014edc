/*
 * Bundles the Koin container, the scope and optional parameters that a factory needs for one
 * resolution; the fields are set once in the constructor and only read afterward.
 */
package instance;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.koin.core.Koin;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class InstanceContext {
    private final Koin koin;
    private final ParametersHolder parameters;
    private final Scope scope;

    /**
     * Koin and scope must be non-null, while parameters may be null.
     */
    public InstanceContext(Koin koin, Scope scope, ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(koin, "koin");
        Intrinsics.checkNotNullParameter(scope, "scope");
        this.koin = koin;
        this.scope = scope;
        this.parameters = parameters;
    }

    // Default-argument overload: bit 4 of the mask leaves the parameters null.
    public InstanceContext(Koin koin, Scope scope, ParametersHolder parameters, int defaultsMask, DefaultConstructorMarker marker) {
        // For example, a mask of 4 drops the passed parameters and stores null, while a mask of 0
        // keeps them.
        this(koin, scope, (defaultsMask & 4) != 0 ? null : parameters);
    }

    public final Koin getKoin() {
        return this.koin;
    }

    public final ParametersHolder getParameters() {
        return this.parameters;
    }

    public final Scope getScope() {
        return this.scope;
    }
}
