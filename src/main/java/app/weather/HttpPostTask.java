/*
 * Sends one HTTP request with OkHttp on the AsyncTask background thread and passes the body text
 * to a PostCallback on the main thread. execute(url, payload) reaches doInBackground, which builds
 * a client from the timeout fields and sends either a form POST or a GET with the payload appended
 * to the URL. It then reads the body, decompressing it itself when the server reports gzip. A
 * thrown exception, a non-2xx status or a blank plain body ends as null, which onPostExecute turns
 * into onFailure; any other text goes to onSuccess.
 */
package app.weather;

import android.content.Context;
import android.os.AsyncTask;

import app.util.HttpHelper;
import app.util.StringUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP请求异步任务类，按设置发送POST或GET请求并处理响应
 */
public class HttpPostTask extends AsyncTask<Object, Void, String> {
    public static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * 请求回调接口
     */
    public interface PostCallback {
        void onFailure();

        void onSuccess(String responseString);
    }

    /**
     * Timeouts are in seconds and are read when doInBackground builds its new client, so set them
     * before execute.
     */
    public int connectTimeout = 10;
    public PostCallback callback;
    /**
     * true selects a form-encoded POST; false selects a GET that sends Accept-Encoding: gzip.
     */
    public boolean gzipEnabled = true;
    public int readTimeout = 10;
    public int writeTimeout = 15;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param callback 回调接口
     * @param gzipEnabled 为 true 时发送POST请求，否则发送带gzip请求头的GET请求
     */
    public HttpPostTask(Context context, PostCallback callback, boolean gzipEnabled) {
        this.callback = callback;
        this.gzipEnabled = gzipEnabled;
    }

    /**
     * 后台线程中执行网络请求
     *
     * @param params 请求参数：地址与请求内容
     * @return 响应字符串
     */
    @Override
    public final String doInBackground(Object... params) {
        String responseString = null;

        try {
            // params[0] is the URL passed through HttpHelper.toServer and params[1] is the
            // payload; a missing or non-String value throws here, and the catch below turns that
            // into null.
            String u = HttpHelper.toServer((String) params[0]);
            String p = (String) params[1];
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout((long) connectTimeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout((long) readTimeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout((long) writeTimeout, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();

            Request request;
            if (gzipEnabled) {
                RequestBody body = RequestBody.create(MEDIA_TYPE_FORM, p);
                Request.Builder builder = new Request.Builder();
                builder.url(u);
                builder.post(body);
                request = builder.build();
            } else {
                Request.Builder builder = new Request.Builder();
                // Because this header is set by hand, OkHttp leaves the body compressed, which is
                // why the gzip branch below decompresses it itself.
                builder.addHeader("Accept-Encoding", "gzip");
                // The payload is appended with no separator, so for a GET it must carry its own
                // leading ? or path text.
                builder.url(u + p);
                request = builder.build();
            }

            Response response = client.newCall(request).execute();

            // When isSuccessful() is false the body is not read, and null reaches onPostExecute, which leads
            // to onFailure.
            if (response.isSuccessful()) {
                String encoding = response.header("Content-Encoding");
                if (!StringUtils.isBlank(encoding) && "gzip".equalsIgnoreCase(encoding)) {
                    responseString = HttpHelper.gunzip(response.body().byteStream());
                } else {
                    responseString = response.body().string();
                    // Only the plain branch maps a blank body to null; a gunzipped result is
                    // returned as is.
                    if (StringUtils.isBlank(responseString)) {
                        responseString = null;
                    }
                }
            }
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseString;
    }

    /**
     * 在主线程中处理结果
     *
     * @param response 响应结果
     */
    @Override
    public final void onPostExecute(String response) {
        if (response != null) {
            if (callback != null) {
                callback.onSuccess(response);
            }
        } else if (callback != null) {
            callback.onFailure();
        }

        super.onPostExecute(response);
    }
}
