/*
 * Process-wide registry that maps an interface type to the object implementing it. Modules
 * register implementations with registerService and other code looks them up with getService. A
 * lookup never returns null: for an unregistered type it builds a logging proxy instead.
 */
package com.dortefen.house.commonlib.service;

import com.dortefen.commons.log.LOGGER;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class CommercialServicesManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CommercialServicesManager service;

    private Map<Class<?>, Object> servicesMap = new HashMap<>();

    private CommercialServicesManager() {
    }

    public static CommercialServicesManager getInstance() {
        if (service == null) {
            synchronized (CommercialServicesManager.class) {
                if (service == null) {
                    service = new CommercialServicesManager();
                }
            }
        }
        return service;
    }

    /**
     * Registering the same type again replaces the earlier object; registering null leaves
     * getService treating the type as unregistered.
     */
    public void registerService(Class<?> service, Object object) {
        if (servicesMap != null) {
            servicesMap.put(service, object);
        }
    }

    /**
     * The service type must be an interface, because Proxy.newProxyInstance rejects classes. A
     * fresh proxy is built on every missed lookup, and each of its methods logs its name and
     * returns null; for a primitive return type, the proxy turns that null into a
     * NullPointerException.
     */
    public <T> T getService(final Class<T> service) {
        if (servicesMap.get(service) != null) {
            return (T) servicesMap.get(service);
        }
        LOGGER.e("THERE IS NO OBJECT REGISTERED WITCH KEY = " + service.getSimpleName());
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        LOGGER.e("[method = " + method.getName() + "]");
                        return null;
                    }
                });
    }
}
