/*
 * Hosts a libGDX game inside a full-screen Android activity and runs one banner ad network in a
 * RelativeLayout beside the game view. onCreateDefault builds the layout and window flags, then
 * prepareView computes screen sizes and crop offsets, publishes them to App, adds the game view,
 * picks an ad network and sets the content view. While running, the game sends text commands
 * through order and polls iAnswer, fAnswer and sAnswer through the getters, because many commands
 * finish later on the UI thread or a worker thread.
 */
package ixbevik.liband;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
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
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FixedResolutionStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

/**
 * Acts as the game's IActivityHandler and as the Amazon listener; the static fields are meant to
 * be set by a subclass or by startup code before prepareView runs.
 */
public class AndAppHelperNoAds extends AndroidApplication implements IActivityHandler, AdListener
{
	public static final boolean premium = false;
	/**
	 * Copied into App.system; any value other than GooglePlay also turns viewAppBrain off in
	 * prepareView.
	 */
	public static MaSystem system = MaSystem.Amazon;
	public static String amazonCode;
	public static String adMobCode;
	public static String moPubCode;
	/**
	 * Layout rules that place the banner when it is first created; the adstobottom and adstotop
	 * commands later replace them with fixed rules.
	 */
	public static int adsParam1=RelativeLayout.ALIGN_PARENT_BOTTOM;
	public static int adsParam2=RelativeLayout.CENTER_HORIZONTAL;

	/**
	 * Banner size in pixels, filled in by whichever init method runs, as 321 by 51 scaled by
	 * screen density, so density 2.0 gives 642 by 102; it stays 0 until then.
	 */
	public static int adWidth=0;
	public static int adHeight=0;

	public static boolean viewAds=true;
	public static boolean viewAmazonAds=true;
	public static boolean viewMoPubAds=true;
	public static boolean viewAdMobAds=false;
	public static boolean viewAppBrain=true;
	RelativeLayout globalLayout = null;
	
	/**
	 * Set by onAdLoaded; adRefresh reloads the Amazon banner only once both this flag and
	 * amazonAdEnabled are true.
	 */
	public boolean amazonAdLoaded=false;
	public boolean amazonAdEnabled=false;
	public AdLayout amazonAdView=null;
	public AdView adView=null;
	public MoPubView mAdView = null;
	
	/**
	 * Result slots written from the UI thread or an HTTP thread and read by the game through the
	 * getters, so they are volatile for cross-thread visibility.
	 */
	public volatile int iAnswer=-1;
	public volatile float fAnswer=-1;
	public volatile String sAnswer="";
	
	public final Handler adsHandler = new Handler();
	
	/**
	 * Uses the real display size, since -1 means no override.
	 */
	public void prepareView(App app, int wid, int hei, boolean useGL2)
	{
		prepareView(app,wid,hei,useGL2,-1,-1);
	}

	/**
	 * Starts at most one network, checked in the fixed order Amazon, MoPub, AdMob, so enabling
	 * Amazon hides the other two flags.
	 */
	protected void addAdView(){

		if(viewAmazonAds){
			initAmazon();
		}else if(viewMoPubAds){
			initMoPub();
		}else if(viewAdMobAds){
			initAdmob();
		}
	}

	public int watchdogMopub=0;



