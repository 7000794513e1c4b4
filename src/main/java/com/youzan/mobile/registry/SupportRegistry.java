/*
 * Process-wide registry that maps an interface class to its implementation. An implementation is
 * either stored directly with register or produced by a Factory held in the factory map. Both maps
 * are static, and every companion read and write runs while holding the one lock object. When get
 * finds a factory, it runs it once and moves a non-null product into the instance map.
 */
package com.youzan.mobile.registry;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SupportRegistry {
    /**
     * Single monitor for both maps. get and register hold it for their whole check-then-act
     * sequence, so concurrent callers cannot run the same factory twice.
     */
    private static final Object lock = new Object();
    public static final Companion companion = new Companion(null);
    /** The same companion under the name Kotlin callers use. */
    public static final Companion Companion = companion;
    /**
     * Keys are the exact Class objects callers pass, so a lookup matches only that class, not its
     * subtypes.
     */
    private static final Map<Class<?>, Object> supportMap = new LinkedHashMap();
    private static final Map<Class<?>, Factory<?>> factoryMap = new LinkedHashMap();

    public interface Factory<SUPPORT> {
        SUPPORT create();
    }

    public static final Object getLock() {
        return lock;
    }

    public static final Map getSupportMap() {
        return supportMap;
    }

    public static final Map getFactoryMap() {
        return factoryMap;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(Object defaultConstructorMarker) {
            this();
        }

        /**
         * Stores the instance and drops any pending factory for the same class, so this
         * registration wins on later gets. Registering the same class twice keeps only the latest
         * instance.
         */
        public final <SUPPORT, SUPPORTIMPL extends SUPPORT> void register(Class<SUPPORT> supportCls, SUPPORTIMPL support) {
            Intrinsics.checkParameterIsNotNull(supportCls, "supportCls");
            Intrinsics.checkParameterIsNotNull(support, "support");
            synchronized (SupportRegistry.getLock()) {
                SupportRegistry.getSupportMap().put(supportCls, support);
                if (SupportRegistry.getFactoryMap().containsKey(supportCls)) {
                    SupportRegistry.getFactoryMap().remove(supportCls);
                }
                Unit unit = Unit.INSTANCE;
            }
        }

        /**
         * Returns null when the class has neither an instance nor a factory. Example: register(A,
         * a1), and then a factory F for A is put in the factory map. The next get(A) calls
         * F.create() and caches its result b, then removes F. That get and every later one return
         * b rather than a1.
         */
        public final <SUPPORT> SUPPORT get(Class<SUPPORT> supportCls) {
            Factory factory;
            Object result = null;
            Intrinsics.checkParameterIsNotNull(supportCls, "supportCls");
            synchronized (SupportRegistry.getLock()) {
                if (SupportRegistry.getSupportMap().containsKey(supportCls)) {
                    Object stored = SupportRegistry.getSupportMap().get(supportCls);
                    // The instanceof test fails only for null, so this simply copies the stored
                    // value.
                    result = stored instanceof Object ? stored : null;
                }
                // A factory entry overrides the stored instance; its product gets cached
                if (SupportRegistry.getFactoryMap().containsKey(supportCls)) {
                    Object entry = SupportRegistry.getFactoryMap().get(supportCls);
                    if (entry instanceof Factory) {
                        factory = (Factory) entry;
                    } else {
                        factory = null;
                    }
                    if (factory != null) {
                        result = factory.create();
                    } else {
                        // If the entry is not a Factory, result becomes null even though an
                        // instance was found above. Nothing is cached and the entry stays in
                        // place.
                        result = null;
                    }
                    // A factory result is cached and the factory is removed, so later gets
                    // return the cached instance.
                    if (result != null) {
                        SupportRegistry.getSupportMap().put(supportCls, result);
                        SupportRegistry.getFactoryMap().remove(supportCls);
                    }
                }
            }
            // The cast is unchecked at runtime, so any type mismatch appears only where the caller
            // uses the result.
            return (SUPPORT) result;
        }
    }
}
