/*
 * Loads classes and resources from a single remote jar, which JarDownloader fetches into a local
 * file before any lookup. Lookups search the jar before the parent loader. Classes are defined
 * back through LoaderRef. Permissions come from a shared policy when it is enabled and returns a
 * result.
 */
package accessibility;

import java.net.URL;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.SecureClassLoader;

public final class JarClassLoader extends SecureClassLoader implements Downloadable {

    private static final PermissionPolicy permissionPolicy = new DefaultPermissionPolicy();

    private JarDownloader jarLoader;

    public JarClassLoader(URL jarUrl, ClassLoader parentLoader) {
        super(parentLoader);

        jarLoader = new JarDownloader(jarUrl, new LoaderRef());
    }

    /**
     * Synchronized, so two threads asking for the same class do not both define it.
     */
    @Override
    public synchronized Class<?> loadClass(final String name) throws ClassNotFoundException {
        // An already-defined class is preferred, then the jar lookup; findClassBytes is called
        // right away, so a jar that cannot be downloaded throws ClassNotFoundException here before
        // the parent is asked.
        Optional<Class<?>> classLookup =
                Optional.<Class<?>>ofNullable(findLoadedClass(name)).orLazy(jarLoader.findClassBytes(name));

        return classLookup.orElseTry(new ThrowingSupplier<Class<?>, ClassNotFoundException>() {
            @Override
            public Class<?> get() throws ClassNotFoundException {
                // The parent's loadClass is the last resort and runs while holding the parent
                // loader's monitor.
                synchronized (getParent()) {
                    return getParent().loadClass(name);
                }
            }
        });
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return jarLoader.findClassBytes(name).get().orElseThrow(new ClassNotFoundException(name));
    }

    @Override
    public URL findResource(final String name) {
        return jarLoader.getEntryUrl(name).orNull();
    }

    @Override
    public URL getResource(final String name) {
        // Unlike the default ClassLoader.getResource, which asks the parent first, this asks the
        // jar first and falls back to the parent only when the jar yields no URL.
        return jarLoader.getEntryUrl(name).orElseGet(new LazyValue<URL>() {
            @Override
            public URL get() {
                return getParent().getResource(name);
            }
        });
    }

    @Override
    public PermissionCollection getPermissions(CodeSource codesource) {
        if (permissionPolicy.isEnabled()) {
            PermissionCollection permissions = permissionPolicy.permissionsFor(getParent(), codesource);
            if (permissions == null) {
                return super.getPermissions(codesource);
            } else {
                return permissions;
            }
        } else {
            return super.getPermissions(codesource);
        }
    }

    public void setShowProgress(boolean showProgress) {
        jarLoader.setShowProgress(showProgress);
    }

    @Override
    public boolean ensureDownloaded() {
        return jarLoader.ensureDownloaded();
    }

    /**
     * Gives JarDownloader access to the protected defineClass without handing it the loader
     * itself.
     */
    final class LoaderRef {
        // defines a class from bytes read out of the downloaded jar
        Class<?> define(String name, byte[] bytes, int length, CodeSource source) {
            return JarClassLoader.this.defineClass(name, bytes, 0, length, source);
        }
    }

}
