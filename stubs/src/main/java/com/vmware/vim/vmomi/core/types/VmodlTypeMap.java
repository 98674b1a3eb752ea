/* Stand-in for the vSphere vmomi runtime (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.core.types;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.vmomi.core.types.impl.VmodlFieldImpl;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves vmodl types by class or by name (looked up in the packages of the VmodlContext).
 * Types are created once and kept, so a change to a field (setOptional) lasts.
 */
public class VmodlTypeMap {
    private static final VmodlTypeMap INSTANCE = new VmodlTypeMap();
    private final Map<Class<?>, VmodlType> types = new ConcurrentHashMap<Class<?>, VmodlType>();

    public static class Factory {
        public static VmodlTypeMap getTypeMap() {
            return INSTANCE;
        }
    }

    public VmodlType getVmodlType(Class<?> typeClass) {
        VmodlType type = types.get(typeClass);
        if (type == null) {
            type = ManagedObject.class.isAssignableFrom(typeClass) ? new Type(typeClass) : new DataType(typeClass);
            types.put(typeClass, type);
        }
        return type;
    }

    /** @return the type of that name, or null if no binding package holds it */
    public VmodlType getVmodlType(String name) {
        for (String pkg : VmodlContext.getContext().getPackages()) {
            try {
                return getVmodlType(Class.forName(pkg + "." + name));
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        return null;
    }

    private static class Type implements VmodlType {
        private final Class<?> typeClass;

        Type(Class<?> typeClass) {
            this.typeClass = typeClass;
        }

        @Override
        public String getName() {
            return typeClass.getSimpleName();
        }

        @Override
        public Class<?> getTypeClass() {
            return typeClass;
        }
    }

    private static class DataType extends Type implements ComplexType {
        private final Map<String, ComplexTypeField> fields = new HashMap<String, ComplexTypeField>();

        DataType(Class<?> typeClass) {
            super(typeClass);
            for (Method m : typeClass.getMethods()) {
                String n = m.getName();
                if (n.startsWith("get") && n.length() > 3 && m.getParameterTypes().length == 0
                        && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                    String name = Character.toLowerCase(n.charAt(3)) + n.substring(4);
                    fields.put(name, new VmodlFieldImpl(name, false));
                }
            }
        }

        @Override
        public ComplexTypeField getProperty(String name) {
            return fields.get(name);
        }
    }
}
