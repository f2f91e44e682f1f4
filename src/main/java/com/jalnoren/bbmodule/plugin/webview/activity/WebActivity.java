/*
 * Shows one web page full-screen inside the app, with a navigation image and a back button drawn
 * over it. initContentView builds a white RelativeLayout root and adds three children in order:
 * the WebView (set below a scaled top margin), the navigation image layer and the back-button
 * layer, so each later layer draws above the earlier ones. The page address comes from the "url"
 * intent extra. The WebViewClient keeps links to that address's host inside the WebView and sends
 * other links to a browser. Page scripts reach a bridge named "activity" that returns the dsn or
 * closes the screen, and the static isCreated flag marks when an instance is between onResume and
 * onStop.
 */
package com.jalnoren.bbmodule.plugin.webview.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalnoren.app.App;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBResources;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.widgets.BBActivity;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BBActivity {

    /**
     * Created in addWebPage; onDestroy detaches and destroys it, so nothing may use it after that.
     */
    private WebView mWebView;

    private RelativeLayout rootView;
    /**
     * Full-size layer holding the navigation image pinned to the top; it draws above the WebView
     * because it is added after it.
     */
    private RelativeLayout nativationLayout;

    /**
     * Full-size layer that carries only the back button; it is added last, so it sits on top of
     * every other layer.
     */
    private RelativeLayout backBtnLayout;
    /**
     * The requested page, and also the host that shouldOverrideUrlLoading compares every link
     * against.
     */
    private String url;

    /**
     * Static, so it is shared by every instance and holds whatever the most recent onResume or
     * onStop set.
     */
    public static boolean isCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.url = this.getIntent().getStringExtra("url");
        // An absent or empty "url" extra skips this load.
        if (this.url != null && !"".equals(this.url)) {
            mWebView.loadUrl(this.url);
        }
    }


    @Override
    protected void onResume() {
        // The WebView is resumed only if addWebPage has built it.
        if (mWebView != null) {
            mWebView.onResume();
        }
        isCreated = true;
        BBUmengAnalytics.get().onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        BBUmengAnalytics.get().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        isCreated = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy(), because a WebView must be
        // detached from the view hierarchy before it is destroyed.
        rootView.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    /*
     * 加入BackButton
     */
    private void addBackBtn() {
        backBtnLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams backBtnLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // This bitmap is decoded only to read its pixel size; the drawable the button shows is
        // decoded again further down.
        Bitmap bitmap = BitmapUtil.getBitmapFromResId(WebActivity.this,
                BBResources.getIdentifier(WebActivity.this, "jalnoren_web_back_button", "drawable"));
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Both sides are scaled by the same factor, screen height over 640 times 1.5, so the
        // aspect ratio is kept; for example, screenHight 1280 and a 60-pixel-high image give 1280
        // * 60 * 1.5 / 640 = 180 pixels.
        int desHeight = (int) (App.get().screenHight * bitmapHeight * 1.5f / 640);
        int desWidth = (int) (App.get().screenHight * bitmapWidth * 1.5f / 640);
        Button backBtn = new Button(this);
        // 装载图片
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and has no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bm = null;
        // try-with-resources closes the stream; if an IOException is thrown, bm stays null.
        try (InputStream in = getResources().openRawResource(
                BBResources.getIdentifier(this, "jalnoren_web_back_button", "drawable"))) {
            bm = BitmapFactory.decodeStream(in, null, opt);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        backBtn.setBackgroundDrawable(bd);

        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(desWidth,
                desHeight);
        // The left margin is a tenth of the button width and the top margin a hundredth of its
        // height; a 120 x 180 button gets 12 and 1.
        backBtnParams.setMargins(desWidth / 10, desHeight / 100, 0, 0);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtnLayout.addView(backBtn, backBtnParams);
        rootView.addView(backBtnLayout, backBtnLayoutParams);

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button is disabled first, so a second tap during the closing animation does
                // nothing.
                view.setClickable(false);
                WebActivity.this.finish();
                // The fade animations are looked up by name at run time through BBResources.
                WebActivity.this.overridePendingTransition(BBResources.getIdentifier(
                        WebActivity.this, "fade_in", "anim"), BBResources.getIdentifier(
                        WebActivity.this, "fade_out", "anim"));
            }
        });
    }

    /*
     * 添加Navigation bar
     */
    private void addNavigationBar() {
        nativationLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams nativationLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        ImageView nativationImage = new ImageView(this);
        // 装载图片
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bm = null;
        try (InputStream in = getResources().openRawResource(
                BBResources.getIdentifier(this, "jalnoren_web_navigation", "drawable"))) {
            bm = BitmapFactory.decodeStream(in, null, opt);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        nativationImage.setBackgroundDrawable(bd);

        // The image is as wide as the screen and as tall as its drawable, aligned to the top edge.
        RelativeLayout.LayoutParams nativationImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nativationImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        nativationLayout.addView(nativationImage, nativationImageParams);
        rootView.addView(nativationLayout, nativationLayoutParams);
    }


    @Override
    public View initContentView() {
        // The order of the three calls below sets the drawing order: the page first, then the
        // navigation image, then the back button.
        rootView = new RelativeLayout(this);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(Color.WHITE);
        addWebPage();
        addNavigationBar();
        addBackBtn();
        return rootView;
    }

    /*
     * 在界面上添加webview控件
     */
    private void addWebPage() {
        mWebView = new WebView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin scales 20 units of baseHeight to the real screen; for example,
        // screenHight 1280 and baseHeight 640 give 1280 * 20 / 640 = 40 pixels.
        params.setMargins(0, App.get().screenHight * 20
                / App.get().baseHeight, 0, 0);
        mWebView.setLayoutParams(params);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every load come from the network and never from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // An empty document is loaded and the cache is cleared, including disk files because the
        // argument is true, before the real page is requested.
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearCache(true);
        mWebView.destroyDrawingCache();

        // Page scripts see this object as window.activity; only its @JavascriptInterface methods
        // can be called from the page.
        mWebView.addJavascriptInterface(new JsOperation(this), "activity");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the opened page's own site stays here, where its scripts reach the bridge;
                // links to other sites open in the browser.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebActivity.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    App.get().openBrowser(WebActivity.this, url, 0);
                }
                // Both branches handle the link themselves, so true is returned and the WebView
                // does not load it again; if neither address has a host, TextUtils.equals treats
                // the two null hosts as equal.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A short toast is the only sign of a failed load that the user sees.
                Toast.makeText(WebActivity.this, "Oh~ The page is not work!", Toast.LENGTH_SHORT).show();
                super.onPageFinished(view, WebActivity.this.url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                // Each flag set on the SslError adds one " - " line; a certificate that has
                // expired and comes from an untrusted authority gives two lines under the heading.
                final StringBuilder message = new StringBuilder();
                message.append("There are problems with the security certificate for this site.");
                message.append("\n\n");
                if (error.hasError(SslError.SSL_UNTRUSTED)) {
                    message.append(" - ");
                    message.append("This certificate is not from a trusted authority.");
                    message.append("\n");
                }
                if (error.hasError(SslError.SSL_IDMISMATCH)) {
                    message.append(" - ");
                    message.append("The name of the site does not match the name on the certificate.");
                    message.append("\n");
                }
                if (error.hasError(SslError.SSL_EXPIRED)) {
                    message.append(" - ");
                    message.append("This certificate has expired.");
                    message.append("\n");
                }
                if (error.hasError(SslError.SSL_NOTYETVALID)) {
                    message.append(" - ");
                    message.append("This certificate is not valid yet.");
                    message.append("\n");
                }

                // The load waits until the user chooses: the first listener calls proceed and the
                // second calls cancel, and each dismisses the dialog first.
                ApkUtil.showContinueCancelDialog(
                        view.getContext(),
                        android.R.drawable.ic_dialog_info,
                        "Security warning",
                        message.toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handler.proceed();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handler.cancel();
                            }
                        });
            }

        });
        mWebView.loadUrl(this.url);
        rootView.addView(mWebView);
    }

    /**
     * Bridge object passed to addJavascriptInterface; it holds the activity so backToGame can
     * close it.
     */
    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        /**
         * 获取dsn。
         */
        @JavascriptInterface
        public String getDsn() {
            // Hands App's dsn string to the calling page script unchanged.
            return App.get().getDsn();
        }

        /**
         * 返回游戏。
         */
        @JavascriptInterface
        public void backToGame() {
            // Closes the screen at the page's request, the same as the back button but without the
            // fade animation.
            mActivity.finish();
        }
    }
}
