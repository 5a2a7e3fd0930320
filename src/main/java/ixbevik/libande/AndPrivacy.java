package ixbevik.libande;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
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
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;

import ixbevik.libese.Logg;

public class AndPrivacy implements SdkInitializationListener {
    /**
     * Values of statusConsentShown: CONSENT_SHOWN means AdMob already held a known consent status
     * or the user pressed agree in the dialog.
     */
    public static final int CONSENT_NOTSHOWN = -1;
    public static final int CONSENT_SHOWN = 0;
    /**
     * States for statusAdmob and statusMopub: UNCHECKED before a request and after an AdMob
     * failure, WAITING while a request is pending, then NONEUROPEAN or EUROPEAN_UNKNOWN as set by
     * the callbacks.
     */
    public static final int PRIVACY_WAITING = -1;
    public static final int PRIVACY_UNCHECKED = -2;
    public static final int PRIVACY_NONEUROPEAN = 0;
    public static final int PRIVACY_EUROPEAN_UNKNOWN = 1;
    public static final int PRIVACY_EUROPEAN_COOKIECONSENTED = 2;
    public static final int PRIVACY_EUROPEAN_CONSENTED = 3;
    public static final String admobId = "pub-0000000000000000";
    /**
     * When true, the page gets pay=true and the pay action reaches privacyRemoveAds; when false,
     * the pay action does nothing.
     */
    public static boolean removeAdsOption = false;
    /**
     * Forces onlyNonPersonalised to true, makes onInitializationFinished revoke MoPub consent, and
     * selects the non-personalised policy page.
     */
    public static boolean alwaysNonPersonalised = false;
    AndPrivacyInterface callback;
    public AndSelfPromo selfpromo = new AndSelfPromo();
    /**
     * Set by the AdMob and MoPub callbacks respectively; both must be true before
     * tryShowingConsentDialog acts, so whichever callback arrives second drives the dialog.
     */
    boolean readyToShowConsentAdmob = false;
    boolean readyToShowConsentMopub = false;
    int statusAdmob = PRIVACY_UNCHECKED;
    int statusMopub = PRIVACY_UNCHECKED;
    int statusCombined = PRIVACY_UNCHECKED;
    int statusConsentShown = CONSENT_NOTSHOWN;
    /**
     * Stored by init and read by the callbacks, showCookieDialog and cookieUserAgreed, so init
     * must run before any of them.
     */
    Context context;
    public boolean privacyInitialised = false;
    Dialog dialog;
    WebView webView = null;
    public void AndPrivacy() {
        statusAdmob = PRIVACY_UNCHECKED;
        statusMopub = PRIVACY_UNCHECKED;
        statusCombined = PRIVACY_UNCHECKED;
        readyToShowConsentAdmob = false;
        readyToShowConsentMopub = false;
        statusConsentShown = CONSENT_NOTSHOWN;
    }

    public void tryShowingConsentDialog(Context context) {
        Logg.list("PRIVACY", statusConsentShown);
        // The WAITING check matters on a repeated init after an AdMob failure: the AdMob ready
        // flag is still true from the first round while a new request is pending.
        if (readyToShowConsentMopub && readyToShowConsentAdmob&&statusAdmob!=PRIVACY_WAITING) {
            // A consent status already known to AdMob skips the dialog and goes straight to the
            // initialised callback.
            if (statusConsentShown == CONSENT_SHOWN) {
                if (privacyInitialised == false) {
                    privacyInitialised = true;
                    Logg.list("PRIVACY", "init1");
                    callback.privacyInitialized();
                }
                privacyInitialised = true;
                return;
            }

            // Reached when AdMob reported UNKNOWN consent, or failed while statusConsentShown was
            // still CONSENT_NOTSHOWN, because the failure path leaves that field unchanged.
            showCookieDialog();
        }
    }

