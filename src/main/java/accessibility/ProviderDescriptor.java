/*
 * Describes a provider by label, key, path and enabled flag, and resolves it to a Provider. The
 * constructor used decides how resolve finds it: by registry lookup or by explicit creation.
 */
package accessibility;

/**
 * Descriptor of a provider, either looked up by key or created explicitly.
 */
public final class ProviderDescriptor {
    private final String key;
    private final boolean enabled;
    private final String label;
    private final String path;

    /**
     * Set only by the explicit constructor; null for implicit descriptors.
     */
    private String providerName;
    private String providerArg;

    private final boolean explicit;
    
    public ProviderDescriptor(String label, String key, String path, boolean enabled) {
        this.label = label;
        this.key = key;
        this.path = path;
        this.enabled = enabled;
        this.explicit = false;
    }
    
    /**
     * Explicit form: resolve builds the provider from providerName and providerArg instead of
     * looking up the key.
     */
    public ProviderDescriptor(String label, String key, String path, boolean enabled, String providerName, String providerArg) {
        this.label = label;
        this.key = key;
        this.path = path;
        this.enabled = enabled;
        
        this.providerName = providerName;
        this.providerArg = providerArg;
        this.explicit = true;
    }

    public final String getLabel() {
        return label;
    }

    public final String getKey() {
        return key;
    }

    public final String getPath() {
        return path;
    }

    public final boolean isEnabled() {
        return enabled;
    }
    
    public final boolean isImplicit() {
        return !explicit;
    }    

    
    public final Provider resolve() {
        if (explicit) {
            return ProviderFactory.create(providerName, providerArg);
        } else {
            // Implicit descriptors look up their key in the shared registry, passing null as the
            // second argument.
            return ProviderRegistry.INSTANCE.get().getProvider(key, null);
        }
    }
}
