/*
 * Shows a single web page whose address and title come from the launching Intent's KEY_URL and
 * KEY_TITLE extras. onCreate binds the views, sets the title and calls initData, which configures
 * the WebView and then starts loadPageContent. That method fetches the page with Jsoup on a new
 * thread, deletes elements with certain class names, and posts the remaining HTML to the
 * main-thread handler for display. Links tapped afterwards load directly in the same WebView and
 * skip that filtering.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import app.util.AppUtils;
import app.util.HttpHelper;
import app.util.NetworkChecker;
import app.util.StringUtils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class YLWebViewActivity extends BaseActivity {
    @BindView(R.id.webview)
    public WebView mWebView;

    /**
     * Both values are filled from the Intent in onCreate; url is what initData hands to
     * loadPageContent.
     */
    public String title = "";
    public String url;
    /**
     * Created while the activity is constructed on the main thread, so posted work runs there, as
     * WebView calls require.
     */
    public Handler handler = new Handler();

    /**
     * Does nothing when no network is available, which leaves the WebView blank. An IOException
     * from the fetch is only printed, with the same visible result.
     */
    public final void loadPageContent(final String pageUrl) {
        if (NetworkChecker.isNetworkAvailable(this)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Runs off the main thread because Jsoup's get blocks on the network
                        // request.
                        final Document page = Jsoup.connect(HttpHelper.toServer(pageUrl)).get();
                        // strip page elements by class name before display
                        page.getElementsByClass("am-header am-header-default").remove();
                        page.getElementsByClass("wrapper").remove();
                        page.getElementsByClass("divline").remove();
                        page.getElementsByClass("nmcHead").remove();
                        page.getElementsByClass("plist").remove();
                        page.getElementsByClass("nmc-txt-share").remove();
                        page.getElementsByClass("am-footer am-footer-default").remove();
                        page.getElementsByClass("am-titlebar am-titlebar-default").remove();
                        page.getElementsByClass("am-gallery am-avg-sm-2 am-gallery-default").remove();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (page != null) {
                                    // Using the fetched page's location as the base URL lets
                                    // relative links and resources in the edited HTML resolve as
                                    // they would on the fetched page.
                                    mWebView.loadDataWithBaseURL(page.location(), page.html(), "text/html", "UTF-8", null);
                                }
                            }
                        });
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        }
    }


    @OnClick({R.id.back})
    public void OnClick(View view) {
        // Only the back view is wired to this method, and it closes the activity.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Must run after ButterKnife.bind because it reads mWebView, and it ends by starting the load
     * of url.
     */
    public final void initData() {

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//网页渲染优先级
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置是否使用缓存，LOAD_DEFAULT代表根据cache-control决定
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以自动打开窗口
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//设置支持缩放
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
        webSettings.setUseWideViewPort(true);//设置是否支持屏幕宽度
        webSettings.setLoadWithOverviewMode(true);//设置是否支持缩小布局
        webSettings.setAppCacheEnabled(true);//设置缓存启动
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);//加载图片
        webSettings.setAllowFileAccess(false);
        // 设置插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so such a page does not load.
                handler.cancel(); // 拒绝无效证书
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view,url);
                // Loading the link here and returning true keeps navigation inside this WebView.
                // These pages come straight from the server and are not passed through the Jsoup
                // element removal.
                view.loadUrl(url);
                return true;//如果这里是true就不会在网页点击时调用系统或其他浏览器
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                try {
                    Uri uri = Uri.parse(s); // url为你要链接的地址
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        loadPageContent(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, Color.TRANSPARENT, true);
        setContentView(R.layout.activity_webview);
        // Binding must follow setContentView so the views exist to be found.
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("KEY_URL");
        title = getIntent().getStringExtra("KEY_TITLE");

        TextView titleTv = (TextView) findViewById(R.id.title);
        // A missing or blank title leaves the layout's own title text unchanged.
        if (!StringUtils.isBlank(title))
            titleTv.setText(title);

        initData();
    }

}
