/*
 * Shows a page of app listings in a WebView, with looping background music, in-app downloads and
 * hand-off to app stores. initContentView stacks the WebView, a navigation image and a back button
 * on a white root. onCreate reads the "url" and "notification" extras, initialises
 * BBWebViewSuperDownloadUtil and starts the music. Page scripts call the "activity" bridge to read
 * channel and version, check installed packages and open an app with openApp2. openApp2 launches
 * the app, opens a store page, downloads the app or opens a browser, chosen by the build channel
 * and by opentype. A failed load shows a no-network layer whose button opens the Wi-Fi settings,
 * and coming back from there removes the layer and reloads the page. The download helper and the
 * media player follow the activity's resume, pause and destroy calls.
 */
package com.jalnoren.bbmodule.plugin.webview.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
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
import com.jalnoren.bbmodule.plugin.webview.PluginWebView;
import com.jalnoren.bbmodule.utils.download.BBWebViewSuperDownloadUtil;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BBResources;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.CodeC;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ReflectUtil;
import com.jalnoren.widgets.BBActivity;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.BBMediaPlayerUtil;

/**
 * The lifecycle overrides pass resume, pause and destroy on to BBWebViewSuperDownloadUtil,
 * BBMediaPlayerUtil, the WebView and BBUmengAnalytics.
 */
public class WebBoxActivity extends BBActivity {

    /**
     * Created in addWebPage; onDestroy detaches and destroys it, and onActivityResult reloads it.
     */
    private WebView mWebView;

    private RelativeLayout rootView;
    /**
     * Full-size layer holding the navigation image pinned to the top; it is added after the
     * WebView, so it draws above it.
     */
    private RelativeLayout nativationLayout;

    private RelativeLayout backBtnLayout;
    /**
     * Non-null only while the no-network layer is on screen; addNoNetwork relies on this to add at
     * most one layer, and onActivityResult relies on it to know there is one to remove.
     */
    private RelativeLayout noNetworkLayout;

    /**
     * The requested page, and also the host that shouldOverrideUrlLoading compares every link
     * against.
     */
    private String url;
    private String notification;

    private int requestCodeWebBoxActivity;

    /**
     * The time of the last openApp2 call that got past the one-second debounce; a rejected call
     * does not update it.
     */
    private long lastClickTime;
    private long curClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getExtras() must return a non-null Bundle here, otherwise this line throws.
        url = intent.getExtras().getString("url");
        notification = intent.getExtras().getString("notification");

        // The download helper is initialised before the page can ask for a download through
        // openApp2.
        BBWebViewSuperDownloadUtil.getInstance().init();

        playSound();

