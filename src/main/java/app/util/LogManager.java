package app.util;

public class LogManager implements RequestCallback {
    public RequestCallback delegate;

    public static LogManager getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void onError(String str, String str2, Exception exc) {
        RequestCallback requestCallback = this.delegate;
        if (requestCallback != null) {
            requestCallback.onError(str, str2, exc);
        }
    }

    @Override
    public void onSuccess(String str, String str2) {
        RequestCallback requestCallback = this.delegate;
        if (requestCallback != null) {
            requestCallback.onSuccess(str, str2);
        }
    }

    public static final class Holder {
        public static final LogManager INSTANCE = new LogManager();

        public static LogManager getInstance() {
            return INSTANCE;
        }
    }
}
