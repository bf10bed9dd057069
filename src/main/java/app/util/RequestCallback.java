/*
 * Callback pair for a request outcome: success gets the URL and result text, and error also gets
 * the exception.
 */
package app.util;

public interface RequestCallback {
    void onSuccess(String url, String result);
    void onError(String url, String result, Exception e);
}
