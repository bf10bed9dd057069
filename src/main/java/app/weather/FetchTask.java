/*
 * Sends one encrypted POST on an AsyncTask and hands the decrypted reply to a callback on the main
 * thread. doInBackground encrypts the payload with a fresh AES session key, wraps that key with
 * RsaUtil, and adds conditional ETag headers saved in CalendarPreferences. The useCache flag picks
 * which of two saved ETag/Last-Modified pairs is sent and then overwritten. The reply's key field
 * is RSA-decrypted into JSON whose value is the AES key for its data field. Any failure yields
 * null, which onPostExecute turns into onError.
 */
package app.weather;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.util.AesCipher;
import app.util.HttpHelper;
import app.util.RandomStrings;
import app.util.RsaUtil;
import app.util.StringUtils;
import settings.CalendarPreferences;

public class FetchTask extends AsyncTask<Object, Void, String> {

    private Context context;
    private FetchCallback callback;
    /**
     * Chooses between the Hol and HolDesc validator pairs in CalendarPreferences, both for the
     * request headers and for the saved response headers.
     */
    private boolean useCache = false;

    public static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public interface FetchCallback {
        void onSuccess(String result);

        void onError();
    }

    public FetchTask(Context context, boolean useCache, FetchCallback callback) {
        this.context = context;
        this.callback = callback;
        this.useCache = useCache;
    }

    /**
     * Body layout: key=<RSA-encrypted session key>&paramd=<AES-encrypted payload>.
     */
    private String buildParams(String key, String param) {
        return "key=" + key + "&paramd=" + param;
    }

    @Override
    protected final String doInBackground(Object... params) {
        try {
            // params[0] is a path passed through HttpHelper.toServer and params[1] is the
            // plaintext payload. Wrong types throw ClassCastException, which the catch below
            // treats as a failure.
            String url = HttpHelper.toServer((String) params[0]);
            final String data = (String) params[1];

            // A new 16-character key is made for every request, so each payload is encrypted under
            // its own session key.
            String skey = RandomStrings.randomString(16);
            String dataEncrypted = AesCipher.encrypt(data, skey);
            String skeyEncrypted = RsaUtil.encryptLongText(skey);

            // A new client is built for each call, with 10 s connect and read timeouts and a 30 s
            // write timeout.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.readTimeout(10L, TimeUnit.SECONDS);
            builder.writeTimeout(30L, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            final CalendarPreferences preferences = new CalendarPreferences(context);
            String requestData = buildParams(skeyEncrypted, dataEncrypted);
            RequestBody requestBody = RequestBody.create(FORM_TYPE, requestData);
            Request request;

            if (useCache) {
                // Without a saved ETag no conditional headers are sent, so the server has nothing
                // to compare and answers in full.
                if (StringUtils.isBlank(preferences.getHolEtag())) {
                    request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build();
                } else {
                    request = new Request.Builder()
                            // 这里添加本地保存的Last-Modified属性和ETag属性
                            .addHeader("If-None-Match", preferences.getHolEtag())
                            .addHeader("If-Modified-Since", preferences.getHolLastModified())
                            .url(url)
                            .post(requestBody)
                            .build();
                }
            } else {
                if (StringUtils.isBlank(preferences.getHolDescEtag())) {
                    request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build();
                } else {
                    request = new Request.Builder()
                            // 这里添加本地保存的Last-Modified属性和ETag属性
                            .addHeader("If-None-Match", preferences.getHolDescEtag())
                            .addHeader("If-Modified-Since", preferences.getHolDescLastModified())
                            .url(url)
                            .post(requestBody)
                            .build();
                }
            }

            Call call = client.newCall(request);
            Response response = call.execute();
            // string() reads and closes the body, so it is read exactly once, here.
            String body = response.body().string();

            if (response != null) {
                if (useCache) {
                    // response.header returns null for an absent header, and that null is passed
                    // to the setter, replacing the saved validator.
                    preferences.setHolEtag(response.header("ETag"));
                    preferences.setHolLastModified(response.header("Last-Modified"));
                } else {
                    preferences.setHolDescEtag(response.header("ETag"));
                    preferences.setHolDescLastModified(response.header("Last-Modified"));
                }
            }

            // An empty body, such as a 304 Not Modified reply to the conditional headers carries,
            // skips decryption and returns null, so the caller gets onError.
            if (!StringUtils.isBlank(body)) {
                JSONObject jBodyKey = new JSONObject(body);
                // ret must be present, but its value is never read. A reply missing any of the
                // three fields also returns null.
                if (jBodyKey.has("ret") && jBodyKey.has("data") && jBodyKey.has("key")) {
                    String jData = jBodyKey.getString("data");
                    String jKey = jBodyKey.getString("key");
                    String keyUnencrypted = RsaUtil.decryptString(jKey);
                    JSONObject jKeyContent = new JSONObject(keyUnencrypted);
                    String skeyUnencrypted = "";
                    if (jKeyContent.has("value")) {
                        skeyUnencrypted = jKeyContent.getString("value");
                    }
                    String unencryptedData = AesCipher.decrypt(jData, skeyUnencrypted);
                    return unencryptedData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String result) {
        // Runs on the main thread. With a null callback the result is simply dropped.
        if (result != null && callback != null) {
            callback.onSuccess(result);
        } else if (callback != null) {
            callback.onError();
        }
        super.onPostExecute(result);
    }
}
