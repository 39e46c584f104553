/*
 * Allocates instances by calling a static reflected method with the requested class and
 * Object.class as arguments, and casts the result unchecked to the requested type.
 */
package app;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ReflectiveAllocator extends UnsafeAllocator {
    private Method method;

    ReflectiveAllocator(Method method) {
        this.method = method;
    }

    @Override
    public final <T> T newInstance(Class<T> type) throws IllegalAccessException, InvocationTargetException {
        return (T)this.method.invoke(null, type, Object.class);
    }
}
