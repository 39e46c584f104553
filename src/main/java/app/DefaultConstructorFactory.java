/*
 * Supplies new instances of a single class without running any of its constructors, by handing the
 * raw class to the Gson UnsafeAllocator that is created once per factory. The full generic type is
 * used only to build the error message. Any allocation failure is rethrown as a RuntimeException
 * that names that type.
 */
package app;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Type;

final class DefaultConstructorFactory implements Provider {
    private ConstructorConstructor constructors;
    private Class rawType;
    private Type type;
    private final UnsafeAllocator allocator;

    DefaultConstructorFactory(ConstructorConstructor constructors, Class rawType, Type type) {
        this.constructors = constructors;
        this.rawType = rawType;
        this.type = type;
        // create() picks the platform's allocation strategy once, so every get() call reuses it.
        this.allocator = UnsafeAllocator.create();
    }

    @Override
    public final Object get() {
        try {
            return this.allocator.newInstance(this.rawType);
        } catch (Exception e) {
            throw new RuntimeException("Unable to invoke no-args constructor for " + this.type + ". " + "Register an InstanceCreator with Gson for this type may fix this problem.", e);
        }
    }
}
