// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: the module registry, and what a
// host needs to make a module by name and call its @JSMethod methods (no JS engine runs here).
package com.taobao.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static synchronized boolean registerModule(String name, Class<? extends WXModule> moduleClass) {
        if (name == null || moduleClass == null) return false;
        modules.put(name, moduleClass);
        return true;
    }

    public static synchronized Class<? extends WXModule> getModuleClass(String name) {
        return modules.get(name);
    }

    /** A new module of the class registered under name, bound to instance; null if none is registered. */
    public static WXModule createModule(String name, WXSDKInstance instance) {
        Class<? extends WXModule> c = getModuleClass(name);
        if (c == null) return null;
        try {
            WXModule m = c.getDeclaredConstructor().newInstance();
            m.setWXSDKInstance(instance);
            return m;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create module " + name, e);
        }
    }

    /** Calls the module's @JSMethod method of that name and argument count on this thread; returns its result. */
    public static Object invoke(WXModule module, String method, Object... args) throws InvocationTargetException {
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)
                    && m.getParameterTypes().length == args.length) {
                try {
                    return m.invoke(module, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no @JSMethod " + method + "/" + args.length + " in " + module.getClass().getName());
    }
}
