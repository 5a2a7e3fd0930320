/*
 * Runs a libGDX game inside an Android activity and serves as the game's bridge to the platform.
 * The game sends string commands through order(), and replies come back in iAnswer, fAnswer or
 * sAnswer, which the game reads later through the getters. A subclass calls onCreateDefault before
 * prepareView: the first detects the device type, sets orientation and window flags and creates
 * globalLayout, and the second computes the letterbox offsets, publishes sizes to App and attaches
 * the game view. Billing and medal work are handed to the optional payments and medal objects,
 * which also follow the activity lifecycle.
 */
package ixbevik.android;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FixedResolutionStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;
import ixbevik.libese.Logg;
import ixbevik.libese.MaSystem;
import ixbevik.medal.MaMedal;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AndPremium extends AndroidApplication implements IActivityHandler
{
    /**
     * Ad switches shared across the app; detectSystem turns viewAppBrain off off Google Play, and
     * onCreateDefault can force viewAds back on.
     */
    public static boolean viewAds=true;
    public static boolean viewAmazonAds=true;
    public static boolean viewMoPubAds=true;
    public static boolean viewAdMobAds=false;
    public static boolean viewAppBrain=true;
    public static boolean initAppBrain=true;

    public App app;

    public MaPayments payments=null;
    MaMedal medal=null;

    public RelativeLayout globalLayout=null;

    /**
     * Reply slots for order(). They are volatile because network threads and UI-thread dialog
     * clicks write them while the game thread polls them through the getters.
     */
    public volatile int iAnswer=-1;
    public volatile float fAnswer=-1;
    public volatile String sAnswer="";

    public final Handler adsHandler = new Handler();

    /**
     * Swaps the App.px and App.py offsets in place.
     */
    public void fixPXPY()
    {
        float fx=App.px;
        App.px=App.py;
        App.py=fx;
    }
    
    /**
     * Keeps the App and delegates with -1 for both fake sizes, so the real display size is used.
     */
    public void prepareView(App app,int wid,int hei,boolean useGL2)
    {
        this.app=app;
        prepareView(app,wid,hei,useGL2,-1,-1);

    }

    /**
     * Must run before any code that checks App.subsystem: a device counts as TV by model prefix,
     * by the OUYA subsystem, or by the system UI mode.
     */
    public void detectSystem()
    {

        if (App.system!=MaSystem.GooglePlay)
        {
            viewAppBrain=false;
        }
        if (Build.MODEL.startsWith("AFT")) // Amazon Fire TV
        {
            App.subsystem=MaSystem.TV;
        }

        if (App.subsystem==MaSystem.OUYA) App.subsystem=MaSystem.TV;

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
        {
            App.subsystem=MaSystem.TV;
        }

    }

    /**
     * Requires globalLayout, so onCreateDefault must come first. The offsets center the wid x hei
     * game area on the screen by widening one axis. For example, a target of 800x480 (ratio 1.667)
     * on a 1280x720 screen (ratio 1.778) gives wx=853 and px=(800-853)/2=-26, with py=0.
     */
    public void prepare(App app,int wid,int hei,boolean useGL2,int fakeWid,int fakeHei){

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);


        int width = display.getWidth();
        int height = display.getHeight();
        // Fake sizes replace the measured ones, which allows testing other screen shapes.
        if (fakeWid!=-1) width=fakeWid;
        if (fakeHei!=-1) height=fakeHei;

        // match the screen orientation to the target orientation (except on TV)
        if (App.subsystem!=MaSystem.TV)
        if (height>width && hei<wid)
        {
        	int ow=width;
        	width=height;
        	height=ow;
        } else if (height<width && hei>wid)
        {
        	int ow=width;
        	width=height;
        	height=ow;
        }
        
        // Screen size after any swap; the fixed resolution strategy renders at this size, while
        // App.width/height hold the game's own size.
        int realwi=width;
        int realhe=height;

        float prop1 = (float)wid / (float)hei;
        float prop2 = (float)width / (float)height;

        int px=0;
        int py=0;


        // A screen wider than the target gives a horizontal offset; a taller one gives a vertical
        // offset. A negative value means the extra space is split evenly on both sides.
        if (prop2 >= prop1)
        {
            int wx = (int)((float)wid * prop2 / prop1);
            px=(wid-wx)/2;
        }
        else
             {
                int wy = (int)((float)hei * prop1 / prop2);
                py=(hei-wy)/2;
             }

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useWakelock             = false;
        config.resolutionStrategy      = new FixedResolutionStrategy(realwi, realhe);
        config.hideStatusBar           = true;
        config.useImmersiveMode        = false;

        App.width=wid;
        App.height=hei;
        App.realwi=realwi;
        App.realhe=realhe;
        App.px=px;
        App.py=py;
        
        App.xdpi=metrics.xdpi;
        App.ydpi=metrics.ydpi;
        App.density=metrics.density;
        
        App.locale=Locale.getDefault().getLanguage();

        // The game view is added to globalLayout rather than set directly, so other views can
        // share the layout.
        View gameView = initializeForView(app, config);

        globalLayout.addView(gameView);
  
    }

    /**
     * Sets globalLayout as the content view only after prepare has added the game view to it.
     */
    public void prepareView(App app,int wid,int hei,boolean useGL2, int fakeWid, int fakeHei)
    {
    	prepare(app,wid,hei,useGL2,fakeWid,fakeHei);
    	setContentView(globalLayout);
    }

    /**
     * Fixed list of identifiers, returned as a new array on each call.
     */
    public static String[] getTestDevices()
    {
        String[] out={
                "4AA3891675403813B5F90B2DEFCEE4F5",
                "5642C3B558C3500EEAE06D7E7A8B0017",
                "C75DA338BB73A60D9F7B81267A5D3E9C"
        };
        return out;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (medal!=null) medal.stop();

    }
    
    @Override
    protected void onStart() {
        super.onStart();
        if (medal!=null) medal.start();
    }

    /**
     * Pass -1 to keep the current orientation; TV always gets landscape. The window title and
     * fullscreen flags are set last, and this must happen before prepareView calls setContentView,
     * because Android rejects requestWindowFeature once content is set.
     */
    public void onCreateDefault(int requestedOrientation)
    {

        detectSystem();

        if (App.subsystem==MaSystem.TV)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
        if (requestedOrientation!=-1)
        {
            setRequestedOrientation(requestedOrientation);
        }

        if (medal!=null) medal.init(this);

        // On premium builds, ads are turned back on when isal() finds its marker class.
        if (App.premium)
            if (isal()) viewAds=true;

        globalLayout = new RelativeLayout(this);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    }

    public void openUrl(String open)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(open));
        startActivity(browserIntent);
    }

    public int getIAnswer()
    {
        return iAnswer;
    }

    /**
     * Returns "" at once; the real body arrives later in sAnswer from a background thread, with
     * lines joined and no separators. If the request fails, sAnswer keeps its previous value and a
     * toast is shown.
     */
    public String getUrlString(final String ur) {

            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        final int timeoutConnection = 3000;
                        HttpParams httpParameters = new BasicHttpParams();
// Set the timeout in milliseconds until a connection is established.
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
// Set the default socket timeout (SO_TIMEOUT)
// in milliseconds which is the timeout for waiting for data.
                        final int timeoutSocket = 3000;
                        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                        HttpClient httpclient = new DefaultHttpClient(httpParameters);
                        HttpGet request = new HttpGet(ur);
                        HttpResponse response = httpclient.execute(request);
                        InputStream in = response.getEntity().getContent();


                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(in));
                        StringBuilder str = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            str.append(line);
                        }
                        in.close();
                        sAnswer = str.toString();
                    } catch (Exception e) {
                        e.printStackTrace();

                        // toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Error confirming the code. Try again later.", Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            });
            t.start();

        return "";
    }

    public void showView(View v)
    {
        if (v!=null)
        {
            v.setEnabled(true);
            v.setVisibility(View.VISIBLE);
        }
    }

    public void hideView(View v) {

        if (v != null) {
            v.setEnabled(false);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Medal sees every result. Payments gets the next chance, and the default handling runs only
     * when payments is absent or reports the result as unhandled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (medal!=null)
        {
            medal.onActivityResult(requestCode, resultCode, data);
        }

        if ((payments==null)||(!payments.onActivityResult(requestCode, resultCode, data))) super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches a command string by exact match or prefix, in this order, so an earlier prefix
     * wins. Any unmatched command goes to actionOrder for subclasses to handle.
     */
    public void order(final String tail)
    {
        if (tail.equals("getFolder:screenshot"))
        {
            File path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES); //External storage path
            // sAnswer becomes "" when no public pictures directory is returned.
            if (path!=null)
            {
                sAnswer=path.getAbsolutePath();
            } else sAnswer="";
        } else
        if (tail.equals("app:restart"))
        {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else
        if (tail.startsWith("medal:") && medal!=null)
        {
            medal.order(tail);
        } else
        if (tail.startsWith("putIntoGallery:"))
        {
            Logg.log(tail);
            // s[1] is the text between the first and second colon.
            String[] s=tail.split("\\:");
            try {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(s[1]);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } catch (Exception e)
            {
                Logg.log("FAILED TO ADD SCREENSHOT:"+s[1]);
                e.printStackTrace();
            }
        } else
        if (tail.equals("getDeviceID"))
        {
            // Builds a small number from the first four characters of the device ID. The suffix
            // guarantees there are at least four characters. For "abcd" the result is
            // 97+98+99*10+100*7=1885.
            iAnswer=0;
            String android_id="";
            try {
                android_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ee)
            {

            }
            android_id+="012345";
            iAnswer=android_id.charAt(0)+android_id.charAt(1)+android_id.charAt(2)*10+android_id.charAt(3)*7;

        } else if (tail.equals("gc"))
        {
        	Logg.log("forceGC");
        	System.gc();
        } else
        if (tail.equals("getdensity"))
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            fAnswer=metrics.density;
        } else
        if (tail.startsWith(">"))
        {
            // "empty" marks the request as pending until getUrlString overwrites sAnswer with the
            // body.
            sAnswer="empty";
            runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    getUrlString(tail.substring(1));
                }

            });
        } else
        if (tail.startsWith(":"))
        {
            final AndroidApplication idh = this;
            runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    Toast.makeText(idh.getApplicationContext(),tail.substring(1), Toast.LENGTH_LONG).show();
                }

            });
        }
        else
        if (tail.startsWith("@"))
        {
            // Expects "@|subject|text"; s[0] is only the marker.
            String[] s=tail.split("\\|");

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, s[1]);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, s[2]);

            startActivity(emailIntent);
        } else
            if (tail.startsWith("#"))
            {
                // Expects "#|imagePath|subject|text"; the path is turned into a file URI.
                String[] s=tail.split("\\|");

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, s[2]);
                shareIntent.putExtra(Intent.EXTRA_TEXT, s[3]);

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + s[1]));
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
            } else
        if (tail.startsWith("billing:"))
        {
            // With no payments object, every billing query answers 0.
            if (payments==null)
            {
                Logg.list("payments=null");
                iAnswer=0;
            }
            else
            {
                Logg.list("payments",tail);
                payments.order(tail);
                // Copies the payments replies so the game reads them through this class's getters.
                iAnswer=payments.iAnswer;
                sAnswer=payments.sAnswer;
            }
        } else
        if (tail.equals("device:flipvertical"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else
        if (tail.equals("device:fliphorizontal"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
        if (tail.startsWith("ask:"))
        {
            // Expects "ask:question:answer1:answer2". iAnswer stays -1 until a button is pressed,
            // then becomes 1 for the first answer or 2 for the second. It is 0 if the command has
            // too few parts to parse.
            try {
                String [] s = tail.split("\\:");
                iAnswer = -1;
                final String question = s[1];
                final String answer1 = s[2];
                final String answer2 = s[3];
                final AndroidApplication me=this;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(me);
                        builder.setMessage(question)
                                .setCancelable(false)
                                .setPositiveButton(answer1, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        iAnswer = 1;
                                    }
                                })
                                .setNegativeButton(answer2, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        iAnswer = 2;
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                    }

                });
            } catch(Exception e)
            {
                iAnswer=0;
            }
        }  else
        {
            actionOrder(tail);
        }
    }

    /**
     * Hook for subclasses; it receives any command order() does not recognize.
     */
    public void actionOrder(String tail)
    {

    }

    /**
     * True only if a class named "smaliHook" can be loaded by name; any failure leaves the result
     * false.
     */
    protected boolean isal()
    {
        boolean found=false;
        try
        {
            Class.forName("smaliHook");
            found=true;
        } catch(Exception e)
        {

        }

        return found;
    }

    public String getSAnswer()
    {
        return sAnswer;
    }

    public float getFAnswer()
    {
        return fAnswer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payments!=null)
        {
            payments.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (payments!=null)
        {
            payments.resume();
        }
    }
}
