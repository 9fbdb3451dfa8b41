// Stands in for Facebook SDK 3's GraphObject: Factory.create gives a proxy whose getX/setX read and write property "x".
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public interface GraphObject {
    Object getProperty(String name);

    final class Factory {
        public static <T extends GraphObject> T create(Class<T> type) {
            final Map<String, Object> properties = new HashMap<String, Object>();
            InvocationHandler handler = new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String name = method.getName();
                    if (method.getDeclaringClass() == Object.class)
                        return method.invoke(properties, args);
                    if (name.equals("getProperty"))
                        return properties.get(args[0]);
                    String key = name.substring(3).replaceAll("(.)([A-Z])", "$1_$2").toLowerCase();
                    if (name.startsWith("set")) {
                        properties.put(key, args[0]);
                        return null;
                    }
                    return properties.get(key);
                }
            };
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
        }
    }
}
