/*
 * Adds an AdMob banner to a RelativeLayout in a libGDX Android app and starts loading it. The
 * banner is placed by two static layout rules, bottom and horizontally centred unless they are
 * changed before the call, and its box is sized from the AdSize plus one dp.
 */
package ixbevik.libande;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MaAds {
    /**
     * Applied to every banner added afterwards; change these before addAdmobView to move the
     * banner.
     */
    public static int adsParam1=RelativeLayout.ALIGN_PARENT_BOTTOM;
    public static int adsParam2=RelativeLayout.CENTER_HORIZONTAL;

    int adWidth=0;
    int adHeight=0;

    public AdView addAdmobView(AndroidApplication app, RelativeLayout layout,String adMobCode){

        // Uses the standard banner size.
        return  addAdmobView( app,  layout,adMobCode, AdSize.BANNER);

    }
    public AdView addAdmobView(AndroidApplication app, RelativeLayout layout,String adMobCode,AdSize sizeAds){

        DisplayMetrics metrics = new DisplayMetrics();
        app.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The box is one dp bigger than the AdSize passed. For a 320x50 banner at density 2 that
        // is 642x102 pixels.
        int rw=sizeAds.getWidthInPixels(app)+(int)metrics.density;
        // The cast truncates density, so at density 1.5 the padding is one pixel, and at 0.75 it
        // is zero.
        int rh=sizeAds.getHeightInPixels(app)+(int)metrics.density;

        Gdx.app.log("test","addingAdView");
        AdView adView = new AdView(app);
        adView.setAdUnitId(adMobCode);
        adView.setAdSize(sizeAds);
        adView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(rw, rh);



        adParams.addRule(adsParam1);
        adParams.addRule(adsParam2);
        layout.addView(adView,adParams);

        adView.setVisibility(View.VISIBLE);
        // Requests from the listed device ids receive test ads; all other devices receive live
        // ads.
        AdRequest adRequest=new AdRequest.Builder()

                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("56EF49E6265B6111539681F55E543CB6")
                .addTestDevice("4AFBFA5BF101B217C9588266C42BD41A")
                .addTestDevice("682237D5D4EFAED2659874A5A8DC46A6")
                .addTestDevice("72B9FB9D9472BB06C9DAEC0D1122E7A2")

                .build();


        // Loads only after the view has been added to the layout; the view is returned so the
        // caller keeps a handle on it.
        adView.loadAd(adRequest);
        return adView;
    }

}
