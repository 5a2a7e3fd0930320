package ixbevik.klondikesolitairehd;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.badlogic.gdx.Preferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixbevik.liband.AndAppHelper;

/**
 * The Android start: the game in landscape on AndAppHelper, which adds ads, consent and payments.
 * It also shows the pages KSGame sends (rules and statistics) in a dialog.
 */
public class KlondikeActivity extends AndAppHelper {

	Dialog dialog = null;
	WebView webView = null;
	String page = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareView(false);
		GameAppKlondikeSolitaire game = new GameAppKlondikeSolitaire(this);
		game.gamePackage = "ixbevik.klondikesolitairehd";
		app = game;
		onCreatePaymentsAndAds("", false);
	}

	/**
	 * "*page" shows the page in a dialog, "hideHint" closes it, "^package" opens that game's store
	 * page.
	 */
	@Override
	public void actionOrder(final String tail) {
		// The dialog is built and closed only on Android's UI thread.
		if (tail.startsWith("*")) {
			runOnUiThread(new Runnable() {
				public void run() {
					showPage(tail.substring(1));
				}
			});
		} else if (tail.equals("hideHint")) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (dialog != null) dialog.dismiss();
				}
			});
		} else if (tail.startsWith("^")) {
			// The text after "^" is appended to the store address start.
			openUrl(GameAppKlondikeSolitaire.getMarketUrlStart() + tail.substring(1));
		}
	}

	/**
	 * The page's stats:// links close the dialog (action=close) or clear the statistics and show
	 * the page again (action=clear).
	 */
	void showPage(String text) {
		// Only one dialog is shown at a time, so a new page closes the one already open.
		if (dialog != null) dialog.dismiss();
		page = text;
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(this);
		dialog.setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other link loads inside the WebView as usual.
				if (!url.startsWith("stats://")) return false;
				if ("clear".equals(Uri.parse(url).getQueryParameter("action"))) {
					new SolitaireState().clearStats();
					// Reloading fills the figures in again, so the page shows them as they are
					// after clearing.
					loadPage();
				} else dialog.dismiss();
				return true;
			}
		});
		loadPage();
		dialog.show();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Takes 90% of the screen each way. For example, 1080x1800 gives 972x1620.
		dialog.getWindow().setLayout((int)(metrics.widthPixels*0.9f), (int)(metrics.heightPixels*0.9f));
	}

	/**
	 * A page that does not start with a tag (game.rules) is plain text, which keeps its line breaks.
	 */
	void loadPage() {
		String type = page.trim().startsWith("<") ? "text/html" : "text/plain";
		// With the asset folder as base, the page can refer to files among the app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", fill(page), type, "utf-8", null);
	}

	/**
	 * {gl:Label} becomes the game's translation; {stat:name-1}, {stat:name0} ... become the figure
	 * SolitaireState keeps in "stats2" under game + name + type number (-1 is all types).
	 */
	String fill(String text) {
		Preferences stats = getPreferences("stats2");
		String game = getPreferences("state").getString("game", "");
		// A name runs up to the first closing brace, so names cannot hold one.
		Matcher m = Pattern.compile("\\{(gl|stat):([^}]*)\\}").matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String s = m.group(2);
			if (m.group(1).equals("gl")) s = app.gl(s);
			else s = String.valueOf(stats.getLong(game + s, 0));
			// quoteReplacement keeps any $ or \ in the text literal instead of reading it as a
			// group reference.
			m.appendReplacement(out, Matcher.quoteReplacement(s));
		}
		m.appendTail(out);
		return out.toString();
	}
}
