/*
 * Wraps a Gson instance; the public no-argument constructor leaves it null.
 */
package app;

import com.google.gson.Gson;

public final class ModelHolder {
    private Gson gson;

    public ModelHolder() {}

    ModelHolder(Gson gson) {
        this.gson = gson;
    }
}
