package app.schedule2;

// Callback for async data loading
public interface LoadCallback {
    /**
     * The presenter casts result to ScheduleResult and ignores a null result.
     */
    void onSuccess(Object result);
    void onError(String title, String message);
}
