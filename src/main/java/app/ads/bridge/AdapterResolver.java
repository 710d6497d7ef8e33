/*
 * Chooses an adapter provider for a key. A direct entry in the adapters map wins for any request
 * id. Otherwise request id 1 asks a lazily obtained remote resolver, and request id 4 looks in the
 * raw map and then the config map. Each provider found this way is wrapped so that it yields
 * AdapterWrapper.
 */
package app.ads.bridge;

import java.util.Map;

public final class AdapterResolver implements RequestResolver<AdapterWrapper> {
    public final Map<String, AdapterProvider<AdapterWrapper>> adapters;
    public final Map<String, AdapterProvider<AdapterConfig>> configProviders;
    public final Map<String, FactoryProvider<AdapterConfig>> rawProviders;
    public final InjectedProvider<RequestResolver<DelegateAdapter>> remoteResolver;
    public final AdConfig config;

    public AdapterResolver(Map<String, AdapterProvider<AdapterWrapper>> adapters, Map<String, AdapterProvider<AdapterConfig>> configProviders, Map<String, FactoryProvider<AdapterConfig>> rawProviders, InjectedProvider<RequestResolver<DelegateAdapter>> remoteResolver, AdConfig config) {
        this.adapters = adapters;
        this.configProviders = configProviders;
        this.rawProviders = rawProviders;
        this.remoteResolver = remoteResolver;
        this.config = config;
    }

    @Override
    public AdapterProvider<AdapterWrapper> resolve(int requestId, String key) {
        // This lookup ignores requestId, so a key present here shadows every other source.
        AdapterProvider<AdapterWrapper> adapterProvider = adapters.get(key);
        if (adapterProvider != null) {
            return adapterProvider;
        }

        switch (requestId) {
            case 1:
                // Without delegate settings the remote resolver is never fetched, and id 1 falls
                // through to null.
                if (config.delegateSettings != null) {
                    // The remote resolver is obtained from its injected provider only at this
                    // point, not at construction.
                    AdapterProvider<DelegateAdapter> provider = remoteResolver.get().resolve(requestId, key);
                    if (provider != null) {
                        return new MappedProvider<>(provider, AdapterWrapper::new);
                    }
                }
                break;
            case 4:
                // Consult raw and config sources
                FactoryProvider<AdapterConfig> adapterConfigFactory = rawProviders.get(key);
                if (adapterConfigFactory != null) {
                    return new MappedProvider<>(adapterConfigFactory, AdapterWrapper::new);
                }

                AdapterProvider<AdapterConfig> adapterConfigProvider = configProviders.get(key);
                if (adapterConfigProvider != null) {
                    return new MappedProvider<>(adapterConfigProvider, AdapterWrapper::new);
                }
                break;
        }

        // Reached for a miss and for any request id other than 1 or 4.
        return null;
    }
}
