/*
 * Factory that returns the TypedProviderImpl from its injected provider as a TypedProvider,
 * fetching it again on every get. The module argument is not kept.
 */
package app.ads.bridge;

import lib.mobile.client.sdk.common.util.CoroutineUtils;

public final class TypedProviderFactory implements Factory {
    public final InjectedProvider<TypedProviderImpl> provider;

    public TypedProviderFactory(TypedProviderModule module, InjectedProvider<TypedProviderImpl> injectedProvider) {
        this.provider = injectedProvider;
    }

    @Override
    public final Object get() {
        TypedProviderImpl impl = this.provider.get();
        CoroutineUtils.checkNotNull(impl, "Cannot return null from a non-@Nullable @Provides method");
        // The cast is checked at runtime and throws ClassCastException if the implementation is
        // not a TypedProvider.
        return (TypedProvider) impl;
    }
}