	/**
	 * Needs globalLayout, which only onCreateDefault creates, so onCreateDefault must run first;
	 * fakeWid and fakeHei replace the measured display size when not -1.
	 */
	public void prepareView(App app, int wid, int hei, boolean useGL2, int fakeWid, int fakeHei)
	{			
		App.system = system;
		App.premium = premium;

		if(system!=MaSystem.GooglePlay){
			viewAppBrain=false;

		}

		App.system = system;
		
		//-- display and real size
		
		Display display = getWindowManager().getDefaultDisplay();
		int width= display.getWidth();
		int height = display.getHeight();
		
		if(fakeWid!=-1) width = fakeWid;
		if(fakeHei!=-1) height = fakeHei;
		
		// Swaps the display size so its orientation matches the logical size: a 720x1280 portrait
		// display with an 800x480 game becomes 1280x720.
		if(height>width && hei<wid){
			int temp = width;
			width=height;
			height=temp;
		}else
		if(height<width && hei>wid){
			int temp = width;
			width=height;
			height=temp;
		}
		
		// Keeps the oriented display size as the fixed render resolution before the crop math
		// below.
		int realwi = width;
		int realhe = height;
		
		//-- crop view
		
		float prop1 = wid/(float)hei;
		float prop2 = width/(float)height;
		
		int px;
		int py;
		
		// A wider screen makes px negative and a taller one makes py negative, so the logical view
		// is centered and its overflow cropped. For 800x480 on 1280x720 the ratios are 1.667 and
		// 1.778, newWid is 853 and px is -53/2 = -26; for 800x480 on 1024x768, newhei is 600 and
		// py is -60.
		if(prop2>=prop1)
		{
			int newWid = (int) (wid*prop2/prop1);
			px = (wid - newWid)/2;
			py = 0;
		}
		else
		{
			int newhei = (int) (hei*prop1/prop2);
			px = 0;
			py = (hei - newhei)/2;
		}
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useWakelock = false;
		// Renders at the real display resolution rather than the logical one.
		config.resolutionStrategy = new FixedResolutionStrategy(realwi, realhe);

	 	DisplayMetrics metrics = new DisplayMetrics();
	 	getWindowManager().getDefaultDisplay().getMetrics(metrics);    
		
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
		
		View gameView = initializeForView(app, config);
		
		// Puts the game view in first so ad views added afterwards sit above it in the
		// RelativeLayout.
		globalLayout.addView(gameView);

		if(viewAds) addAdView();

		setContentView(globalLayout);

	} 
	
	/**
	 * Returns fixed device identifiers; only the shown AdMob request lists its own copies.
	 */
	public static String[] getTestDevices()
	{
		return new String[] { "4AFBFA5BF101B217C9588266C42BD41A","56EF49E6265B6111539681F55E543CB6" };
	}
	
	/**
	 * Must be called before prepareView, because requestWindowFeature has to come before
	 * setContentView, which prepareView calls.
	 */
	public void onCreateDefault(int orientation)
	{
		this.setRequestedOrientation(orientation);
		globalLayout = new RelativeLayout(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Make the window fullscreen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
	}
	
	/**
	 * Opens the URL with whichever app handles ACTION_VIEW for it.
	 */
	@Override
	public void openUrl(String open) {
	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(open));
	    startActivity(browserIntent);
	}
	
	@Override
	public int getIAnswer() 	{		return iAnswer;	}

