package app.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import n5.a0_2;
import n5.b0_2;
import n5.c0_2;
import n5.m_2;
import n5.n_2;
import n5.u_2;
import n5.w_2;
import n5.x_2;

public class HttpHelper {
    public static HttpHelper instance;
    public static final w_2 jsonMediaType
            = w_2.d("application/json; charset=utf-8");

    /**
     * Static, and replaced by every constructor call.
     */
    public static x_2 client;

    public HttpHelper() {
        x_2.b_2 builder = new x_2.b_2();
        builder.c(1000L, TimeUnit.MILLISECONDS);
        builder.i(10000L, TimeUnit.MILLISECONDS);

        client = builder.b();
    }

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

    /**
     * Uses the shared client. Returns "" on a non-success response or socket timeout, and other
     * IOExceptions propagate.
     */
    public static String fetch(String url) throws IOException {
        return HttpHelper.getInstance().get(url);
    }

    /**
     * Builds a separate client on every call. Throws IOException for a non-success response.
     */
    public static String post(String url, String json) throws IOException {
        x_2 httpClient = new x_2();
        x_2.b_2 builder = httpClient.r();
        builder.c(30L, TimeUnit.SECONDS);
        builder.i(30L, TimeUnit.SECONDS);
        builder.l(30L, TimeUnit.SECONDS);
        builder.h(Proxy.NO_PROXY);
        builder.d(new n_2() {
            private final HashMap<u_2, List<m_2>> cookieStore = new HashMap<>();

            @Override
            public void b(u_2 url, List<m_2> cookies) {
                cookieStore.put(url, cookies);
            }

            @Override
            public List<m_2> a(u_2 url) {
                return null;
            }
        });
        httpClient = builder.b();

        b0_2 body = b0_2.create(jsonMediaType, json);
        a0_2.a_2 builderReq = new a0_2.a_2();
        // Because Accept-Encoding is set by hand, the body is unpacked below when Content-Encoding
        // says gzip.
        builderReq.a("Accept-Encoding", "gzip");
        builderReq.k(url);
        builderReq.h(body);
        a0_2 request = builderReq.b();
        c0_2 response = httpClient.s(request).n();

        if (response.H()) {
            String zip = response.f("Content-Encoding");
            if (!StringUtils.isBlank(zip) && "gzip".equalsIgnoreCase(zip)) {
                return gunzip(response.a().byteStream());
            } else {
                return response.a().string();
            }
        } else {
            throw new IOException("Unexpected code " + response);
        }
    }

    public static String gunzip(InputStream in) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(in);
        BufferedReader br = new BufferedReader(new InputStreamReader(gzip, "UTF-8"));
        StringBuffer sb = new StringBuffer();
        String temp = null;
        while ((temp = br.readLine()) != null) {
            // Each line gets "\n", so CRLF becomes LF and non-empty output always ends with a
            // newline.
            sb.append(temp + "\n");
        }
        // Closing in also ends the use of the response body.
        in.close();
        String str = sb.toString();
        return str;
    }

    public final String get(String url) throws IOException {
        a0_2.a_2 builder = new a0_2.a_2();
        builder.k(url);

        a0_2 request = builder.b();

        return execute(request);
    }

    public final String execute(a0_2 request) throws IOException {
        try {
            c0_2 response = client.s(request).n();

            if(response.H()) {
                return response.a().string();
            }
        } catch(SocketTimeoutException e) {
            // ignore
        }

        return "";
    }
}
