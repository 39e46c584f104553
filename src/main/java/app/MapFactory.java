/*
 * A Provider whose get returns a new, empty, insertion-ordered LinkedHashMap on every call.
 */
package app;

import com.google.gson.internal.ConstructorConstructor;

import java.util.LinkedHashMap;

final class MapFactory implements Provider {
    private ConstructorConstructor owner;

    MapFactory(ConstructorConstructor owner) {
        this.owner = owner;
    }


    public final Object get() {
        return new LinkedHashMap();
    }
}
