/* Stand-in for the vSphere vmomi client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.client;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.HttpProtocolBinding;
import com.vmware.vim.vmomi.client.http.impl.HttpConfigurationCompiler;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URI;
import java.util.Arrays;

/** A connection to one endpoint; stubs of managed objects send their calls through it. */
public class Client {
    private final HttpProtocolBinding binding;

    private Client(HttpProtocolBinding binding) {
        this.binding = binding;
    }

    public static class Factory {
        /** @param version the API version class; this stand-in speaks one version only */
        public static Client createClient(URI uri, Class<?> version, HttpClientConfiguration config) {
            HttpConfigurationCompiler compiler = config.getHttpConfigurationCompiler();
            if (compiler == null) {
                compiler = new HttpConfigurationCompiler();
            }
            return new Client(new HttpProtocolBinding(uri, config.getHttpConfiguration(),
                    compiler.compile(config.getHttpConfiguration())));
        }
    }

    public HttpProtocolBinding getBinding() {
        return binding;
    }

    /**
     * A stub of the object the reference names. A method whose last parameter is a BlockingFuture
     * is the asynchronous form: the result or fault goes to the future.
     */
    public <T extends ManagedObject> T createStub(Class<T> type, final ManagedObjectReference ref) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                Object[] a = args == null ? new Object[0] : args;
                if (method.getDeclaringClass() == Object.class) {
                    if (name.equals("equals")) {
                        return proxy == a[0];
                    }
                    return name.equals("hashCode") ? System.identityHashCode(proxy) : "stub " + ref;
                }
                if (name.equals("_getRef")) {
                    return ref;
                }
                if (a.length > 0 && a[a.length - 1] instanceof BlockingFuture) {
                    @SuppressWarnings("unchecked")
                    BlockingFuture<Object> future = (BlockingFuture<Object>) a[a.length - 1];
                    try {
                        future.set(binding.invoke(ref, name, Arrays.copyOf(a, a.length - 1)));
                    } catch (Throwable t) {
                        future.setException(t);
                    }
                    return null;
                }
                try {
                    return binding.invoke(ref, name, a);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Throwable t) {
                    throw new UndeclaredThrowableException(t);
                }
            }
        };
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
    }
}