        if (this.url != null && !"".equals(this.url)) {
            mWebView.loadUrl(this.url);
        }
    }

    /**
     * Picks a background track: the .ogg file if present, otherwise the .mp3 file, otherwise none;
     * scripts in "zh" or "zht" get the matching _zh file. For example, with no .ogg, an .mp3
     * present and language "zh", the track is res/snd/g/boxbg_zh.mp3; whether the _zh file exists
     * is never checked.
     */
    private void playSound() {
        String path = "res/snd/g/boxbg.ogg";
        String pathZh = "res/snd/g/boxbg_zh.ogg";
        if (!AssetsUtil.checkFileExist(this, path)) {
            if (AssetsUtil.checkFileExist(this, "res/snd/g/boxbg.mp3")) {
                path = "res/snd/g/boxbg.mp3";
                pathZh = "res/snd/g/boxbg_zh.mp3";
            } else {
                path = "";
                pathZh = "";
            }
        }
        // "".endsWith(path) is true only when path is empty, so this returns when neither file was
        // found.
        if (path == null || "".endsWith(path)) {
            return;
        }
        // The media player is initialised only once a track has been found.
        BBMediaPlayerUtil.get().onInit(this);
        try {
            // The language is read by reflection from a class named by a string; any exception
            // thrown here or in playSound is caught below, and playback is then skipped.
            String lang = (String) ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "getLanguage");
            if (lang != null && !"".equals(lang) && ("zh".equals(lang) || "zht".equals(lang))) {
                path = pathZh;
            }
            BBMediaPlayerUtil.get().playSound(path, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View initContentView() {
        rootView = new RelativeLayout(this);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The calls below add the page, the navigation image and the back button in that order, so
        // each later layer draws on top.
        rootView.setBackgroundColor(Color.WHITE);
        addBox();
        addNavigationBar();
        addBackBtn();
        return rootView;
    }

    @Override
    protected void onResume() {
        // The download helper and the sound resume before the WebView does.
        BBWebViewSuperDownloadUtil.getInstance().onResume();
        BBMediaPlayerUtil.get().resumeAllSound();
        if (mWebView != null) {
            mWebView.onResume();
        }
        BBUmengAnalytics.get().onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The download helper and the sounds pause together with the WebView, so the music stops
        // while the screen is not in front.
        BBWebViewSuperDownloadUtil.getInstance().onPause();
        BBMediaPlayerUtil.get().pauseAllSound();
        if (mWebView != null) {
            mWebView.onPause();
        }
        BBUmengAnalytics.get().onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Helpers are shut down first, then the WebView is detached from its parent before
        // destroy(), because a WebView must be removed from the view hierarchy before it is
        // destroyed.
        BBWebViewSuperDownloadUtil.getInstance().onDestory();
        BBMediaPlayerUtil.get().onDestory();
        rootView.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the Wi-Fi settings: the page is loaded again without the no-network layer.
        if (requestCode == PluginWebView.REQUESTCODE && noNetworkLayout != null) {
            // Both the view and the field are cleared, so a later load error can add a new layer.
            rootView.removeView(noNetworkLayout);
            noNetworkLayout = null;
            mWebView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen with the same fade as the on-screen back button.
        finish();
        overridePendingTransition(BBResources.getIdentifier(WebBoxActivity.this, "fade_in", "anim"), BBResources.getIdentifier(WebBoxActivity.this, "fade_out", "anim"));
    }

    /**
     * 添加网页
     */
    private void addBox() {
        // addWebPage adds the WebView to rootView, so it runs only once the root exists.
        if (rootView != null) {
            addWebPage();
        }
    }

    /*
     * 在界面上添加webview控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void addWebPage() {
        mWebView = new WebView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin scales 20 units of baseHeight to the screen; for example, screenHight
        // 1280 and baseHeight 640 give 40 pixels.
        params.setMargins(0, App.get().screenHight * 20 / App.get().baseHeight, 0, 0);
        mWebView.setLayoutParams(params);

        // Unlike WebActivity, the default cache mode is kept and the cache is not cleared here.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);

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
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebBoxActivity.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    App.get().openBrowser(WebBoxActivity.this, url, 0);
                }
                // Both branches handle the link themselves, so true is returned and the WebView
                // does not load it again.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebBoxActivity.this, "Oh~ The page is not work!", Toast.LENGTH_SHORT).show();
                // Repeated errors show a toast each time but add only one no-network layer,
                // because addNoNetwork returns early once the layer exists.
                addNoNetwork();
                super.onReceivedError(view, errorCode, description, failingUrl);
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

                // Each flag set on the SslError adds one " - " line under the heading; a
                // certificate that is not yet valid and has the wrong site name gives two lines.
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
        // If decoding failed, bm is still null when the drawable is built.
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        nativationImage.setBackgroundDrawable(bd);

        RelativeLayout.LayoutParams nativationImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nativationImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        nativationLayout.addView(nativationImage, nativationImageParams);
        rootView.addView(nativationLayout, nativationLayoutParams);
    }

    /*
     * 加入BackButton
     */
    private void addBackBtn() {
        backBtnLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams backBtnLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        Bitmap bitmap = BitmapUtil.getBitmapFromResId(WebBoxActivity.this,
                BBResources.getIdentifier(WebBoxActivity.this, "jalnoren_web_back_button", "drawable"));
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Width and height use the same factor, screen height over 640 times 1.5; screenHight 960
        // and a 40-pixel-wide image give 960 * 40 * 1.5 / 640 = 90 pixels.
        int desHeight = (int) (App.get().screenHight * bitmapHeight * 1.5f / 640);
        int desWidth = (int) (App.get().screenHight * bitmapWidth * 1.5f / 640);
        Button backBtn = new Button(this);
        // 装载图片
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bm = null;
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
        // Left margin is a tenth of the width and top margin a hundredth of the height, so a 90 x
        // 60 button gets 9 and 0.
        backBtnParams.setMargins(desWidth / 10, desHeight / 100, 0, 0);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtnLayout.addView(backBtn, backBtnParams);
        rootView.addView(backBtnLayout, backBtnLayoutParams);

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button is disabled first, so a second tap during the fade does nothing.
                view.setClickable(false);
                WebBoxActivity.this.finish();
                WebBoxActivity.this.overridePendingTransition(BBResources.getIdentifier(
                        WebBoxActivity.this, "fade_in", "anim"), BBResources.getIdentifier(
                        WebBoxActivity.this, "fade_out", "anim"));
            }
        });
    }

    /**
     * 添加无网络提示
     */
    private void addNoNetwork() {
        // One layer is enough however many loads fail.
        if (noNetworkLayout != null) {
            return;
        }
        // A full-screen layer is added last, so it covers the page and its button sits centred on
        // top.
        noNetworkLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams noNetworkLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        Button noNetworkButton = new Button(this);
        noNetworkButton.setBackgroundResource(
                BBResources.getIdentifier(this, "jalnoren_web_no_network", "drawable"));

        RelativeLayout.LayoutParams noNetworkButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        noNetworkButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        noNetworkLayout.addView(noNetworkButton, noNetworkButtonParams);
        rootView.addView(noNetworkLayout, noNetworkLayoutParams);

        noNetworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen is started for a result, so onActivityResult runs on return
                // and removes this layer.
                startActivityForResult(new Intent(
                                Settings.ACTION_WIFI_SETTINGS),
                        PluginWebView.REQUESTCODE);
            }
        });
    }

    /**
     * When App reports the download manager as enabled, the file is fetched by the in-app helper;
     * otherwise the store page for pkg opens and url is not used.
     */
    private void downloadApp(String url, String pkg, String appName, String platform) {
        if (App.get().downloadManagerIsEnabled()) {
            BBWebViewSuperDownloadUtil.getInstance().download(url, pkg, appName, platform);
        } else {
            MarketUtil.openMarket(pkg);
        }
    }

    /**
     * Bridge passed to addJavascriptInterface; its methods read and set the activity's click-time
     * fields and call its private helpers.
     */
    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        /**
         * 获取渠道号。
         *
         * @return 渠道号。
         */
        @JavascriptInterface
        public String getChannel() {
            return "A001";
        }

        /**
         * 获取版本号。
         *
         * @return 版本号。
         */
        @JavascriptInterface
        public String getVersion() {
            // "0" is returned when the version lookup throws NameNotFoundException.
            String vc = "0";
            try {
                vc = App.get().getVersionCode() + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return vc;
        }

        /**
         * 固定返回null。
         */
        @JavascriptInterface
        public String getAllApps() {
            return null;
        }

        /**
         * 查看是否有指定App。
         *
         * @param appKey App的标识。
         * @return 是否安装指定App。 true表示安装状态，false表示非安装状态。
         */
        @JavascriptInterface
        public boolean hasApp(String appKey) {
            // The page passes a package name; the answer comes from ApkUtil.isAppInstalled.
            return ApkUtil.isAppInstalled(appKey);
        }

        /**
         * 返回游戏。
         */
        @JavascriptInterface
        public void backToGame() {
            // Closes the screen without the fade animation that the back button uses.
            mActivity.finish();
        }

        @JavascriptInterface
        public void adPaidCallback(String data) {

        }

        /**
         * 打开某款指定App。
         */
        @JavascriptInterface
        public void openApp2(String sk, String androidUrl, String pkg, String umkey, String appName, String opentype) {
            // Calls within 1000 ms of the last accepted call are dropped; accepted at t=5000, a
            // call at t=5800 is ignored and one at t=6100 goes through.
            curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) <= 1000) {
                return;
            }
            lastClickTime = curClickTime;

            // A null package, or this app's own package, ends the call here.
            if (pkg == null || pkg.equals(WebBoxActivity.this.getApplicationContext().getPackageName())) {
                return;
            }

            // An installed app is launched, and no store or download step follows.
            if (hasApp(pkg)) {
                ApkUtil.launchApp(pkg, false);
                return;
            }

            // The channel comes from the manifest meta-data; these two channels open a store page
            // directly and never reach the opentype branches.
            String channel = App.get().METADATA.getString("UMENG_CHANNEL");
            if ("A005".equals(channel)) {
                if (pkg == null || "".equals(pkg)) {
                    return;
                }
                if (MarketUtil.checkGoogleMarket()) {
                    // The referrer parameter is appended to the package string passed to
                    // openGoogleMarket.
                    MarketUtil.openGoogleMarket(pkg + "&referrer=utm_source%3DWebbox");
                } else {
                    MarketUtil.openMarket(pkg);
                }
                return;
            } else if ("A022".equals(channel)) {
                if (pkg == null || "".equals(pkg)) {
                    return;
                }
                MarketUtil.openSamsungMarket(pkg);
                return;
            }

            // A null opentype throws NullPointerException and a non-numeric one throws
            // NumberFormatException; either exception leaves this method.
            int otype = Integer.parseInt(opentype.trim());
            // If openXiaoMiMarket's store is present it is used; otherwise, on Wi-Fi the URL is
            // decoded and downloaded, and any failure falls back to openMarket; off Wi-Fi
            // openMarket is used directly.
            if (otype == PluginWebView.OPENTYPE_JALNOREN) {
                if (MarketUtil.checkXiaoMiMarket()) {
                    if (pkg == null || "".equals(pkg)) {
                        return;
                    }
                    MarketUtil.openXiaoMiMarket(pkg);
                } else {
                    if (NetUtil.get().isWiFiActive()) {
                        try {
                            // CodeC.sk is static state that must be set before decode is called,
                            // so each call overwrites the key for every later caller.
                            CodeC.sk = sk;
                            String deUrl = CodeC.decode(androidUrl);
                            downloadApp(deUrl, pkg, appName, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pkg == null || "".equals(pkg)) {
                                return;
                            }
                            MarketUtil.openMarket(pkg);
                        }
                    } else {
                        MarketUtil.openMarket(pkg);
                    }
                }
            } else if (otype == PluginWebView.OPENTYPE_THIRD) {
                // Third-party listings always go to a store page and never to the in-app download.
                if (MarketUtil.checkXiaoMiMarket()) {
                    if (pkg == null || "".equals(pkg)) {
                        return;
                    }
                    MarketUtil.openXiaoMiMarket(pkg);
                } else {
                    if (pkg == null || "".equals(pkg)) {
                        return;
                    }
                    MarketUtil.openMarket(pkg);
                }
            } else if (otype == PluginWebView.OPENTYPE_PAGE) {
                // 在浏览器中打开url
                App.get().openBrowser(WebBoxActivity.this, androidUrl, requestCodeWebBoxActivity);
            }
        }
    }

}
