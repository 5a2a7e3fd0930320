package ixbevik.libande;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.badlogic.gdx.Gdx;

import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.MaSystem;

public class AndSelfPromo {
    /**
     * With count starting at 0, maybeShow acts only before the first show; show raises count
     * itself, so calling it directly also blocks later maybeShow calls.
     */
    final int maxShow=1;
    int count = 0;
    Dialog dialog;
    WebView webView = null;
    boolean dismissed = false;

    //will show if didn't show before, rand>0.5
    public boolean maybeShow(Context context){
        // TV devices are skipped before the count or the chance is checked.
        if(App.isSystem(MaSystem.TV))return false;
        if(count<maxShow)
        if(Math.random()>0.5){
            show(context);
            return true;
        }
        return false;
    }

    public void show(Context context) {
        count++;
        String system=App.getStoreString();
        dialog = new Dialog(context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float w=metrics.widthPixels;
        float h=metrics.heightPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logg.list("SELFAD",dialog.getWindow().getDecorView().getWidth(),dialog.getWindow().getDecorView().getHeight(),w,h);

        webView = new WebView(context);
        dialog.setCancelable(true);
        // Reset for this dialog; the listener sets it on any dismissal, whether from back, an
        // outside tap or a page action.
        dismissed = false;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                dismissed = true;
            }
        });
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.getSettings().setJavaScriptEnabled(true);
        dialog.setContentView(webView);

        AndPrivacy.getApplicationName(context);
        String packageName = context.getPackageName();

        // The store string and package name reach the page as the s and g query parameters.
        webView.loadUrl("https://studio.example/g/dds/?s="+system+"&g="+packageName);

        dialog.hide();
        webView.setWebViewClient(new WebViewClient() {
            boolean isInternalRedirect;

            private boolean isFormUrl(String url) {
                return !TextUtils.isEmpty(url) && url.startsWith("selfad://");
            }

            private void handleUrl(String url)
            {

                if (isFormUrl(url))
                {
                    isInternalRedirect = true;
                    Uri uri = Uri.parse(url);
                    String action = uri.getQueryParameter("action");

                    Logg.list("SELFAD", "action", action);

                    switch (action) {
                        // Appends the what parameter to the store URL prefix from App, opens the
                        // result, then closes the dialog.
                        case "download":
                            String game = uri.getQueryParameter("what");

                            Gdx.net.openURI(App.getMarketUrlStart()+game);
                            dialog.dismiss();
                            break;
                        case "close":
                            dialog.dismiss();
                            break;
                        // Hands the what parameter to libGDX as a complete URL.
                        case "openurl":
                            String what = uri.getQueryParameter("what");

                            Gdx.net.openURI(what);
                            dialog.dismiss();
                            break;
                    }

                }
            }
            public void onLoadResource(WebView view, String url) {
                handleUrl(url);
            }
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean result = false;
                final String url = request.getUrl().toString();
                if (isFormUrl(url))
                {
                    result = true;
                    handleUrl(url);

                }
                return result;

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                if (isFormUrl(url))
                {
                    result = true;
                    handleUrl(url);

                }
                return result;

            }
            @Override
            public void onPageFinished(WebView view, String url) {

                if(!isInternalRedirect) {

                }
                // Shows the dialog after every finished load, including navigations inside the
                // page, unless the user has closed it.
                if (!dismissed) dialog.show();
                webView.setBackgroundColor(Color.TRANSPARENT);

                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
            }

        });
        dialog.show();
        // The window is a square of 90% of the shorter side; a 1920x1080 landscape screen and a
        // 1080x1920 portrait screen both give 972x972.
        float ww;
        if(w>h){
            ww=h*0.9f;
            dialog.getWindow().setLayout((int)ww, (int)ww);
        }else{
            ww=w*0.9f;
            dialog.getWindow().setLayout((int)ww, (int)ww);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);

    }

}
