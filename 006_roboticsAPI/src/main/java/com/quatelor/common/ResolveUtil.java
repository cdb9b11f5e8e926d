package com.quatelor.common;

import java.net.URL;

/** Loads classes and finds resources on behalf of an application (context) class. */
public final class ResolveUtil {

    private ResolveUtil() {
    }

    /**
     * Loads the class through the context class's loader.
     *
     * @throws IllegalArgumentException if the class cannot be found
     */
    public static Class<?> loadClass(Class<?> context, String fqcn) {
        try {
            return Class.forName(fqcn, true, loaderOf(context));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Class '" + fqcn + "' not found", e);
        }
    }

    /**
     * Finds a resource relative to the context class's package, or from the classpath root when the name starts
     * with "/". A relative name not found beside the context class is then looked up at the classpath root.
     *
     * @return the resource's URL, or null if it is not found
     */
    public static URL resolve(Class<?> context, String resourceName) {
        URL url = context.getResource(resourceName);
        if (url == null) {
            url = loaderOf(context).getResource(resourceName.startsWith("/") ? resourceName.substring(1) : resourceName);
        }
        return url;
    }

    /** Like {@link #resolve(Class, String)}; null if the resource is not found. */
    public static URL tryResolve(Class<?> context, String resourceName) {
        return resolve(context, resourceName);
    }

    /** The context class's loader, else the thread's context class loader, else the system class loader. */
    private static ClassLoader loaderOf(Class<?> context) {
        ClassLoader loader = context.getClassLoader();
        if (loader == null) {
            loader = Thread.currentThread().getContextClassLoader();
        }
        return loader != null ? loader : ClassLoader.getSystemClassLoader();
    }
}
