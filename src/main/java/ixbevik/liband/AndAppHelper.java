/*
 * Runs the ads and in-app payments for an Android game activity built on its AndPremium base.
 * Setup runs prepareView(boolean), then onCreatePaymentsAndAds, which picks a payments backend and
 * calls initAds. initAds hands the consent step to AndPrivacy, and its privacyInitialized callback
 * then creates the interstitials and the banner. Banners try Amazon first and fall back to AdMob
 * or MoPub from the Amazon failure callback; interstitials are shown in the order Amazon, MoPub,
 * AdMob, then self-promotion. The game drives all of this through string commands in order(),
 * which share state such as viewAds, adsHidden and the loaded flags with the network callbacks.
 */
package ixbevik.liband;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import ixbevik.android.AndPremium;
import ixbevik.libande.AndPrivacy;
import ixbevik.libande.AndPrivacyInterface;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.MaSystem;
import ixbevik.libese.Melper;
import ixbevik.mapaymentsamazon.MaPaymentsAmazon;
import ixbevik.mapaymentsgoogleplay.MaPaymentsGooglePlay;

public class AndAppHelper extends AndPremium implements AdListener, MoPubView.BannerAdListener, RewardedVideoAdListener, AndPrivacyInterface, MoPubInterstitial.InterstitialAdListener
{
    public static AdSize amazonAdSize = AdSize.SIZE_320x50;
    /**
     * -100 marks the Amazon banner size as not yet chosen, and initAmazon then computes 321x51 dp
     * in pixels. prepareView sets -1 and -2, the layout constants for MATCH_PARENT and
     * WRAP_CONTENT, so no computed size is used after it.
     */
    public static int amazonAdWidth = -100;
    public static int amazonAdHeight = -100;

    /**
     * Ad unit ids and app keys, where empty means the network or format is not set up. prepareView
     * empties them all, so they must be assigned after that call and before initAds runs.
     */
    public static String amazonCode = "";
    public static String moPubCode = "";
    public static String moPubCodeInterstitial = "";
    public static String adMobCode = "";
    public static String adMobVideoAdCode = "";

    /**
     * Compared against the difference of two Melper.getUnixtime readings, and an interstitial is
     * shown only when that gap is strictly greater.
     */
    public static int interstitialBetweenTime = 120; // minimal time between two interstitials

    /**
     * Read by privacyInitialized to decide whether to set up interstitials and the banner.
     */
    public static boolean adsInterstitials = false;
    public static boolean adsBanners = false;

    /**
     * Layout rules used to place each banner when it is first added; the ads:top and ads:bottom
     * commands replace them on views that already exist.
     */
    public static int adsParam1 = RelativeLayout.ALIGN_PARENT_BOTTOM;
    public static int adsParam2 = RelativeLayout.CENTER_HORIZONTAL;

    /**
     * Banner size in pixels, written when an AdMob or MoPub banner is created and reused by the
     * placement commands and ads:height. It stays 0 until one of them is created.
     */
    public static int adWidth = 0;
    public static int adHeight = 0;

    /**
     * amazonAdEnabled means Amazon is the active banner network, and amazonAdLoaded means it has
     * delivered an ad. Both must hold before ads:height reports the Amazon view height.
     */
    public boolean amazonAdLoaded = false;
    public boolean amazonAdEnabled = false;
    public AdLayout amazonAdView = null;
    public AdView adView = null;
    public MoPubView mAdView = null;

    private MoPubInterstitial mInterstitial = null;

    public AndPrivacy privacy = new AndPrivacy();

    /**
     * Set by ads:hide and cleared by ads:show, so a repeated command is ignored. It is checked
     * before any banner is made visible again.
     */
    private boolean adsHidden = false;

    public boolean portrait = true;

    /**
     * Counts MoPub banner failures over the object's life, and retries stop after 50.
     */
    public int watchdogMopub = 0;

