/*
 * Builds dynamic proxies that tell an InvocationListener about each interface call before
 * forwarding it to the real target. newProxy collects the target's interfaces. ProxyHandler holds
 * the target strongly and holds the caller's extra objects only through weak references, which the
 * listener receives on every forwarded call.
 */
package com.meituan.android.yoda.util2;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

class ProxyFactory {

    public interface InvocationListener {
        /**
         * heldObjects arrives as WeakReference objects, or null when none were given; any get()
         * may already return null.
         */
        void onInvoke(Method method, Object[] args, Object[] heldObjects);
    }

    private ProxyFactory() {
    }

    static ProxyFactory create() {
        return new ProxyFactory();
    }

    // Notifies the listener before forwarding each call to the target; the extra objects are held weakly
    private static class ProxyHandler implements InvocationHandler {
        private InvocationListener listener;
        private WeakReference[] refs;
        private Object target;

        public ProxyHandler(Object target, InvocationListener listener, Object[] heldObjects) {
            this.target = target;
            this.listener = listener;
            this.refs = heldObjects == null ? null : new WeakReference[heldObjects.length];
            if (heldObjects != null) {
                for (int i = 0; i < heldObjects.length; i++) {
                    this.refs[i] = new WeakReference<>(heldObjects[i]);
                }
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals is true only when the argument is the target itself, so another proxy of the
            // same target is unequal. equals, hashCode and toString all bypass the listener.
            if ("equals".equals(method.getName())) {
                return Boolean.valueOf(this.target == args[0]);
            }
            if ("hashCode".equals(method.getName())) {
                return Integer.valueOf(this.target.hashCode());
            }
            if ("toString".equals(method.getName())) {
                return this.target.toString();
            }
            this.listener.onInvoke(method, args, this.refs);
            // An exception from the target does not reach the caller as thrown, because
            // method.invoke wraps it in InvocationTargetException.
            return method.invoke(this.target, args);
        }
    }

    // Proxies every interface implemented anywhere in the target's class hierarchy
    <T> T newProxy(@NonNull T target, @NonNull InvocationListener invocationListener, Object[] heldObjects) {
        ProxyHandler proxyHandler = new ProxyHandler(target, invocationListener, heldObjects);
        // A set is used because the same interface can appear at several levels, and Proxy rejects
        // repeated interfaces.
        HashSet hashSet = new HashSet();
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            Class[] interfaces = cls.getInterfaces();
            hashSet.addAll(Arrays.asList(interfaces));
        }
        // The result is a Proxy class, so callers can use it only through the collected
        // interfaces, never as the target's concrete class.
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(), (Class[]) hashSet.toArray(new Class[hashSet.size()]), proxyHandler);
    }
}
