/*
 * Builds the Klondike activity under Robolectric before each test and drives it through order(),
 * the strings the game sends to the platform. The tests then read the outcome: toasts, dialogs,
 * started intents, preferences and ad fields. The first character or prefix of an order picks the
 * job. The consent dialog is the one a fresh activity shows, so tests that click it take the
 * latest dialog without opening anything first.
 */
package ixbevik.liband;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.amazon.device.ads.Ad;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire;
import ixbevik.klondikesolitairehd.KlondikeActivity;
import ixbevik.klondikesolitairehd.SolitaireState;
import ixbevik.libande.AndPrivacy;
import ixbevik.libese.App;

/** The activity's own jobs under Robolectric: the game's create() and render() need a GL surface and do not run here. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KlondikeActivityTest.ShadowAndroidGraphics.class)
public class KlondikeActivityTest {

	/** Robolectric has no EGL: libGDX's GL check is answered yes. */
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	/**
	 * Rebuilt for each test and held as AndAppHelper, whose fields and order() the tests work
	 * through.
	 */
	AndAppHelper act;

	@Before
	public void start() {
		// The consent status is shared through getInstance, so it is set back to UNKNOWN before
		// each activity is built; a status left by an earlier test would otherwise carry over.
		ConsentInformation.getInstance(null).setConsentStatus(ConsentStatus.UNKNOWN);
		// setup() takes the activity through create, start and resume, so the game view and the
		// consent dialog already exist when a test begins.
		act = Robolectric.buildActivity(KlondikeActivity.class).setup().get();
	}

	static String asset(String name) throws Exception {
		return new String(KlondikeActivityTest.class.getResourceAsStream("/" + name).readAllBytes(), "UTF-8");
	}

	/**
	 * Each dialog here holds one WebView as the first child of its content view.
	 */
	static WebView page(Dialog d) {
		return (WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The page shown is whatever was last passed to loadDataWithBaseURL, not a loaded URL.
	 */
	static String shown(Dialog d) {
		return shadowOf(page(d)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Stands in for a tap on a link by handing the URL straight to the page's WebViewClient.
	 */
	static void click(Dialog d, String link) {
		shadowOf(page(d)).getWebViewClient().shouldOverrideUrlLoading(page(d), link);
	}

	@Test
	public void startsTheGameInLandscape() {
		assertSame(act.globalLayout, ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(act.globalLayout.getChildAt(0) instanceof GLSurfaceView);
		assertEquals(1280, App.width, 0);
		assertEquals(800, App.height, 0);
		assertEquals("ixbevik.klondikesolitairehd", ((GameAppKlondikeSolitaire) act.app).gamePackage);
		// from src/main/AndroidManifest.xml, which the build hands to Robolectric
		assertEquals("ixbevik.klondikesolitairehd", act.getPackageName());
		assertEquals("Klondike Solitaire", act.getApplicationInfo().loadLabel(act.getPackageManager()).toString());
	}

	@Test
	public void colonShowsAToast() {
		// A leading ':' shows the rest of the order as a toast.
		act.order(":No more moves.");
		assertEquals("No more moves.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askButtonsSetTheAnswer() {
		// Until a button is pressed the answer reads -1; the positive button gives 1 and the
		// negative 2.
		act.order("ask:Leave the game?:Yes:No");
		assertEquals(-1, act.getIAnswer());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's handler is posted to the main looper, so the looper is idled before the
		// answer is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, act.getIAnswer());
		act.order("ask:Leave the game?:Yes:No");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, act.getIAnswer());
	}

	@Test
	public void atSendsAnEmail() {
		// The '|' fields after '@' become the subject and body of an ACTION_SEND intent.
		act.order("@|Klondike|A game");
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("Klondike", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("A game", i.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void starShowsTheRulesAndHideHintClosesThem() throws Exception {
		// The text after '*' is shown unchanged as text/plain in a dialog, and hideHint dismisses
		// that dialog.
		act.order("*" + asset("game.rules"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(asset("game.rules"), shown(d));
		assertEquals("text/plain", shadowOf(page(d)).getLastLoadDataWithBaseURL().mimeType);
		act.order("hideHint");
		assertFalse(d.isShowing());
	}

	@Test
	public void caretOpensTheStorePage() {
		act.order("^ixbevik.mahjonghd");
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=ixbevik.mahjonghd", i.getDataString());
	}

	@Test
	public void statsPageShowsTheFiguresAndClearsThem() throws Exception {
		// A figure stored through SolitaireState must appear in the page that the '*' order shows,
		// in the row and columns asserted below.
		SolitaireState state = new SolitaireState();
		state.gametype = "klondikehard";
		state.putStat("won", 4321);
		String html = asset("stats.html");
		act.order("*" + html);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(shown(d).contains("<td>Highest Score</td><td>4321</td><td>0</td><td>0</td><td>4321</td>"));
		// Each link is first checked in the asset itself, so the test only clicks links the real
		// page carries.
		assertTrue(html.contains("\"stats://?action=clear\""));
		click(d, "stats://?action=clear");
		assertFalse(shown(d).contains("4321"));
		// Clearing empties the whole stats2 preferences file and redraws the page without the
		// figure.
		assertTrue(act.getPreferences("stats2").get().isEmpty());
		assertTrue(html.contains("\"stats://?action=close\""));
		click(d, "stats://?action=close");
		assertFalse(d.isShowing());
	}

	@Test
	public void agreeingInTheConsentPageStartsTheInterstitials() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		// The consent page is loaded by URL, carrying the paid flag and the app's label as query
		// parameters.
		assertEquals("file:///android_asset/cookie.html?pay=false&name=Klondike Solitaire", shadowOf(page(d)).getLastLoadedUrl());
		assertTrue(asset("cookie.html").contains("\"consent://?action=agree\""));
		assertNull(act.interstitialAdMob);
		click(d, "consent://?action=agree");
		assertFalse(d.isShowing());
		assertTrue(act.privacy.privacyInitialised);
		// Agreeing closes the page, marks privacy as set up and creates the AdMob interstitial,
		// while Amazon ads stay off.
		assertNotNull(act.interstitialAdMob);
		assertFalse(AndAppHelper.viewAmazonAds);
	}

	/** A loaded AdMob interstitial that counts its shows in shows[0]. */
	static com.google.android.gms.ads.InterstitialAd loadedAdMob(AndAppHelper act, final int[] shows) {
		// Always reports itself loaded, so only the activity's own gap and cap decide whether
		// show() is reached.
		return new com.google.android.gms.ads.InterstitialAd(act) {
			@Override
			public boolean isLoaded() {
				return true;
			}

			@Override
			public void show() {
				shows[0]++;
			}
		};
	}

	@Test
	public void interstitialsKeepTheirGapAndCap() {
		final int[] shows = {0};
		act.interstitialAdMob = loadedAdMob(act, shows);
		// The second request comes inside the gap after the first show and is skipped.
		act.order("ads:interstitial:show");
		act.order("ads:interstitial:show");
		assertEquals(1, shows[0]);
		for (int i = 0; i < 10; i++) {
			// Zeroing the last show time lifts the gap, so only the cap can stop the ten further
			// requests; shows stop at interstitialShowTimes, which is 5.
			act.interstitialLastShown = 0;
			act.order("ads:interstitial:show");
		}
		assertEquals(act.interstitialShowTimes, shows[0]);
		assertEquals(5, act.interstitialShowTimes);
	}

	@Test
	public void aShownAmazonInterstitialGivesWayToAdMob() throws Exception {
		act.initAmazonInterstitial();
		// The Amazon interstitial is private, so it is read by reflection and reported loaded
		// through the activity's own listener.
		Field amazon = AndAppHelper.class.getDeclaredField("amazonInterstitialAd");
		amazon.setAccessible(true);
		act.new MyCustomAdListener().onAdLoaded((Ad) amazon.get(act), null);
		final int[] shows = {0};
		act.interstitialAdMob = loadedAdMob(act, shows);
		// The loaded Amazon interstitial takes the first request, so AdMob counts nothing; once
		// the gap is cleared, the next request goes to AdMob.
		act.order("ads:interstitial:show");
		assertEquals(0, shows[0]);
		act.interstitialLastShown = 0;
		act.order("ads:interstitial:show");
		assertEquals(1, shows[0]);
	}

	@Test
	public void hiddenAdsStayHiddenWhenAmazonFallsBackToAdMob() {
		click(ShadowDialog.getLatestDialog(), "consent://?action=agree");
		act.order("ads:hide");
		act.initAmazon(); // the Amazon banner never fills, so AdMob takes its place
		// The banner that replaces the Amazon one must take on the earlier hide, and an ads:show
		// order makes it visible.
		assertNotEquals(View.VISIBLE, act.adView.getVisibility());
		act.order("ads:show");
		assertEquals(View.VISIBLE, act.adView.getVisibility());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void consentPageFillsMostOfTheScreen() {
		DisplayMetrics m = act.getResources().getDisplayMetrics();
		WindowManager.LayoutParams size = ShadowDialog.getLatestDialog().getWindow().getAttributes();
		// At xxhdpi the dialog window is nine tenths of the screen each way, truncated to whole
		// pixels.
		assertEquals((int) (m.widthPixels * 0.9f), size.width);
		assertEquals((int) (m.heightPixels * 0.9f), size.height);
	}

	@Test
	public void agreeingOutsideEuropeIsKeptForTheNextStart() throws Exception {
		// the consent stand-in places every user in Europe
		Field status = AndPrivacy.class.getDeclaredField("statusAdmob");
		status.setAccessible(true);
		// statusAdmob is private in AndPrivacy, so it is set by reflection before the user agrees.
		status.setInt(act.privacy, AndPrivacy.PRIVACY_NONEUROPEAN);
		Dialog d = ShadowDialog.getLatestDialog();
		click(d, "consent://?action=agree");
		AndAppHelper next = Robolectric.buildActivity(KlondikeActivity.class).setup().get();
		assertTrue(next.privacy.privacyInitialised);
		// The second activity starts with privacy already set up and opens no dialog of its own,
		// so the latest dialog is still the first one.
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	@Test
	public void billingAnswersUnpaid() {
		act.order("billing:has:premium");
		// The activity reports premium as not bought, answering 0.
		assertEquals(0, act.getIAnswer());
	}
}