	/**
	 * Returns "" at once; the body arrives later in sAnswer, read through getSAnswer, and on error
	 * a toast is shown instead and sAnswer keeps its earlier value.
	 */
	@Override
	public String getUrlString(final String url) 
	{
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() {
				try {				    
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					HttpResponse httpResponse = httpClient.execute(httpGet);
				    
					HttpParams params = new BasicHttpParams();
					int timeoutConnection = 3000;
					HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
					int timeoutSocket = 3000;
					HttpConnectionParams.setSoTimeout(params, timeoutSocket);
					
				    InputStream inputStream = httpResponse.getEntity().getContent();
				    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			 
				    StringBuilder stringBuilder = new StringBuilder();
				    String bufferedStrChunk = null;
			 
				    // readLine drops line breaks, so a body of "a\nb" is stored as "ab".
				    while((bufferedStrChunk = bufferedReader.readLine()) != null)
					{
				    	stringBuilder.append(bufferedStrChunk);
					}
					inputStream.close();
					sAnswer = stringBuilder.toString();
					return;
			 
				} 
				catch (Exception e)
				{
				    e.printStackTrace();
				    // Toasts need a looper, so show it on the UI thread.
				    runOnUiThread(new Runnable(){ @Override public void run() {
				    	Toast.makeText(getApplicationContext(), "Error confirming the code. Try again later.", Toast.LENGTH_LONG).show();
				    }});
				}
		    }
		});

		thread.start();
		
		return "";
	}
	
	/**
	 * Dispatches a command string. Fixed words run their actions, prefixes ">", ":", "@" and
	 * "ask:" carry data, and anything else goes to actionOrder.
	 */
	@Override
	public void order(final String tail) 
	{
		
		// Reloads the Amazon banner with fresh targeting, but only after it has loaded once. If
		// Amazon ads are off, it does nothing.
		if(tail.equals("adRefresh")){

			if(viewAmazonAds) {
				String noAds = "true";
				if (noAds!=null) {
					if (noAds.equals("false")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onAdFailedToLoad(null, null);

							}
						});
						return;
					}


				}
				if (amazonAdEnabled)
					if (amazonAdLoaded){
						amazonAdView.loadAd(new AdTargetingOptions());
					}
				return;
			}
		}else if(tail.equals("init")){
			if(viewAmazonAds) {
				String noAds = "true";
				if (noAds!=null) {
					if (noAds.equals("false")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onAdFailedToLoad(null, null);

							}
						});
						return;
					}

				}
			}
		}else if(tail.equals("isend")){

		}else if(tail.equals("gc")){
			// Only a hint to the runtime; it does not force a collection.
			System.gc();
		}else if(tail.equals("adstobottom")){
			if(viewAds){
				runOnUiThread(new Runnable(){ @Override public void run() {
					// Sends every existing banner to the bottom center at the stored ad size,
					// whichever network made it.
					RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth,adHeight);
					adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

					if(adView!=null){
						adView.setLayoutParams(adParams);

					}
					if(mAdView!=null){
						mAdView.setLayoutParams(adParams);
					}
					if(amazonAdView!=null){
						amazonAdView.setLayoutParams(adParams);
					}
					}});
			}
		}else if(tail.equals("adstotop")){
			if(viewAds){
				runOnUiThread(new Runnable(){ @Override public void run() {
					RelativeLayout.LayoutParams adParams =
							new RelativeLayout.LayoutParams(adWidth,adHeight);
					adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if(adView!=null){
						adView.setLayoutParams(adParams);
					}
					if(mAdView!=null){
						mAdView.setLayoutParams(adParams);
					}
					if(amazonAdView!=null){
						amazonAdView.setLayoutParams(adParams);
					}
					}});
			}
		}else if(tail.equals("getdensity")){
			// Stores the display density in fAnswer, for example 2.0, to be read with getFAnswer.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			fAnswer=metrics.density;
		}else if(tail.equals("adheight")){
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Reports only the AdMob view's laid-out size, and 0 if there is none, so Amazon or
			// MoPub banners read as 0.
			if(adView!=null){
				iAnswer=adView.getHeight();
			}else
				iAnswer=0;
		}else if(tail.equals("adwidth")){
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if(adView!=null){
				iAnswer =adView.getWidth();
			}else
				iAnswer=0;
		}else if(tail.startsWith(">")){
			// Marks the request as pending with "empty" before the fetch; the fetch of the URL
			// after ">" itself runs on a separate thread.
			sAnswer="empty";
			runOnUiThread(new Runnable(){ @Override public void run() {
				getUrlString(tail.substring(1));
			}});
						
		}else if(tail.startsWith(":")){
			// Shows the text after ":" as a long toast.
			runOnUiThread(new Runnable(){ @Override public void run() {
				String message =tail.substring(1);
				Context context = getApplicationContext();
				int duration = Toast.LENGTH_LONG;
				Toast.makeText(context, message, duration).show();
			}});
		}else if(tail.startsWith("@")){
			// Expects "@...|subject|body"; with fewer than two '|' separators the indexing throws
			// to the caller, since this branch has no catch.
			String[] temp = tail.split("\\|");
			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,temp[1]);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,temp[2]);
			startActivity(emailIntent);
		}else
		if(tail.startsWith("ask:")){
			try{
				// Expects "ask:question:yes:no"; the answer texts cannot contain ':' because split
				// would cut them apart.
				String[] temp = tail.split("\\:");
				// -1 means waiting, 1 is the positive button, 2 the negative one, and 0 means the
				// command had too few parts.
				iAnswer=-1;
				final String question = temp[1];
				final String answer1 = temp[2];
				final String answer2 = temp[3];
				final AndAppHelperNoAds activity=this;
			
				runOnUiThread(new Runnable(){ @Override public void run() 
				{
					// The dialog cannot be cancelled, so iAnswer stays -1 until a button is
					// pressed.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(question)
				       .setCancelable(false)
				       .setPositiveButton(answer1, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   iAnswer=1;
				           }
				       })
				       .setNegativeButton(answer2, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                iAnswer=2;
				           }
				       });
					AlertDialog alert = builder.create();
					alert.show();
				}});
			}catch(Exception ex){
				iAnswer=0;
			}
			
		}else 
			actionOrder(tail);
	
	};
	
	/**
	 * Receives every command that order does not recognize; it does nothing here.
	 */
	public void actionOrder(String orderText){
		
	}

	// True when the hook class "smaliHook" is present in the build.
	protected boolean isal(){
		boolean isal=false;
		try {
			Class smaliClass = Class.forName("smaliHook");
			isal=true;
		} catch (Exception ex) {

		}
		return isal;
	}
	
	@Override
	public String getSAnswer() {
		return sAnswer;
	}

	@Override
	public float getFAnswer() {
		return fAnswer;
	}
	
	/**
	 * Sets the size fields, registers the app key, adds the Amazon banner under adsParam1 and
	 * adsParam2 and starts its first load; onAdLoaded then enables adRefresh.
	 */
	protected void initAmazon(){
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		adWidth=(int) (321*metrics.density);
		adHeight=(int) (51*metrics.density);
		
		AdRegistration.setAppKey(amazonCode);
		amazonAdView = new AdLayout(this, AdSize.SIZE_320x50);
		amazonAdView.setTimeout(1000);		
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adWidth, adHeight);
		
		lp.addRule(adsParam1);
		lp.addRule(adsParam2);
		amazonAdView.setListener(this);
		globalLayout.addView(amazonAdView, lp);
		amazonAdEnabled=true;

		amazonAdView.loadAd(new AdTargetingOptions());
		
	}

	/**
	 * Creates the AdMob view on first use and starts a request that includes test devices; the
	 * view stays invisible, and nothing shown here makes it visible again.
	 */
	public void initAdmob(){
		if(adView==null)
			addAdmobView();

		adView.setVisibility(View.INVISIBLE);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("56EF49E6265B6111539681F55E543CB6")
				.addTestDevice("4AFBFA5BF101B217C9588266C42BD41A").build();
		adView.loadAd(adRequest);

	}

	@Override
	protected void onDestroy() {

		// Releases every ad view still held; removeAds nulls the ones it already destroyed, so
		// they are skipped here.
		super.onDestroy();

		if (mAdView != null) {
			mAdView.destroy();
		}
		if (adView != null) {
			adView.destroy();
		}
		if (amazonAdView != null) {
			amazonAdView.destroy();
		}
	}

	/**
	 * Builds the AdMob banner with the stored unit id and a transparent background, placed by
	 * adsParam1 and adsParam2.
	 */
	public void addAdmobView(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		adWidth=(int) (321*metrics.density);
		adHeight=(int) (51*metrics.density);

		Gdx.app.log("test", "addingAdView");

		// Create the adView
		adView = new AdView(this);
		adView.setAdUnitId(adMobCode);
		adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		adView.setBackgroundColor(0);
		RelativeLayout.LayoutParams adParams =
				new RelativeLayout.LayoutParams(adWidth,adHeight);
		adParams.addRule(adsParam1);
		adParams.addRule(adsParam2);
		globalLayout.addView(adView, adParams);
	}

	protected void initMoPub() {

		// Runs only once; later calls keep the existing MoPub view.
		if (mAdView == null) {

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			adWidth=(int) (321*metrics.density);
			adHeight=(int) (51*metrics.density);

			RelativeLayout.LayoutParams adParams =
					new RelativeLayout.LayoutParams(adWidth,adHeight);
			adParams.addRule(adsParam1);
			adParams.addRule(adsParam2);

			mAdView = new MoPubView(this);
			globalLayout.addView(mAdView, adParams);
			globalLayout.requestLayout();

			mAdView.setAdUnitId(moPubCode);

			mAdView.loadAd();

		}
	}
	
	/**
	 * Disables, destroys and drops each banner, then clears viewAds so the ad layout commands do
	 * nothing afterwards.
	 */
	public void removeAds(){
		
		if(adView!=null){
			adView.setEnabled(false);
			adView.destroy();
			adView=null;
		}

		if(amazonAdView!=null){
			amazonAdView.setEnabled(false);
			amazonAdView.destroy();
			amazonAdView=null;
		}

		if(mAdView!=null){
			mAdView.setEnabled(false);
			mAdView.destroy();
			mAdView=null;
		}

		viewAds=false;
		
	}



	@Override
	public void onAdCollapsed(Ad ad)
	{

	}



	@Override
	public void onAdDismissed(Ad ad)
	{


	}



	@Override
	public void onAdExpanded(Ad ad)
	{


	}



	/**
	 * A failed Amazon load leaves amazonAdLoaded unchanged.
	 */
	@Override
	public void onAdFailedToLoad(Ad ad, AdError error)
	{

	}



	/**
	 * Marks the Amazon banner as loaded, which lets adRefresh call loadAd again.
	 */
	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties)
	{
		amazonAdLoaded=true;

	}

	}
