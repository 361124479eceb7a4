/*
 * Loads classes from its own URLs before asking its parent, so classes bundled with it take
 * precedence over ones the parent can see. loadClass checks package access when a security manager
 * is present. It then returns an already loaded class, tries the child URLs, and only then falls
 * back to the inherited parent-first lookup.
 */
package CalteBex;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Child-first classloader. Looks for a class in its own URLs before
 * delegating to the parent classloader.
 */
final class ChildFirstClassLoader extends URLClassLoader
{

//------------------------------------------------------------------------
    /**
     * Constructor taking in parent classpath and child properties.
     * 
     * @param urlPath
     *          an array of {@link URL}s that point to the child jar files.
     * @param parent
     *          reference to parent classloader.
     */
    ChildFirstClassLoader(URL[] urlPath, ClassLoader parent)
    {
        super(urlPath, parent);
    }

//------------------------------------------------------------------------
    @Override
    public final Class<?> loadClass(String className, boolean resolve)
        throws ClassNotFoundException
    {
        SecurityManager security = System.getSecurityManager();

        if (security != null)
        {
            // Class names without a dot are in the default package, so no package check applies.
            int i = className.lastIndexOf('.');

            if (i != -1)
            {
                security.checkPackageAccess(className.substring(0, i));
            }
        }
        
        Class<?> result;

        // Locking per class name stops two threads from defining the same class twice in this
        // loader.
        synchronized(getClassLoadingLock(className))
            { // First check if it's already loaded
              result = findLoadedClass(className);

                if (result == null)
                    {
                        try
                            { // Try to load it from the child URLs
                              // A ClassNotFoundException here is swallowed so the parent still
                              // gets a chance.
                              result = findClass(className);
                            }
                        catch (ClassNotFoundException cFx)
                            {
                              // Not found here; fall back to the parent.
                            }
                    }

                // Only classes absent from both the loaded set and the child URLs reach the
                // parent.
                if (result == null)
                    { // If the child couldn't find it then call the normal
                      // Java classloader loading mechanism, which will cause it
                      // to check all the parent classloaders.
                        result = super.loadClass(className, resolve);
                    }
            }

        return result;
    }
}