    /**
     * Runs when the user presses agree. A user in the EEA, of unknown location or outside Europe
     * is stored as NON_PERSONALIZED, never as personalised. On a failed AdMob update the status is
     * PRIVACY_UNCHECKED, so nothing is stored.
     */
    public void cookieUserAgreed() {
        if ((statusAdmob == PRIVACY_EUROPEAN_UNKNOWN)||(statusAdmob == PRIVACY_NONEUROPEAN))
            ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        // Shares privacyInitialised with tryShowingConsentDialog, so privacyInitialized is
        // delivered once, by whichever path gets there first.
        if (privacyInitialised == false) {
            privacyInitialised = true;
            Logg.list("PRIVACY", "init2");
            callback.privacyInitialized();
        }
        privacyInitialised = true;

    }

    public void userWantsToPay() {
        if (removeAdsOption) {
            callback.privacyRemoveAds();
        }
    }

    /**
     * Uses the label resource when there is one; a labelRes of 0 means the label was given as
     * literal text, which is read from nonLocalizedLabel.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Closes the consent dialog if it exists and is on screen; the null check covers a call made
     * before showCookieDialog ever ran.
     */
    public void removeAds() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The dialog takes nine tenths of the screen in pixels. For example, a 1080x1920 screen gives
     * a 972x1728 layout.
     */
    public void showCookieDialog() {
        dialog = new Dialog(context);


        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;

        // This call comes before setContentView; Android requires window features to be requested
        // before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(context);
        dialog.setContentView(webView);
        // The layout comes after setContentView, which resets a dialog's window to wrap content.
        dialog.getWindow().setLayout((int) (width * 0.9f), (int) (height * 0.9f));
        // Not cancelable, so back presses and outside taps do not close it; the page's agree
        // action and removeAds are the only ways to dismiss it.
        dialog.setCancelable(false);
        webView.getSettings().setJavaScriptEnabled(true);

        String appName = getApplicationName(context);

        // The pay parameter follows removeAdsOption; name is the label from getApplicationName.
        if(!removeAdsOption) {
            webView.loadUrl("file:///android_asset/cookie.html?pay=false&name="+appName);
        }else {
            webView.loadUrl("file:///android_asset/cookie.html?pay=true&name="+appName);
        }
        webView.setWebViewClient(new WebViewClient() {

            boolean isInternalRedirect;
            private boolean isConsentFormUrl(String url) {
                return !TextUtils.isEmpty(url) && url.startsWith("consent://");
            }

            private void handleUrl(String url)
            {

                if (isConsentFormUrl(url))
                {
                    isInternalRedirect = true;
                    Uri uri = Uri.parse(url);
                    String action = uri.getQueryParameter("action");

                    Logg.list("PRIVACY", "action", action);

                    switch (action) {
                        // Opens the policy page outside the WebView through libGDX, choosing the
                        // non-personalised version when alwaysNonPersonalised is set.
                        case "privacy":
                            if(alwaysNonPersonalised) {

                                Gdx.net.openURI("http://studio.example/privacy-policy-for-ad-supported-games-npa");

                            }
                            else {

                                Gdx.net.openURI("http://studio.example/privacy-policy-for-ad-supported-games");

                            }
                            break;
                        case "pay":
                            userWantsToPay();
                            break;
                        // Marks consent as shown before dismissing, so a later
                        // tryShowingConsentDialog takes the already-shown branch instead of
                        // building a new dialog; cookieUserAgreed then stores consent and fires
                        // the initialised callback.
                        case "agree":

                            statusConsentShown = CONSENT_SHOWN;
                            dialog.dismiss();
                            cookieUserAgreed();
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
                if (isConsentFormUrl(url))
                {
                    result = true;
                    handleUrl(url);

                }
                return result;

            }
            // The String form of the same check, for systems older than API 24.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                if (isConsentFormUrl(url))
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
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
            }

        });
        dialog.show();
    }

    /**
     * Starts an AdMob request only while statusAdmob is UNCHECKED, so calling again after a
     * success leaves AdMob alone, while calling again after a failure retries.
     */
    public void init(final Context context, String mopubId, AndPrivacyInterface callback) {

        // callback and context are set first because onInitializationFinished can run
        // synchronously below, when MoPub is already initialised, and it needs both.
        this.callback = callback;
        this.context = context;

        if (statusAdmob == PRIVACY_UNCHECKED) {
            statusAdmob = PRIVACY_WAITING;
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            String[] publisherIds = { admobId };
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    Logg.list("PRIVACY", consentStatus);
                    readyToShowConsentAdmob = true;

                    // EEA and unknown location both map to EUROPEAN_UNKNOWN; the consent status on
                    // its own decides only whether the dialog is needed.
                    if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                        statusAdmob = PRIVACY_EUROPEAN_UNKNOWN;
                    }else{
                        statusAdmob = PRIVACY_NONEUROPEAN;
                    }

                    // UNKNOWN means no choice is stored yet, so the dialog must be shown; any
                    // other status counts as already shown.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        statusConsentShown = CONSENT_NOTSHOWN;
                    } else {
                        statusConsentShown = CONSENT_SHOWN;
                    }
                    tryShowingConsentDialog(context);

                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    Logg.list("PRIVACY", "admob-noinfo");
                    readyToShowConsentAdmob = true;
                    // Failure resets the status to UNCHECKED, so cookieUserAgreed stores nothing
                    // and onlyNonPersonalised returns true. The ready flag is still set, so the
                    // MoPub side is not left waiting.
                    statusAdmob = PRIVACY_UNCHECKED;
                    tryShowingConsentDialog(context);
                }
            });

        }

        // Stays WAITING until onInitializationFinished replaces it.
        if (statusMopub == PRIVACY_UNCHECKED) {
            statusMopub = PRIVACY_WAITING;
        }

        if (!MoPub.isSdkInitialized()) {
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mopubId).build();
            MoPub.initializeSdk(context, sdkConfiguration, this);
        } else {
            onInitializationFinished();
        }
    }

    /**
     * True unless both SDKs reported a non-European user and the forcing flag is off; for example,
     * AdMob NONEUROPEAN with MoPub EUROPEAN_UNKNOWN gives true, and so does any status still
     * UNCHECKED or WAITING.
     */
    public boolean onlyNonPersonalised() {
        return alwaysNonPersonalised || statusAdmob != PRIVACY_NONEUROPEAN || statusMopub != PRIVACY_NONEUROPEAN;
    }

    @Override
    public void onInitializationFinished() {
        PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();


        // Starts false, so any exception inside the try leaves MoPub treated as European.
        boolean canCollect = false;
        try {
            // The return values are discarded; gdprApplies returns a Boolean, and booleanValue on
            // a null result throws, which sends an undecided GDPR state to the catch.
            mPersonalInfoManager.shouldShowConsentDialog();
            mPersonalInfoManager.gdprApplies().booleanValue();
            // Read before revokeConsent, so a revocation in this run does not change statusMopub;
            // alwaysNonPersonalised still forces onlyNonPersonalised through its own check.
            canCollect = MoPub.canCollectPersonalInformation();

            Logg.list("PRIVACY", mPersonalInfoManager.shouldShowConsentDialog(), mPersonalInfoManager.gdprApplies(), MoPub.canCollectPersonalInformation());


            // Revokes MoPub consent whenever MoPub wants its own dialog or personalisation is
            // forced off.
            if ((mPersonalInfoManager.shouldShowConsentDialog()) || (alwaysNonPersonalised)) {
                mPersonalInfoManager.revokeConsent();
            }
        } catch (Exception e) {
            canCollect = false;
            Logg.list("PRIVACY", "MOPUB FAILURE");
        }

        if (canCollect) statusMopub = PRIVACY_NONEUROPEAN;
        else statusMopub = PRIVACY_EUROPEAN_UNKNOWN;
        readyToShowConsentMopub = true;
        // Passes the context stored by init.
        tryShowingConsentDialog(context);


    }
}
