/*
 * Performs HTTP requests with OkHttp. GETs use a shared singleton client with a 1-second connect
 * timeout. JSON POSTs build a fresh client per call with 30-second timeouts, no proxy and an
 * in-memory cookie jar. Every request URL first passes through toServer, which can swap its
 * scheme, host and port for those of a server named in a system property. POST responses marked
 * gzip are inflated by gunzip, and GET timeouts or non-2xx statuses come back as the empty string.
 */
package app.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
    public static volatile HttpHelper instance;
    public static final MediaType jsonMediaType
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Static, and assigned by the constructor, so creating another HttpHelper replaces the client
     * that execute uses for every instance.
     */
    public static OkHttpClient client;

    public HttpHelper() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(1000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);

        client = builder.build();
    }

    /**
     * When the system property "compass.server" is set (for example http://127.0.0.1:8080), it
     * takes the place of the scheme, host and port of every request the app builds; path and
     * query stay as they are.
     */
    public static String toServer(String url) {
        // A property that HttpUrl cannot parse, or a url that is not http or https, leaves url
        // untouched; user info, path, query and fragment are kept from url.
        String server = System.getProperty("compass.server");
        HttpUrl target = StringUtils.isBlank(server) ? null : HttpUrl.parse(server);
        HttpUrl source = HttpUrl.parse(url);
        if (target == null || source == null) {
            return url;
        }
        return source.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    /**
     * Double-checked locking; instance is volatile, so a thread never sees a partly built object.
     */
    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }

        return instance;
    }

    public static String fetch(String url) throws IOException {
        return HttpHelper.getInstance().get(url);
    }

    /**
     * Builds a new client for each call, so the cookie jar, which matches cookies by exact request
     * URL, lives only for that one request and its redirects. A non-2xx response is closed and
     * raised as an IOException that carries the response description.
     */
    public static String post(String url, String json) throws IOException {
        OkHttpClient httpClient = new OkHttpClient();
        OkHttpClient.Builder builder = httpClient.newBuilder();
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.proxy(Proxy.NO_PROXY);
        builder.cookieJar(new CookieJar() {
            private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(url, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url);
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });
        httpClient = builder.build();

        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request.Builder builderReq = new Request.Builder();
        builderReq.addHeader("Accept-Encoding", "gzip");
        builderReq.url(toServer(url));
        builderReq.post(body);
        Request request = builderReq.build();
        Response response = httpClient.newCall(request).execute();

        if (response.isSuccessful()) {
            String zip = response.header("Content-Encoding");
            // The body is inflated here because OkHttp skips its transparent decompression once
            // Accept-Encoding has been set explicitly.
            if (!StringUtils.isBlank(zip) && "gzip".equalsIgnoreCase(zip)) {
                return gunzip(response.body().byteStream());
            } else {
                return response.body().string();
            }
        } else {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
    }

    /**
     * Reads the decompressed stream line by line as UTF-8 and appends a newline after each line,
     * so a non-empty result ends with \n and CRLF line endings become \n.
     */
    public static String gunzip(InputStream in) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(in);
        BufferedReader br = new BufferedReader(new InputStreamReader(gzip, "UTF-8"));
        StringBuffer sb = new StringBuffer();
        String temp = null;
        while ((temp = br.readLine()) != null) {
            sb.append(temp + "\n");
        }
        in.close();
        return sb.toString();
    }

    public final String get(String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(toServer(url));

        Request request = builder.build();

        return execute(request);
    }

    /**
     * Returns the body of a 2xx response. A non-2xx response is closed, and a
     * SocketTimeoutException is swallowed; both give the empty string, which callers cannot tell
     * from an empty body. Other IOExceptions propagate.
     */
    public final String execute(Request request) throws IOException {
        try {
            Response response = client.newCall(request).execute();

            if(response.isSuccessful()) {
                return response.body().string();
            }
            response.close();
        } catch(SocketTimeoutException e) {
            // ignore
        }

        return "";
    }
}