    private InterstitialAd amazonInterstitialAd;
    private  RewardedVideoAd videoad;
    /**
     * True from the Amazon interstitial's load callback until that ad is shown.
     */
    private boolean amazonIntLoaded = false;

    /**
     * Sets defaults for a phone or tablet build and creates the activity with a fixed orientation.
     * It must run before onCreatePaymentsAndAds, which reads portrait.
     */
    public void prepareView(boolean portrait)
    {
        this.portrait = portrait;

        App.isMusicOn = true;

        // Loads AsyncTask early on this thread; a failure is only logged.
        try{
            Class.forName("android.os.AsyncTask");
        }
        catch(ClassNotFoundException e){
            Log.e("test", "Unable to load AsyncTask class, I will crash soon(TM)", e);
        }
        App.subsystem = MaSystem.PhoneTablet;
        // Every code is emptied and the flags are reset: Amazon and AdMob on, MoPub banners off,
        // interstitials on and banners off.
        moPubCode = "";
        moPubCodeInterstitial = "";
        amazonCode = "";
        adMobCode = "";
        interstitialAdMobCode = "";
        adMobVideoAdCode = "";

        viewAds = true;
        viewAmazonAds = true;
        viewMoPubAds = false;
        viewAdMobAds = true;

        adsInterstitials = true;
        adsBanners = false;

        // The automatic Amazon size goes with a full-width, wrap-height layout, and the banner is
        // placed at the top.
        amazonAdSize = AdSize.SIZE_AUTO;
        amazonAdWidth = -1;
        amazonAdHeight = -2;

        adsParam1 = RelativeLayout.ALIGN_PARENT_TOP;
        adsParam2 = RelativeLayout.CENTER_HORIZONTAL;

        if (portrait)
            this.onCreateDefault(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.onCreateDefault(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Overrides the field default of 2, so the main show command shows at most five
        // interstitials per session.
        interstitialShowTimes = 5;
    }

    public void onCreatePaymentsAndAds(String googleIAP, boolean amazonToo)
    {
        // Sets the logical game resolution to 800x1280 when upright, swapped to 1280x800 for
        // landscape.
        if (portrait)
            prepareView(this.app, 800, 1280, true);
        else
            prepareView(this.app, 1280, 800, true);

        this.payments = null;

        // Google Play billing is used only with a non-empty key, and Amazon payments only when
        // amazonToo is set; any other store leaves payments null.
        try
        {
            if ((App.system == MaSystem.GooglePlay)&&(!googleIAP.equals("")))
                this.payments = new MaPaymentsGooglePlay(this,googleIAP);
            else
                if ((App.system == MaSystem.Amazon)&&(amazonToo))
                    this.payments = new MaPaymentsAmazon(this);
        }
        catch (Exception e)
        {
            // A failing constructor also leaves payments null, so the null checks elsewhere make
            // the class run without purchases.
            this.payments = null;
        }

        // The true second argument sets privacy.alwaysNonPersonalised before consent starts.
        if (viewAds)
            initAds(false, true);
    }

    @Override
    public void privacyRemoveAds() {
        Logg.list("PRIVACY","removeAds");
    }

    @Override
    public void privacyInitialized() {
        Logg.list("PRIVACY","initialized",privacy.onlyNonPersonalised());

        if (adsInterstitials) {
            Logg.list("PRIVACY","inter");

            if (privacy.onlyNonPersonalised()) { // skip Amazon for Non Personalised Ads
                Logg.list("PRIVACY","non-personalized");

                viewAmazonAds = false;
                initMoPubInterstitial();
                initAdMobInterstitial();
            } else {
                Logg.list("PRIVACY","amazon");
                // Only the Amazon interstitial is started here, and MoPub and AdMob start from its
                // failure callback.
                initAmazonInterstitial();
            }
        }
        if (adsBanners) addAdView();
    }


    public void initAds(boolean removeAds) {
        // Leaves alwaysNonPersonalised false.
        initAds(removeAds,false);
    }

    public void initAds(boolean removeAds, boolean alwaysNonPersonalised) {
        // Stores the consent options on the AndPrivacy object, then starts its init with the first
        // non-empty MoPub code.
        privacy.removeAdsOption = removeAds;
        privacy.alwaysNonPersonalised = alwaysNonPersonalised;
        if (!moPubCode.equals(""))
            privacy.init(this,moPubCode,this); // this starts the process. only than we can init the rest
        else  if (!moPubCodeInterstitial.equals(""))
            privacy.init(this,moPubCodeInterstitial,this); // this starts the process. only than we can init the rest
        else privacy.init(this, "73fa976d744847c68343f254f9e40fc4",this); // fallback ad unit id

        // The rewarded video is set up without waiting for consent and loaded at once. Without a
        // code videoad stays null, and ads:video10 then reports that no video is ready.
        if (!adMobVideoAdCode.equals("")) {
            videoad = MobileAds.getRewardedVideoAdInstance(this);
            videoad.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }
    }

    protected void addAdView()
    {
        // Picks exactly one banner network: Amazon unless only non-personalised ads are allowed,
        // otherwise MoPub if enabled, otherwise AdMob. A later Amazon failure switches networks in
        // onAdFailedToLoad.
        if (viewAds)
        {
            if (privacy.onlyNonPersonalised()) viewAmazonAds = false;
            if (viewAmazonAds)
                initAmazon();
            else
                if (viewMoPubAds)
                    initMoPub();
                else
                    if (viewAdMobAds)
                        initAdmob();
        }
    }

    @Override
    public void prepareView(App app,  int wid, int hei, boolean useGL2, int fakeWid, int fakeHei)
    {
        // Builds the game view and installs globalLayout as the content view, and every banner is
        // later added to globalLayout.
        prepare(app, wid, hei,  useGL2,fakeWid, fakeHei);
        setContentView(globalLayout);

    }

    @Override
    protected void onPause()
    {
        if (videoad!=null) videoad.pause(this);
        super.onPause();
        if (adView != null) adView.pause();
    }

    @Override
    protected void onResume()
    {
        if (videoad!=null) videoad.resume(this);
        super.onResume();
        // Payments are resumed each time the activity returns to the foreground, after the base
        // activity has resumed.
        if (payments != null) payments.resume();
        if (adView != null) adView.resume();

    }
    @Override
    public void onCreateDefault(int Orientation)
    {
        super.onCreateDefault(Orientation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (payments != null)
        {
            // Results not consumed by payments go to the superclass, and so do all results
            // without payments.
            if (!payments.onActivityResult(requestCode, resultCode, data))
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void order(final String Command)
    {
        // Dispatches the game's commands. Commands that touch views post their work with
        // runOnUiThread, while queries set iAnswer directly on the calling thread, and any unknown
        // command goes to super.order.
        if      ((Command.equals("adRefresh"))||(Command.equals("ads:refresh")))
        {
            // Acts only while the Amazon banner exists but is not visible. The posted
            // onAdFailedToLoad call switches to the fallback network, and the Amazon view is asked
            // for a new ad if it has loaded before.
            if ((viewAds)&&(viewAmazonAds)&&(amazonAdView != null)&&(amazonAdView.getVisibility() != View.VISIBLE))
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        onAdFailedToLoad(null,null);
                    }
                });
                try
                {
                    if ((amazonAdEnabled)&&(amazonAdLoaded))
                        amazonAdView.loadAd(new AdTargetingOptions());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else    if (Command.equals("ads:video10"))
        {
            // When no rewarded video is ready, a message command starting with a colon is sent
            // back through order, where no branch matches, so it reaches super.order.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (videoad!=null&&videoad.isLoaded()) {
                        videoad.show();
                    } else {
                        order(":No video to show right now. Try later.");
                    }
                }
            });
        }
        else if (Command.equals("init"))
        {
            // Forces the banner fallback from Amazon to another network, the same path a real
            // Amazon failure takes.
            if (viewAmazonAds)
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                     onAdFailedToLoad(null,null);
                    }
                });
        }
        else if (Command.equals("ads:selfpromo:show")) {
            privacy.selfpromo.maybeShow(this);
        }
        else if (Command.equals("ads:interstitial:show")) {
            Logg.list("PRIVACY",Command);
            if (viewAds) {
            // Kept so the inner runnable can pass the activity to the self-promotion helper.
            final AndAppHelper that = this;
            runOnUiThread(new Runnable() {
                public void run() {
                    // Example: last shown at 1000 and now 1100 gives 100, which is not above 120,
                    // so nothing is shown.
                    if ((viewAds)&&(Melper.getUnixtime() - interstitialLastShown>interstitialBetweenTime)) {
                        AndAppHelper.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Tries Amazon, then MoPub, then AdMob, each only while fewer than
                                // interstitialShowTimes have been shown, and the first ready one
                                // wins. Amazon's flag is cleared on show because its next ad loads
                                // only after dismissal.
                                if ((amazonIntLoaded)&&(amazonInterstitialAd != null)&&(interstitialShown<interstitialShowTimes)) {
                                    amazonInterstitialAd.showAd();
                                    amazonIntLoaded = false;
                                    interstitialShown ++;
                                    interstitialLastShown = Melper.getUnixtime();
                                } else {
                                    if ((mInterstitial != null)&&(mInterstitial.isReady())&&(interstitialShown<interstitialShowTimes)) {
                                        mInterstitial.show();
                                        interstitialShown ++;
                                        interstitialLastShown = Melper.getUnixtime();
                                    } else {
                                        if ((interstitialAdMob != null)&&(interstitialAdMob.isLoaded())&&(interstitialShown<interstitialShowTimes)) {
                                            interstitialAdMob.show();
                                            interstitialShown ++;
                                            interstitialLastShown = Melper.getUnixtime();
                                        } else {
                                            if ((interstitialAdMob != null)&&(!interstitialAdMob.isLoaded())) Logg.list("PRIVACY","notloaded");
                                            // Self-promotion is the last resort. It resets the
                                            // time gap when it shows but does not count toward
                                            // interstitialShown.
                                            if (privacy.selfpromo.maybeShow(that)) interstitialLastShown = Melper.getUnixtime();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
            }
        } else
        if (Command.equals("ads:interstitial:load")) {
            Logg.list("PRIVACY",Command);
            if (viewAds) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Only the MoPub and AdMob interstitials can be reloaded here, and the
                        // AdMob load is skipped while one is still in flight.
                        if ((mInterstitial != null)&&(viewAds)) mInterstitial.load();
                        if ((interstitialAdMob != null)&&(viewAds)) loadAdMobInterestitial();
                    }
                });
            }
        }  else
        if (Command.equals("ads:interstitial:admob:show")) {
            if (viewAds) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Shows AdMob directly, counting toward the cap, but it neither checks nor
                        // updates the time gap.
                        if ((viewAds)&&(interstitialAdMob != null)&&(interstitialAdMob.isLoaded())&&(interstitialShown<interstitialShowTimes)) {
                            interstitialAdMob.show();
                            interstitialShown ++;
                        }
                    }
                });
            }
        }  else
        if (Command.equals("ads:interstitial:admob:load")) {
            if (viewAds) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if ((interstitialAdMob != null)&&(viewAds)) loadAdMobInterestitial();
                    }
                });
            }
        }  else
        if (Command.equals("ads:remove"))
        {
                // viewAds is cleared at once so later commands stop before the posted teardown
                // runs. The views are then destroyed and dropped so nothing reuses them.
                viewAds = false;
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        viewAmazonAds = false;
                        amazonAdEnabled = false;
                        if (amazonAdView != null)
                        {
                            viewAmazonAds = false;
                            amazonAdEnabled = false;
                            amazonAdView.setEnabled(false);
                            amazonAdView.destroy();
                            amazonAdView = null;
                        }
                        if (adView != null)
                        {
                            adView.setEnabled(false);
                            adView.destroy();
                            adView = null;
                        }
                        if (mAdView != null)
                        {
                            mAdView.setEnabled(false);
                            mAdView.destroy();
                            mAdView = null;
                        }
                        viewAds = false;
                    }
                });
        }
        else if (Command.equals("ads:height")) {
            // Reports the Amazon view's live height when Amazon is active. Otherwise it reports
            // the pixel height computed for AdMob or MoPub, which is 0 if neither was created.
            if ((amazonAdEnabled) && (amazonAdLoaded) && (amazonAdView != null))
                iAnswer = amazonAdView.getHeight();
            else
                iAnswer = adHeight;
        }
        else if (Command.equals("ads:hide"))
        {
            // The Amazon view is always hidden. The AdMob and MoPub views are hidden only when
            // Amazon is not active, since onAdLoaded has already hidden them otherwise.
            if (!adsHidden) {
                adsHidden = true;
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideView(amazonAdView);
                        if (!(viewAmazonAds) || !(amazonAdEnabled))
                            hideView(adView);
                        if (!(viewAmazonAds) || !(amazonAdEnabled))
                            hideView(mAdView);
                    }
                });
            }
        }
        else if (Command.equals("ads:show"))
        {
            if (adsHidden) {
                adsHidden = false;
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Only the active network's view is shown: Amazon when enabled, otherwise
                        // AdMob and MoPub.
                        if (!(viewAmazonAds) || !(amazonAdEnabled)) showView(adView);
                        if (!(viewAmazonAds) || !(amazonAdEnabled)) showView(mAdView);
                        if ((viewAmazonAds)&&(amazonAdEnabled)) showView(amazonAdView);
                    }
                });
            }
        }
        else if ((Command.equals("adstobottom"))||(Command.equals("ads:bottom")))
        {
            if (viewAds)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Uses adWidth and adHeight from the last AdMob or MoPub creation for all
                        // three views, so the Amazon view is given that same size.
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        if (adView != null) adView.setLayoutParams(adParams);
                        if (mAdView != null) mAdView.setLayoutParams(adParams);
                        if (amazonAdView != null) amazonAdView.setLayoutParams(adParams);
                    }
                });
            }
        }
        else if ((Command.equals("adstotop"))||(Command.equals("ads:top")))
        {
            if (viewAds)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        if (adView != null) adView.setLayoutParams(adParams);
                        if (mAdView != null) mAdView.setLayoutParams(adParams);
                        if (amazonAdView != null) amazonAdView.setLayoutParams(adParams);
                    }
                });
            }
        }
        else if (Command.equals("adheight"))
        {
            // Reads the AdMob view's current height, or 0 without that view. Unlike ads:height, it
            // ignores Amazon and MoPub.
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (adView != null)
                iAnswer = adView.getHeight();
            else
                iAnswer = 0;

        }
        else if (Command.equals("adwidth"))
        {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (adView != null)
                iAnswer = adView.getWidth();
            else
                iAnswer = 0;
        }
        else super.order(Command);
    }

    protected void initAmazon()
    {
        // Creates the Amazon banner, adds it to globalLayout and requests an ad, and the result
        // arrives in this class's onAdLoaded or onAdFailedToLoad. Example with no size set and
        // density 2.0: 321*2 gives 642 and 51*2 gives 102 pixels.
        Logg.list("init amazon");
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (amazonAdWidth == -100)
        {
            amazonAdWidth = (int)(321*metrics.density);
            amazonAdHeight = (int)(51*metrics.density);
        }

        AdRegistration.setAppKey(amazonCode);

        amazonAdView = new AdLayout(this, amazonAdSize);
        amazonAdView.setTimeout(1000);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(amazonAdWidth, amazonAdHeight);
        lp.addRule(AndAppHelper.adsParam1);
        lp.addRule(AndAppHelper.adsParam2);
        amazonAdView.setListener(this);
        globalLayout.addView(amazonAdView, lp);
        // Amazon is marked enabled before the request, so ads:hide treats it as active until a
        // failure clears the flag.
        amazonAdEnabled = true;
        amazonAdView.loadAd(new AdTargetingOptions());
    }

    public void initAdmob()
    {
        // The view is created once and reused. Later calls only make it visible, unless the game
        // has hidden the ads, and request a new ad.
        if (adView == null) addAdmobView();

        adView.setVisibility(adsHidden ? View.GONE : View.VISIBLE);

        AdRequest.Builder adRequestBuilder =new AdRequest.Builder();
        // When only non-personalised ads are allowed, an extras bundle with npa set to 1 goes to
        // the AdMob adapter. The interstitial request builds the same bundle.
        if (privacy.onlyNonPersonalised()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            Logg.list("PRIVACY", "running NON PERSONALIZED ADS ONLY. WELCOME TO EUROPE. :)");
        } else {
            Logg.list("PRIVACY", "running PERSONALIZED ADS");
        }

        adView.loadAd(adRequestBuilder.build());
    }

    @Override
    protected void onDestroy() {
        // The rewarded video is released before the base activity is destroyed, and the views
        // after it. Networks that never started are null and skipped.
        if (videoad!=null) videoad.destroy(this);
        super.onDestroy();
        if (mAdView!=null) mAdView.destroy();
        if (adView!=null) adView.destroy();
        if (amazonAdView!=null) amazonAdView.destroy();
        if (mInterstitial!=null) mInterstitial.destroy();
    }

    public void addAdmobView()
    {
            // Creates the AdMob banner at 321x51 dp in pixels, stores that size in adWidth and
            // adHeight, and places it by adsParam1 and adsParam2 with a transparent background.
            // For density 3.0 that is 963x153.
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            adWidth = (int)(321*metrics.density);
            adHeight = (int)(51*metrics.density);

            Gdx.app.log("test", "addingAdView");

            adView = new AdView(this);
            adView.setAdUnitId(adMobCode);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setBackgroundColor(0);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
            adParams.addRule(AndAppHelper.adsParam1);
            adParams.addRule(AndAppHelper.adsParam2);
            globalLayout.addView(adView, adParams);
    }

    /**
     * Keeps one AdMob interstitial queued, since each close or failure clears the loading flag so
     * loadAdMobInterestitial can start again.
     */
    class InterstitialAdmobListener extends com.google.android.gms.ads.AdListener {
        @Override
        public void onAdClosed() {
            Gdx.app.log("test", "ai:closed");
            interstitialAdmobLoading = false;
            loadAdMobInterestitial();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Gdx.app.log("test", "ai:failed");
            interstitialAdmobLoading = false;
            // watchdog is never reset, so failures trigger at most 49 automatic reloads over the
            // object's life: the 50th failure raises it to 50 and stops.
            watchdog ++;
            if (watchdog<50) loadAdMobInterestitial();
        }

        @Override
        public void onAdLoaded() {
            Gdx.app.log("test", "ai:loaded");
        }
    }

    /**
     * Listener for the Amazon interstitial only; the Amazon banner reports to the outer class.
     */
    class MyCustomAdListener extends DefaultAdListener {
        @Override
        public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
            Logg.list("PRIVACY","Amazon interestitial: loaded");
            // Compares with the current ad, so a callback from a replaced instance sets nothing.
            if (ad == amazonInterstitialAd) amazonIntLoaded = true;
        }

        @Override
        public void onAdFailedToLoad(final Ad ad, final AdError error) {
            Logg.list("PRIVACY","Amazon interestitial: failed, going for adMob");
            // Falls back by starting both other interstitials. The show order then passes over
            // Amazon because its flag stays false.
            initMoPubInterstitial();
            initAdMobInterstitial();
        }

        @Override
        public void onAdDismissed(final Ad ad) {
            Logg.list("PRIVACY","Amazon interestitial: dismissed, loading next one");
            amazonInterstitialAd.loadAd();
        }
    }

    protected void initMoPubInterstitial() {
        Logg.list("init-mopub-inter",moPubCodeInterstitial);
        // Does nothing once moPubCodeInterstitial is empty, and onInterstitialFailed empties it
        // after a failure.
        if (!moPubCodeInterstitial.equals("")) {
            mInterstitial = new MoPubInterstitial(this, moPubCodeInterstitial);
            mInterstitial.setInterstitialAdListener(this);
            mInterstitial.load();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Logg.list("PRIVACY","mopub-inter-failed",errorCode);
        moPubCodeInterstitial = "";
        mInterstitial.destroy();
        mInterstitial = null;
        order("ads:interstitial:load");
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Logg.list("PRIVACY","mopub-inter-shown");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        // A click or a dismissal consumes the ad, so the same instance is loaded again.
        if (mInterstitial != null) mInterstitial.load(); // always a new one
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        if (mInterstitial != null) mInterstitial.load(); // always a new one
    }


    protected void initMoPub() {
        // Creates the MoPub banner once, and only after consent is settled; a later call does
        // nothing while mAdView exists.
        if (privacy.privacyInitialised) {
            Logg.list("PRIVACY", "init mopub");
            if (mAdView == null) {
                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                adWidth = (int) (321 * metrics.density);
                adHeight = (int) (51 * metrics.density);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
                adParams.addRule(AndAppHelper.adsParam1);
                adParams.addRule(AndAppHelper.adsParam2);
                mAdView = new MoPubView(this);
                globalLayout.addView(mAdView, adParams);

                globalLayout.requestLayout();


                mAdView.setBannerAdListener(this);
                mAdView.setAdUnitId(moPubCode);
                mAdView.loadAd();
            }
        }
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {

    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // Retries up to 50 failures in total, waiting 100 ms on the callback thread before each
        // reload. watchdogMopub is never reset.
        watchdogMopub ++;
        if (watchdogMopub<=50) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mAdView.loadAd();
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }

    public void removeAds()
    {
        if (adView != null)
        {
            adView.setEnabled(false);
            adView.destroy();
            adView = null;
        }
        if (amazonAdView != null)
        {
            amazonAdView.setEnabled(false);
            amazonAdView.destroy();
            amazonAdView = null;
        }
        if (mAdView != null)
        {
            mAdView.setEnabled(false);
            mAdView.destroy();
            mAdView = null;
        }
        viewAds = false;
    }

    /**
     * An expand, collapse or dismiss of the Amazon banner means it holds an ad, so each marks it
     * as loaded.
     */
    @Override // com.amazon.device.ads.AdListener
    public void onAdCollapsed(Ad ad) {
        amazonAdLoaded = true;
    }

    @Override // com.amazon.device.ads.AdListener
    public void onAdDismissed(Ad ad) {
        amazonAdLoaded = true;
    }

    @Override // com.amazon.device.ads.AdListener
    public void onAdExpanded(Ad ad) {
        amazonAdLoaded = true;
    }

    @Override // com.amazon.device.ads.AdListener
    public void onAdFailedToLoad(Ad ad, AdError error) {
        Gdx.app.log("test", "FailedToLoadAmazonAds. Trying different network.");
        if (privacy.privacyInitialised) {
            amazonAdLoaded = false;
            if (amazonAdEnabled) amazonAdEnabled = false;
            if (viewAdMobAds) {
                Gdx.app.log("test", "ViewingAdMob");
                // An existing AdMob view is shown again only when the game has not hidden ads.
                if ((adView != null) && (!adsHidden)) showView(adView);
                hideView(amazonAdView);
                initAdmob();
            } else {
                if (viewMoPubAds) {
                    Gdx.app.log("test", "ViewingMoPub");
                    if (mAdView != null)
                        Gdx.app.log("test", "ViewingMoPub2");
                    if ((mAdView != null) && (!adsHidden))
                        showView(mAdView);
                    hideView(amazonAdView);
                    initMoPub();
                }
            }
        }

    }

    @Override // com.amazon.device.ads.AdListener
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        amazonAdLoaded = true;
        if (!amazonAdEnabled) amazonAdEnabled = true;
        if (adView != null) hideView(adView);
        if (mAdView != null) hideView(mAdView);
        if (!adsHidden)showView(amazonAdView);
    }

    public void initAmazonInterstitial() {
        Logg.list("PRIVACY","Amazon interestitial: init");
        // The app key is set again here because this can run without initAmazon, when banners are
        // off.
        AdRegistration.setAppKey(amazonCode);
        amazonInterstitialAd = new InterstitialAd(this);
        amazonInterstitialAd.setListener(new MyCustomAdListener());
        amazonInterstitialAd.loadAd();
    }

    // interstitial

    public String interstitialAdMobCode = "";

    public void initAdMobInterstitial() {
        // Replaces any earlier AdMob interstitial and clears the loading flag first, so the load
        // that follows always starts.
        Gdx.app.log("test","Admob interstitial: init");
        interstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdMob.setAdListener(new InterstitialAdmobListener());
        interstitialAdMob.setAdUnitId(interstitialAdMobCode);
        interstitialAdmobLoading = false;
        loadAdMobInterestitial();
    }

    /**
     * Stops AdMob interstitial loads from overlapping. Only the close and failure callbacks and
     * initAdMobInterstitial clear it.
     */
    boolean interstitialAdmobLoading = false;

    public void loadAdMobInterestitial() {
        // Does nothing while a load is in flight or before initAdMobInterstitial has run. Test
        // devices come from two fixed entries plus getTestDevices().
        if ((!interstitialAdmobLoading)&&(interstitialAdMob != null)) {
            interstitialAdmobLoading = true;
            Gdx.app.log("test", "Admob interstitial: loading");

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            adRequestBuilder.addTestDevice("C7B5FC93401EF835CDE77E510517D558");

            if (privacy.onlyNonPersonalised()) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                Logg.list("PRIVACY", "running NON PERSONALIZED ADS ONLY. WELCOME TO EUROPE. :)");
            } else {
                Logg.list("PRIVACY", "running PERSONALIZED ADS");
            }

            for (String deviceId : getTestDevices()) {
                adRequestBuilder.addTestDevice(deviceId);
            }

            interstitialAdMob.loadAd(adRequestBuilder.build());
        }
    }

    com.google.android.gms.ads.InterstitialAd interstitialAdMob;

    /**
     * Retry counter for AdMob interstitial load failures.
     */
    int watchdog = 0;

    /**
     * interstitialShown counts shown interstitials against interstitialShowTimes.
     * interstitialLastShown holds the Melper.getUnixtime value of the last timed show, and it
     * starts at 0 so the first gap check passes.
     */
    int interstitialShown=0;
    public int interstitialShowTimes = 2;
    public long interstitialLastShown = 0;

    // rewarded video ad

    private void loadRewardedVideoAd() {
        // Requests the next rewarded video. This runs at setup and after each close, and nothing
        // retries it when a load fails.
        videoad.loadAd(adMobVideoAdCode,
                new AdRequest.Builder().addTestDevice("C7B5FC93401EF835CDE77E510517D558").build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd(); // load a new one right after
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The game is told of the reward with the reward10 command, and the reward item's own type
        // and amount are not used.
        app.returnorder("reward10");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
