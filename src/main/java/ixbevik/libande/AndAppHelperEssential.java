/*
 * Hosts a libGDX game inside an Android activity, sizes it to the screen, and manages banner and
 * interstitial ads from the Amazon, MoPub and AdMob SDKs, plus an optional MaPayments helper. The
 * expected call order is onCreateDefault, then prepareView. onCreateDefault builds globalLayout
 * and sets full-screen flags. prepareView publishes screen metrics into App's static fields, adds
 * the game view and the first enabled banner, and sets the content view. The game talks to the
 * activity through order(String): each command runs at once or is posted to the UI thread, and
 * results come back through the volatile iAnswer, fAnswer and sAnswer fields that the game polls
 * with the getters. Amazon callbacks switch the visible banner between networks, falling back to
 * AdMob or MoPub when an Amazon banner fails.
 */
package ixbevik.libande;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FixedResolutionStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;
import ixbevik.libese.MaSystem;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AndAppHelperEssential extends AndroidApplication implements IActivityHandler, AdListener
, MoPubView.BannerAdListener {
    /**
     * Being a compile-time constant false, it is copied into App.premium by prepareView; nothing
     * else in this class reads it.
     */
    public final static boolean premium = false; // Determines that it is a premium version without ads, etc.
    /**
     * Optional billing helper; each use below checks it for null, and when set it receives
     * onResume, onActivityResult, onDestroy and every "billing:" order.
     */
    public MaPayments payments = null;
    
    public static AdSize amazonAdSize = AdSize.SIZE_320x50; // Default for smartphones
    /**
     * -100 is a sentinel meaning not yet computed; initAmazon then derives both from the screen
     * density, so a subclass can preset other pixel sizes before the banner is created.
     */
    public static int amazonAdWidth = -100, amazonAdHeight = -100;
    
    /**
     * Copied into App by prepareView; any value other than GooglePlay also turns viewAppBrain off
     * there.
     */
    public static MaSystem system = MaSystem.GooglePlay; // Determines system version used
    public static MaSystem subsystem = MaSystem.PhoneTablet;
    RelativeLayout globalLayout = null; // Layout to store in app views
    /**
     * Layout rules applied to each banner when it is created; the default pins it to the bottom
     * centre, and the top/bottom orders later replace the params with fixed rules.
     */
    public static int adsParam1 = RelativeLayout.ALIGN_PARENT_BOTTOM;
    public static int adsParam2 = RelativeLayout.CENTER_HORIZONTAL;

    /**
     * Keys handed to the SDKs; each must be set before the matching init method runs.
     */
    public static String adMobCode, moPubCode, amazonCode;

    /**
     * Banner size in pixels, set by addAdmobView and initMoPub to 321x51 scaled by density; it
     * stays 0 until one of them runs, and the position and height orders reuse it.
     */
    public static int adWidth = 0, adHeight = 0; // default adsize
    /**
     * viewAds is the master switch, cleared by removeAds and "ads:remove". addAdView picks the
     * first enabled network in the order Amazon, MoPub, AdMob, and onAdFailedToLoad tries
     * viewAdMobAds before viewMoPubAds as fallbacks.
     */
    public static boolean viewAds = true;
    public static boolean viewAmazonAds = true;
    public static boolean viewMoPubAds = true;
    public static boolean viewAdMobAds = false;
    public static boolean viewAppBrain = true;
    
    private InterstitialAd amazonInterstitialAd;
    /**
     * amazonAdLoaded is true once the Amazon banner has loaded or been expanded, collapsed or
     * dismissed. amazonAdEnabled is true while Amazon is the chosen banner network and is cleared
     * on the first failure, so the fallback runs once.
     */
    public boolean amazonAdLoaded = false;
    public boolean amazonAdEnabled = false;
    public AdLayout amazonAdView = null; // View for in-app ads

    public AdView adView = null; // View for in-app ads
    public MoPubView mAdView = null;

    // iAnswer for keeping integer values. sAnswer for keeping string values.
    public volatile int iAnswer = -1;
    /**
     * The answer fields are volatile because the UI thread (dialog clicks, the HTTP worker) writes
     * them while the game thread reads them through the getters; -1 and "" mean no answer yet.
     */
    public volatile float fAnswer = -1;
    public volatile String sAnswer = "";

    /**
     * True between "ads:hide" and "ads:show". Those orders act only when this flag changes, and
     * the Amazon callbacks check it so a banner that loads is not shown while the game wants ads
     * hidden.
     */
    private boolean adsHidden = false;
    public final Handler adsHandler = new Handler();

    /**
     * Shortcut that uses the real display size; -1 for both fake sizes means no override.
     */
    public void prepareView(App app, int wid, int hei, boolean interpolation){
        prepareView(app, wid, hei, interpolation, -1, -1);
    }

    /**
     * Creates only one banner network, because the first enabled switch wins. With the defaults
     * (Amazon and MoPub true), only the Amazon banner is made here, and the others are reached
     * only through onAdFailedToLoad.
     */
    protected void addAdView(){
        if(viewAds) {
            if(viewAmazonAds){
                initAmazon();
            }
            else
            if(viewMoPubAds){
                initMoPub();
            }
            else
            if(viewAdMobAds){
                initAdmob();
            }
        }
    }



    /**
     * wid and hei are the game's virtual size; fakeWid and fakeHei, when not -1, replace the
     * measured display width or height.
     */
    public void prepareView(App app, int wid, int hei, boolean interpolation, int fakeWid, int fakeHei) {
        App.system = system;
        App.subsystem = subsystem;
        App.premium = premium;
        // AppBrain is only kept for the GooglePlay system.
        if(system != MaSystem.GooglePlay) viewAppBrain = false;
        App.system = system;

        // Display.getWidth and getHeight give the current size in pixels, which follows the
        // device's present rotation.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        if(fakeWid != -1) width = fakeWid;
        if(fakeHei != -1) height = fakeHei;

        // Outside TV, the measured size is turned to match the game's orientation. For example, a
        // landscape game of 800x480 on a display reporting 720x1280 swaps to 1280x720. A TV keeps
        // the reported size as is.
        if(subsystem == MaSystem.TV){
            // don't change width and height
        }else
        if((height > width) && (hei < wid)){
            int temp = width;
            width = height;
            height = temp;
        } else if((height < width) && (hei > wid)){
            int temp = width;
            width = height;
            height = temp;
        }

        // calculate sizes
        int realwi = width;
        int realhe = height;
        // prop1 is the game's aspect ratio and prop2 the screen's; comparing them decides on which
        // axis the virtual area is widened and how far it is offset.
        float prop1 = ((float) wid) / hei;
        float prop2 = ((float) width) / height;

        int px = 0, py = 0;
        // Worked example: a game of 800x480 (prop1 1.667) on a 1280x720 screen (prop2 1.778) takes
        // this branch. wi = (int)(800*1.778/1.667) = 853, px = (800-853)/2 = -26 and py = 0, so
        // the virtual width spreads over 853 units with an offset of -26. A taller screen takes
        // the else branch and offsets py instead.
        if (prop2 >= prop1) {
            int wi = (int) (wid * prop2 / prop1);
            px = (wid - wi) / 2;
            py = 0;
        } else {
            int he = (int) (hei * prop1 / prop2);
            px = 0;
            py = (hei - he) / 2;
        }

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // With the wakelock off, libGDX does not hold the screen on; the fixed strategy renders at
        // the full measured pixel size.
        config.useWakelock = false; // disable wakelock
        config.resolutionStrategy = new FixedResolutionStrategy(realwi, realhe);

        // TODO: calculate DPI for XY separetely
        DisplayMetrics metrics = new DisplayMetrics();
        // Density and DPI come from the default display; X and Y DPI are stored separately but
        // taken from the same metrics call.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Publishes the sizes into App's static fields for game code to read; px and py hold the
        // virtual offsets computed above, and locale holds a language code such as "en".
        App.width = wid;
        App.height = hei;

        App.realwi = realwi;
        App.realhe = realhe;
        App.px = px;
        App.py = py;
        App.xdpi = metrics.xdpi;
        App.ydpi = metrics.ydpi;
        App.density = metrics.density;
        App.locale = Locale.getDefault().getLanguage();

        // initializeForView creates the libGDX surface. It is added to globalLayout before any
        // banner, so banners added later by addAdView are drawn above it in the RelativeLayout.
        // globalLayout must already exist, which onCreateDefault ensures.
        View gameView = initializeForView(app, config);
        globalLayout.addView(gameView);

        // Check if ads are enabled, and add ads.
        if(viewAds){
            addAdView();
        }

        /** Set globalLayout as view */
        setContentView(globalLayout);
    }

    /**
     * Fixed device ids that loadAdMobInterestitial passes to AdMob as test devices, so those
     * devices get test interstitials.
     */
    public static String[] getTestDevices(){
        return new String[]{"4AA3891675403813B5F90B2DEFCEE4F5", "5642C3B558C3500EEAE06D7E7A8B0017"};
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(payments != null) payments.resume();
    }

    /**
     * Must run before prepareView: it creates globalLayout, which prepareView fills, and
     * requestWindowFeature only takes effect before setContentView, which prepareView calls.
     */
    public void onCreateDefault(int orientation){

        setRequestedOrientation(orientation);
        /** Creating layout */
        globalLayout = new RelativeLayout(this);

        /** Hide native title bars */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen is set and the forcing flag cleared so the status bar stays hidden over the
        // game.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    }

    @Override
    public void openUrl(String open){
        // Opens any URI the platform can parse with ACTION_VIEW; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(open));
        startActivity(browserIntent);
    }

    /**
     * Getters the game polls after order(); a value may still be the placeholder until the UI
     * thread or worker writes it.
     */
    @Override
    public int getIAnswer() {
        return this.iAnswer;
    }

    /**
     * Always returns "" at once. The page is fetched on a new thread, and its body lands in
     * sAnswer later, so callers poll getSAnswer. On any exception, sAnswer is left unchanged and a
     * toast is shown on the UI thread.
     */
    @Override
    public String getUrlString(final String url){

        // Maybe move it out of here?
        Thread getThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet request = new HttpGet(url);
                    HttpResponse response = client.execute(request);

                    HttpParams httpParameters = new BasicHttpParams();
                    // Set the timeout in milliseconds until a connection is established.
                    int timeoutConnection = 3000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    // Set the default socket timeout (SO_TIMEOUT)
                    // in milliseconds which is the timeout for waiting for data.
                    int timeoutSocket = 3000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                    InputStream in = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine strips line endings, so a body of "a" and "b" on two lines is
                    // stored as "ab".
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    in.close();

                    sAnswer = builder.toString();
                    // TODO: check if it's not fake answer (success...)
                } catch (Exception e) {
                    e.printStackTrace();

                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Error confirming the code. Try again later.",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        getThread.start();

        return "";
    }

    /**
     * Null-tolerant, so callers can pass a banner that was never created. VISIBLE pairs with
     * hideView's GONE, which also frees the banner's layout space.
     */
    public void showView(View v){
        if(v != null){
            v.setEnabled(true);
            v.setVisibility(View.VISIBLE);
        }
    }

    public void hideView(View v){
        if(v != null){
            v.setEnabled(false);
            v.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // The billing helper gets the result first; only when it is absent or returns false does
        // the Activity's default handling run.
        if(payments == null || !payments.onActivityResult(request, result, data)) {
            super.onActivityResult(request, result, data);
        }
    }

    @Override
    public void order(final String ordr) {
        if (ordr.equals("adRefresh") || ordr.equals("ads:refresh")) {
            // Reloads the Amazon banner only while it exists but is not visible. The local amazon
            // string is "true", so free stays true, and the reload runs when the banner is enabled
            // and has loaded before.
            if (viewAmazonAds && amazonAdView != null && amazonAdView.getVisibility() != View.VISIBLE) {
                boolean free = true;
                String amazon = "true";
                if(amazon != null && amazon.equals("false")){ free = false; }
                if (!free) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onAdFailedToLoad(null, null);
                        }
                    });
                } else {
                    if(amazonAdEnabled && amazonAdLoaded) amazonAdView.loadAd(new AdTargetingOptions());
                }
            }
        } else
        if(ordr.equals("getDeviceID")){
            // Builds a small number from the first four characters of ANDROID_ID. For example, an
            // id beginning "a1b2" gives 97+49 + 98*10 + 50*7 = 1476.
            iAnswer = 0;
            String android_id = "";
            try {
                android_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e1) {
            }
            // The suffix guarantees at least four characters even when the lookup failed, so the
            // charAt calls below cannot run past the end.
            android_id += "012345";
            iAnswer += android_id.charAt(0) + android_id.charAt(1);
            iAnswer += android_id.charAt(2) * 10;
            iAnswer += android_id.charAt(3) * 7;
        } else
        if(ordr.equals("init")){
            if (viewAmazonAds) {
                boolean free = true;
                String amazon = "true";
                if(amazon != null && amazon.equals("false")){ free = false; }
                if(!free){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onAdFailedToLoad(null, null);
                        }
                    });
                }
            }
        } else
        if(ordr.equals("gc")){
            System.gc();
        } else
        if(ordr.equals("ads:interstitial:show")){
            // At most minShowInterstitial interstitials are shown. The cap starts at 1, and
            // showing an Amazon one lifts it to 2. So AdMob first gives 1 of 1 and blocks further
            // ones, while Amazon first gives 1 of 2 and allows one more. Amazon is preferred when
            // loaded, and amazonIntLoaded is cleared after it is shown.
            if(viewAds) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (amazonIntLoaded && amazonInterstitialAd != null && shownInterstitial < minShowInterstitial) {
                            minShowInterstitial = 2;
                            amazonInterstitialAd.showAd();
                            amazonIntLoaded = false;
                            shownInterstitial++;
                        } else
                        if (viewAds && interstitialAdMob != null && interstitialAdMob.isLoaded() && shownInterstitial < minShowInterstitial) {
                            interstitialAdMob.show();
                            shownInterstitial++;
                        }
                    }
                });
            }
            // Show interestitial
        } else
        if(ordr.equals("ads:interstitial:load")){
            // Reloads the AdMob interstitial only if initAdMobInterstitial has created it; the two
            // load orders behave the same.
            if(viewAds) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAdMob != null && viewAds) {
                            loadAdMobInterestitial();
                        }
                    }
                });
            }
        } else
        if(ordr.equals("ads:interstitial:admob:show")){
            if(viewAds) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the generic show order, this one skips Amazon and goes straight
                        // to AdMob, under the same cap.
                        if (viewAds && interstitialAdMob.isLoaded() && shownInterstitial < minShowInterstitial) {
                            interstitialAdMob.show();
                            shownInterstitial++;
                        }
                    }
                });
            }
            // Show interestitial
        } else
        if(ordr.equals("ads:interstitial:admob:load")){
            if(viewAds) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAdMob != null && viewAds) {
                            loadAdMobInterestitial();
                        }
                    }
                });
            }
        } else
        if(ordr.equals("ads:remove")){
            // viewAds is cleared at once so later orders stop touching ads, while the views are
            // destroyed on the UI thread. Unlike removeAds, this also turns off the Amazon
            // switches, so onAdFailedToLoad no longer falls back.
            viewAds = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(amazonAdView != null){
                        viewAmazonAds = false;
                        amazonAdEnabled = false;
                        amazonAdView.setEnabled(false);
                        amazonAdView.destroy();
                        amazonAdView = null;
                    }

                    if(adView != null){
                        adView.setEnabled(false);
                        adView.destroy();
                        adView = null;
                    }
                    if(mAdView != null){
                        mAdView.setEnabled(false);
                        mAdView.destroy();
                        mAdView = null;
                    }
                    viewAds = false;
                }
            });
        } else
        if(ordr.equals("ads:height")){
            // Uses the measured Amazon banner height when Amazon is active. Otherwise it uses the
            // stored adHeight, which is 0 if no AdMob or MoPub banner was ever created. getHeight
            // itself is 0 before the view has been laid out.
            if(amazonAdEnabled && amazonAdLoaded && amazonAdView != null) {
                iAnswer = amazonAdView.getHeight();
            } else{
                iAnswer = adHeight;
            }
        } else
        if(ordr.equals("ads:hide")){
            // The Amazon banner is always hidden; the AdMob and MoPub banners are hidden only when
            // Amazon is off or has failed.
            if(!adsHidden) {
                adsHidden = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideView(amazonAdView);
                        if(!viewAmazonAds || !amazonAdEnabled) hideView(adView);
                        if(!viewAmazonAds || !amazonAdEnabled) hideView(mAdView);
                    }
                });
            }
        } else
        if(ordr.equals("ads:show")){
            if(adsHidden) {
                adsHidden = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows only the active network: the AdMob and MoPub banners when Amazon
                        // is off or has failed, otherwise the Amazon banner.
                        if(!viewAmazonAds || !amazonAdEnabled) showView(adView);
                        if(!viewAmazonAds || !amazonAdEnabled) showView(mAdView);
                        if(viewAmazonAds && amazonAdEnabled) showView(amazonAdView);
                    }
                });
            }
        } else
        if(ordr.equals("adstobottom") || ordr.equals("ads:bottom")){
            if(viewAds) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces each banner's params with bottom-centre rules sized by adWidth
                        // and adHeight, so all three take the AdMob/MoPub pixel size. adsParam1
                        // and adsParam2 are not changed, so banners created later still use them.
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        if(adView != null) adView.setLayoutParams(adParams);
                        if(mAdView != null) mAdView.setLayoutParams(adParams);
                        if(amazonAdView != null) amazonAdView.setLayoutParams(adParams);
                    }
                });
            }
        } else
        if(ordr.equals("adstotop") || ordr.equals("ads:top")){
            if(viewAds) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same as the bottom order but pinned to the top edge.
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        if(adView != null) adView.setLayoutParams(adParams);
                        if(mAdView != null) mAdView.setLayoutParams(adParams);
                        if(amazonAdView != null) amazonAdView.setLayoutParams(adParams);
                    }
                });
            }
        } else
        if(ordr.equals("getdensity")){
            // fAnswer gets the display's scale factor, for example 2.0 where one dp is two pixels.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            fAnswer = metrics.density;
        } else
        if(ordr.equals("adheight")){
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Reports only the AdMob banner's measured height, or 0 when no AdMob view exists;
            // "adwidth" below does the same for width.
            if(adView != null){
                iAnswer = adView.getHeight();
            } else{
                iAnswer = 0;
            }
        } else
        if(ordr.equals("adwidth")){
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if(adView != null){
                iAnswer = adView.getWidth();
            } else{
                iAnswer = 0;
            }
        } else
        if(ordr.startsWith(">")){
            // Open url and report response
            sAnswer = "empty";
            // sAnswer is set to "empty" first, so the game can tell a pending request from a
            // finished one. The text after ">" is the URL, and getUrlString starts its own worker
            // thread for the fetch.
            runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getUrlString(ordr.substring(1));
                    }
            });
        } else
        if(ordr.startsWith(":")){
            // Show displayToast
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Everything after ":" is shown as a long toast.
                    Toast.makeText(getApplicationContext(), ordr.substring(1), Toast.LENGTH_LONG).show();
                }
            });
        } else
        if(ordr.startsWith("@")){
            // Share subject and text, separated by '|'

            String[] s2 = ordr.split("\\|");

            // The order has the form "@tag|subject|text", and the first field is ignored. It needs
            // at least two '|' separators, or the index lookups throw.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, s2[1]);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, s2[2]);
            startActivity(emailIntent);

        } else
        if(ordr.startsWith("billing:")){
            // TODO: Code Checking
            if(payments == null){
                // 0 signals that no billing helper exists; otherwise the helper handles the whole
                // "billing:..." string and its own iAnswer is copied back.
                iAnswer = 0; // nopayments
            }else{
                payments.order(ordr);
                iAnswer = payments.iAnswer;
            }
        } else
        if (ordr.startsWith("ask:")) {
            try {
                // Expects "ask:question:answer1:answer2". A colon inside the question shifts the
                // fields, and fewer than four parts throw inside the try, which sets iAnswer to 0.
                // iAnswer stays -1 while the dialog waits, then becomes 1 for the first button or
                // 2 for the second; back cannot dismiss the dialog.
                String[] ss = ordr.split("\\:");
                this.iAnswer = -1;
                final String question = ss[1], ans1 = ss[2], ans2 = ss[3];
                //from 1st to 4th is a question, ans1, ans2

                final AndAppHelperEssential essential = this;

                // TODO: TRANSLATE!
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(essential);
                        builder.setMessage(question)
                                .setCancelable(false)
                                .setPositiveButton(ans1, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        essential.iAnswer = 1;
                                    }
                                })
                                .setNegativeButton(ans2, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        essential.iAnswer = 2;
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });

            } catch (Exception e) {
                this.iAnswer = 0;
            }
            return;
        } else actionOrder(ordr);
    }

    // Override
    public void actionOrder(String ordr) {
        // do nothing, it's the basic class
    }

    /**
     * Returns true only when a class named smaliHook can be loaded through Class.forName; any
     * Exception, including ClassNotFoundException, gives false.
     */
    protected boolean isal(){
        boolean dc = false;
        try{
            Class<?> c = Class.forName("smaliHook");
            // gets here if class is loaded.

            dc = true;

        }catch(Exception e){
            // class is not available as it was not loaded
        }

        return dc;
    }

    @Override
    public String getSAnswer() {
        return this.sAnswer;
    }

    @Override
    public float getFAnswer() {
        return this.fAnswer;
    }


    /**
     * Creates the Amazon banner, adds it to globalLayout with adsParam1 and adsParam2, and starts
     * loading; the result arrives in onAdLoaded or onAdFailedToLoad. At density 2.0 the default
     * size is 642x102 pixels, and the sentinel check keeps sizes set earlier.
     */
    protected void initAmazon() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (amazonAdWidth == -100) {
            amazonAdWidth = (int) (321 * metrics.density);
            amazonAdHeight = (int) (51 * metrics.density);
        }

        /** Creating an ad view */
        AdRegistration.setAppKey(amazonCode);
        amazonAdView = new AdLayout(this, amazonAdSize);
        amazonAdView.setTimeout(1000);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(amazonAdWidth, amazonAdHeight);
        lp.addRule(adsParam1);
        lp.addRule(adsParam2);

        amazonAdView.setListener(this);
        globalLayout.addView(amazonAdView, lp);
        // Enabled is set before the load, so a failure reported to onAdFailedToLoad runs the
        // fallback exactly once.
        amazonAdEnabled = true;
        amazonAdView.loadAd(new AdTargetingOptions());
    }

    /**
     * Needs globalLayout and adMobCode, since addAdmobView uses both the first time.
     */
    public void initAdmob(){
        if(adView == null){
            addAdmobView();
        }
        // Loading reuses any existing view, so repeated calls do not stack extra AdViews. The view
        // stays hidden while the game hides the ads.
        adView.setVisibility(adsHidden ? View.GONE : View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // Releases each created banner and the billing helper after the Activity's own teardown;
        // the null checks cover networks that were never created or were already removed.
        super.onDestroy();
        if(mAdView != null) mAdView.destroy();
        if(adView != null) adView.destroy();
        if(amazonAdView != null) amazonAdView.destroy();
        if (payments != null) payments.destroy();
    }

    // Add AdMob ads view
    public void addAdmobView(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 321x51 scaled by density, for example 481x76 at density 1.5; the values stay in adWidth
        // and adHeight for the position and height orders.
        adWidth = (int) (321 * metrics.density);
        adHeight = (int) (51 * metrics.density);

        Gdx.app.log("test", "addingAdView");
        adView = new AdView(this);
        adView.setAdUnitId(adMobCode);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        // Color 0 is fully transparent, so the game shows through until the ad draws.
        adView.setBackgroundColor(0);

        // Set up the parameters and layout for the ad
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);

        adParams.addRule(adsParam1);
        adParams.addRule(adsParam2);

        globalLayout.addView(adView, adParams);
    }

    // Add MoPub ads view
    protected void initMoPub() {
        // Builds the banner only while mAdView is null, so a repeated fallback from
        // onAdFailedToLoad does not add a second one; load failures are retried by onBannerFailed.
        if (mAdView == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            adWidth = (int) (321 * metrics.density);
            adHeight = (int) (51 * metrics.density);

            // Set up the parameters and layout for the ad
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);

            adParams.addRule(adsParam1);
            adParams.addRule(adsParam2);
            mAdView = new MoPubView(this);
            globalLayout.addView(mAdView, adParams);
            globalLayout.requestLayout();

            mAdView.setBannerAdListener(this);
            mAdView.setAdUnitId(moPubCode);
            mAdView.loadAd();
        }
    }

    /**
     * Same teardown as the "ads:remove" order, but done on the calling thread, which must
     * therefore be the UI thread. It also leaves viewAmazonAds and amazonAdEnabled as they were.
     */
    public void removeAds() {
        if (adView != null) {
            adView.setEnabled(false);
            adView.destroy();
            adView = null;
        }
        if (amazonAdView != null) {
            amazonAdView.setEnabled(false);
            amazonAdView.destroy();
            amazonAdView = null;
        }
        if (mAdView != null) {
            mAdView.setEnabled(false);
            mAdView.destroy();
            mAdView = null;
        }
        viewAds = false;
    }

    /**
     * Expand, collapse and dismiss all mean the Amazon banner has content, so each marks it
     * loaded, which the refresh order requires.
     */
    @Override
    public void onAdCollapsed(Ad ad) {
        amazonAdLoaded = true;
    }

    @Override
    public void onAdDismissed(Ad ad) {
        amazonAdLoaded = true;
    }

    @Override
    public void onAdExpanded(Ad ad) {
        amazonAdLoaded = true;
    }

    /**
     * Fallback path for the Amazon banner. Only the first failure after enabling switches
     * networks, because amazonAdEnabled is cleared here and set again only by onAdLoaded or
     * initAmazon. AdMob wins over MoPub when both switches are on, and an existing fallback banner
     * is shown unless the game has hidden ads.
     */
    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        Gdx.app.log("test", "FailedToLoadAmazonAds. Trying different network.");
        amazonAdLoaded = false;
        if(amazonAdEnabled) {
            amazonAdEnabled = false;
            if(viewAdMobAds) {

                Gdx.app.log("test", "ViewingAdMob");
                if(adView != null && !adsHidden) showView(adView);

                hideView(amazonAdView);
                initAdmob();
            }else
            if(viewMoPubAds){
                Gdx.app.log("test", "ViewingMoPub");
                if(mAdView != null) Gdx.app.log("test", "ViewingMoPub2");
                if(mAdView != null && !adsHidden) showView(mAdView);

                hideView(amazonAdView);
                initMoPub();
            }
        }
    }

    /**
     * A successful Amazon load makes Amazon the active network again: the fallback banners are
     * hidden, and the Amazon one is shown unless ads are hidden.
     */
    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        amazonAdLoaded = true;
        if (!amazonAdEnabled) {
            amazonAdEnabled = true;
        }
        if(adView != null)  hideView(adView);
        if(mAdView != null) hideView(mAdView);
        if(!adsHidden)      showView(amazonAdView);
    }


    /**
     * Creates a fresh Amazon interstitial and starts loading it; MyCustomAdListener sets
     * amazonIntLoaded on success or switches to AdMob on failure.
     */
    public void initAmazonInterstitial(){
        AdRegistration.setAppKey(amazonCode);

        // initialize the ad SDK and create an interstitial ad using the app context
        amazonInterstitialAd = new InterstitialAd(this);

        // set the listener for the ad
        amazonInterstitialAd.setListener(new MyCustomAdListener());

        // load the ad
        amazonInterstitialAd.loadAd();
    }
    /**
     * Created only by initAdMobInterstitial; the load orders check it for null before use.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAdMob;
    /**
     * Admob interstitial code
     */
    public String interstitialAdMobCode = "";
    /**
     * shownInterstitial counts interstitials shown through order, and minShowInterstitial is the
     * cap it is compared with (1, raised to 2 after an Amazon interstitial).
     */
    int shownInterstitial = 0;
    int minShowInterstitial = 1;
    private boolean amazonIntLoaded = false;
    /**
     * Must run before any AdMob interstitial load, with interstitialAdMobCode set first; it also
     * starts the first load.
     */
    public void initAdMobInterstitial() {
        interstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdMob.setAdUnitId(interstitialAdMobCode);
        loadAdMobInterestitial();
    }

    /**
     * Builds a request that marks one inline id and the getTestDevices ids as test devices, then
     * loads it into the single interstitial instance.
     */
    public void loadAdMobInterestitial() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        String testDevices[] = getTestDevices();
        for(String d: testDevices) {
            adRequestBuilder.addTestDevice(d);
        }
        // Begin loading your interstitial.
        interstitialAdMob.loadAd(adRequestBuilder.build());
    }


    @Override
    public void onBannerClicked(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    /**
     * Counts MoPub banner failures for the life of the activity; nothing in this class resets it.
     */
    public int watchdogMopub = 0;
    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // Retries the MoPub load after 100 ms, up to 50 retries, and the 51st failure returns
        // without reloading. The sleep blocks whichever thread delivers the callback.
        watchdogMopub++;
        if(watchdogMopub > 50) return;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mAdView.loadAd();
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {

    }

    /**
     * Listener for the Amazon interstitial only. Success sets amazonIntLoaded when the ad is the
     * current instance, failure switches to an AdMob interstitial, and dismissal starts loading
     * the next Amazon one.
     */
    class MyCustomAdListener extends DefaultAdListener {
        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            // Ad has loaded successfully
            if(ad == amazonInterstitialAd){
                amazonIntLoaded = true;
            }
        }

        /**
         * Each failure builds a new AdMob interstitial and loads it, replacing any earlier
         * instance.
         */
        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            // Ad has failed to load
            initAdMobInterstitial();
        }

        /**
         * Reloads after dismissal so another interstitial can be ready; amazonIntLoaded was
         * already cleared when this one was shown.
         */
        @Override
        public void onAdDismissed(Ad ad) {
            // Ad has been dismissed
            amazonInterstitialAd.loadAd();
        }
    }

}
