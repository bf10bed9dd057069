/*
 * Displays a web page in a WebView under a title bar with a progress bar. start or
 * startWithOptions packs the URL and title into the intent. onCreate reads them and configures the
 * WebView. It installs clients that keep navigation inside the view, pass downloads to other apps
 * and feed progress and page titles back to the views. The URL is then loaded by GET, or by POST
 * with postBody when the static postMode flag is set. Without a network, an error message replaces
 * the page.
 */
package com.telsatec.compass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.telsatec.compass.skin.BaseActivity;

import app.util.AppUtils;
import app.util.NetworkChecker;
import app.util.StringUtils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every launch. It stays set until start clears it, and onCreate
     * reads it to choose POST over GET.
     */
    public static boolean postMode = false;

    /**
     * Sent with postUrl in POST mode, as the string's bytes in the platform default charset.
     */
    public static String postBody = "";

    public WebView webView;

    public ProgressBar progressBar;

    public View titleBar;

    public TextView titleView;

    /**
     * Title from the intent; while it is blank, the page's own title is shown instead.
     */
    public String title = "";

    /**
     * Clears postMode first, so this path always loads with GET even if an earlier caller turned
     * POST on.
     */
    public static void start(Context context, String url, String title) {
        postMode = false;
        startWithOptions(context, url, false, -1, title);
    }

    /**
     * url and content go into the intent under KEY_URL and KEY_TITLE, which onCreate reads back.
     * context is cast to Activity for the opening animation, so any other kind of Context throws
     * there.
     */
    public static void startWithOptions(Context context, String url, boolean noHistory, int title, String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", content);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
    }

    /**
     * The bar shows only while loading is under way. With max 100 from onCreate, progress 0 or 100
     * hides it, and 45 shows it at 45.
     */
    public void updateProgress(int progress) {
        if (progress == progressBar.getMax() || progress == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.return_btn) {

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, Color.TRANSPARENT, true);
        setContentView(R.layout.webview_activity);

        final String url = getIntent().getStringExtra("KEY_URL");
        title = getIntent().getStringExtra("KEY_TITLE");

        titleBar = findViewById(R.id.title_webview);
        View back = titleBar.findViewById(R.id.return_btn);
        back.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        // A blank title leaves the text for onReceivedTitle to fill from the page.
        if (!StringUtils.isBlank(title)) {
            titleView.setText(title);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // 100 matches the 0 to 100 range WebChromeClient reports, which updateProgress compares
        // against.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);

        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDisplayZoomControls(false);  //隐藏webview缩放按钮
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  //设置缓存模式
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //允许JavaScript自动打开新窗口
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // File URLs are blocked, while JavaScript, DOM storage and the app cache stay on.
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // setMixedContentMode exists only from Lollipop on. Compatibility mode lets secure pages
        // load some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Removes these three names from the JavaScript interfaces visible to loaded pages.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages whose certificate cannot be verified
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and true is returned, so navigation
                // never leaves for an outside browser.
                super.shouldOverrideUrlLoading(view, url);
                view.loadUrl(url);

                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads go to whatever app handles ACTION_VIEW for the URL. If starting it
                // throws, for example because no app matches, the download is dropped with no
                // message.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                updateProgress(progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The outer title field decides, not this parameter: the page title is used only
                // when none came in the intent.
                if (StringUtils.isBlank(WebViewActivity.this.title)) {
                    titleView.setText(title);
                }
            }
        });

        // Loading starts before the network check below, which only changes what is visible.
        if (!postMode) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, postBody.getBytes());
        }
        // Without a network, the content layout and error text take the place of the WebView and
        // progress bar.
        if (NetworkChecker.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.lay_content)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.error_text)).setText("请检查网络状态");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
