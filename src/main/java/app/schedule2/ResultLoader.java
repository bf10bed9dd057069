package app.schedule2;

// Loader that produces results and dispatches callbacks
public interface ResultLoader {
    /**
     * Delivers its outcome through the callback rather than a return value.
     */
    void load(LoadCallback callback);
}
