/*
 * Kotlin Function0 with two shared instances. Both kinds return a new empty HashMap on every
 * invoke, so separate callers never share a map.
 */
package unnamed;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyMapProvider extends Lambda implements Function0 {
    public static final EmptyMapProvider EMPTY_MAP_PROVIDER = new EmptyMapProvider(0);
    public static final EmptyMapProvider EMPTY_MAP_PROVIDER_ALT = new EmptyMapProvider(1);

    public final int kind;

    public EmptyMapProvider(int kind) {
        // The Lambda superclass takes the arity, which is zero here because invoke has no
        // arguments.
        super(0);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new HashMap();
            case 1:
                return new HashMap();
            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
    }
}
