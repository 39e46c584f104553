package app;

/**
 * Something that provides objects of type T.
 */
public interface Provider<T> {
    /**
     * Each call may return a new or the same instance, and this interface requires neither.
     */
    T get();
}
