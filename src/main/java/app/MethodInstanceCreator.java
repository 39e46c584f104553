/*
 * Allocates instances by invoking a reflected method on a fixed receiver, with the requested class
 * as its only argument, and casts the result to the requested type.
 */
package app;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class MethodInstanceCreator extends UnsafeAllocator {
    private Method method;
    private Object instance;

    MethodInstanceCreator(Method method, Object instance) {
        this.method = method;
        this.instance = instance;
    }

    @Override
    public final <T> T newInstance(Class<T> type) throws IllegalAccessException, InvocationTargetException {
        // Reflection errors propagate as checked exceptions. The cast is unchecked, so a wrong
        // return type fails later at the caller.
        return (T)this.method.invoke(this.instance, type);
    }
}
