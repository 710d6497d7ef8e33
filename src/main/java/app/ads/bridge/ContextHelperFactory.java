/*
 * Factory that builds a new ContextHelper on every get, resolving the Context and ExecutionContext
 * from their providers at call time.
 */
package app.ads.bridge;

import android.content.Context;

import java.util.HashSet;

import lib.mobile.client.sdk.common.util.CoroutineUtils;

public final class ContextHelperFactory implements Factory {
    public final InjectedProvider<Context> contextProvider;
    public final InjectedProvider<ExecutionContext> executionContextProvider;

    public ContextHelperFactory(InjectedProvider<Context> contextProvider, InjectedProvider<ExecutionContext> executionContextProvider) {
        this.contextProvider = contextProvider;
        this.executionContextProvider = executionContextProvider;
    }

    @Override
    public final Object get() {
        // Each helper receives its own fresh, empty HashSet, so helpers never share that set.
        ContextHelper contextHelper = new ContextHelper(this.contextProvider.get(), new HashSet<>(), this.executionContextProvider.get());
        CoroutineUtils.checkNotNull(contextHelper, "Cannot return null from a non-@Nullable @Provides method");
        return contextHelper;
    }
}
