/*
 * Process-wide singleton that forwards request success and error callbacks to whatever
 * RequestCallback delegate holds, dropping them while it is null.
 */
package app.util;

public class LogManager implements RequestCallback {
    public RequestCallback delegate;

    public static LogManager getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void onError(String url, String result, Exception e) {
        // Reading the field once means the null check and the call use the same object.
        RequestCallback requestCallback = this.delegate;
        if (requestCallback != null) {
            requestCallback.onError(url, result, e);
        }
    }

    @Override
    public void onSuccess(String url, String result) {
        RequestCallback requestCallback = this.delegate;
        if (requestCallback != null) {
            requestCallback.onSuccess(url, result);
        }
    }

    /**
     * INSTANCE is built once, when the first getInstance call initializes Holder.
     */
    public static final class Holder {
        public static final LogManager INSTANCE = new LogManager();

        public static LogManager getInstance() {
            return INSTANCE;
        }
    }
}
