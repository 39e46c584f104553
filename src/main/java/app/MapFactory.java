package app;

import java.util.LinkedHashMap;

final class MapFactory implements Provider {
    private SearchHost owner;

    MapFactory(SearchHost owner) {
        this.owner = owner;
    }


    public final Object get() {
        return new LinkedHashMap();
    }
}
