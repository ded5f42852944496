package com.atlassian.plugins.osgi.javaconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's OSGi service registry: the host registers services, plug-ins import
 * them by type.
 */
public final class OsgiServices {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static synchronized <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static synchronized <T> T importOsgiService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            throw new IllegalStateException("No OSGi service registered for " + type.getName());
        }
        return type.cast(service);
    }
}
