package instance;

import n7.h_2;
import n7.o_2;

public final class InstanceContext {
    private final k9.a_2 koin;
    private final s9.a_2 parameters;
    private final v9.a_2 scope;

    /**
     * Only koin and scope must be non-null. Parameters is unchecked and may be null, which the
     * mask overload relies on.
     */
    public InstanceContext(k9.a_2 koin, v9.a_2 scope, s9.a_2 parameters) {
        o_2.e(koin, "koin");
        o_2.e(scope, "scope");
        this.koin = koin;
        this.scope = scope;
        this.parameters = parameters;
    }

    // Default-argument overload: bit 4 of the mask leaves the parameters null.
    public InstanceContext(k9.a_2 koin, v9.a_2 scope, s9.a_2 parameters, int defaultsMask, h_2 marker) {
        this(koin, scope, (defaultsMask & 4) != 0 ? null : parameters);
    }

    public final k9.a_2 getKoin() {
        return this.koin;
    }

    public final s9.a_2 getParameters() {
        return this.parameters;
    }

    public final v9.a_2 getScope() {
        return this.scope;
    }
}
