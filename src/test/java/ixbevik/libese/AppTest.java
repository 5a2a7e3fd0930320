/*
 * Tests App's static helpers and its frame loop on a headless libGDX. Values are saved to and
 * loaded from preferences under a prefix-plus-name key, arrays with their lengths beside them.
 * render() runs queued orders, updates and draws, then makes up lost frames. The store and system
 * settings are checked against the store links, and the sound settings against the preferences
 * that keep them. App.system and App.subsystem are static, so each test leaves them at the Google
 * Play phone-and-tablet default.
 */
package ixbevik.libese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import ixbevik.Headless;

public class AppTest {

	@BeforeClass
	public static void gdx () {
		Headless.start();
	}

	@After
	public void defaultSystem () {
		App.system = MaSystem.GooglePlay;
		App.subsystem = MaSystem.PhoneTablet;
	}

	@Test
	public void valuesRoundTripThroughPreferences () {
		Preferences p = Gdx.app.getPreferences("AppTest");
		p.clear();
		App.saveValue(p, "g.", "moves", 42);
		App.saveValue(p, "g.", "suit", 'h');
		assertEquals(42, App.loadValue(p, "g.", "moves", 0));
		assertEquals('h', App.loadValue(p, "g.", "suit", ' '));

		App.saveValue(p, "g.", "score", new MaSaveable() {
			public void load (Preferences p, String prefix) {
			}

			public void save (Preferences p, String prefix) {
				p.putInteger(prefix + "points", 7);
			}
		});
		// A MaSaveable gets prefix plus name as its own prefix, so its points key becomes
		// g.scorepoints.
		assertEquals(7, p.getInteger("g.scorepoints"));

		App.saveValue(p, "g.", "names", new String[] {"a", null, "c"}, "String[]");
		assertEquals(3, p.getInteger("g.namesLEN"));
		// The length goes under name plus LEN, and a null element comes back as an empty string.
		assertArrayEquals(new String[] {"a", "", "c"}, (String[])App.loadValue(p, "g.", "names", null, "String[]"));

		App.saveValue(p, "g.", "rows", new String[][] {{"x"}, {"y", "z"}}, "String[][]");
		assertEquals(2, p.getInteger("g.rowsLEN"));
		// An inner array is stored under name, ':' and its index, so row 1 keeps its length of 2
		// under g.rows:1LEN.
		assertEquals(2, p.getInteger("g.rows:1LEN"));
		assertArrayEquals(new String[][] {{"x"}, {"y", "z"}}, (String[][])App.loadValue(p, "g.", "rows", null, "String[][]"));

		App.saveValue(p, "g.", "rows", null, "String[][]");
		// A null array is kept as a length of -1 and loads back as null.
		assertEquals(-1, p.getInteger("g.rowsLEN"));
		assertNull(App.loadValue(p, "g.", "rows", null, "String[][]"));
		p.clear();
	}

	@Test
	public void renderRunsQueuedOrdersUpdatesAndDrawsTheScreenAndCatchesUpAfterALateFrame () {
		final StringBuilder log = new StringBuilder();
		App app = new App(null);
		app.screen = new Mm(app) {
			boolean late = true;

			@Override
			public void update (long frame, int frameSkipped) {
				log.append(" u" + frame + ":" + frameSkipped);
			}

			@Override
			public void execute (Object from, String fi, int repetition) {
				log.append(" x:" + fi);
			}

			@Override
			public void render () {
				log.append(" r");
				if (late) try {
					// later than MAX_FRAME_SKIPS + 1 frame periods, so the catch-up is capped
					Thread.sleep(8 * App.FRAME_PERIOD);
				} catch (InterruptedException e) {
				}
				late = false;
			}
		};
		app.render();
		// The first call sleeps inside render yet logs only one update and one draw.
		assertEquals(" u0:0 r", log.toString());
		app.returnorder("reward10");
		app.render();
		// The next call runs the queued order before updating, updates and draws frame 1, then
		// updates frames 2 to 6 without drawing, numbering the skips 1 to 5 and stopping at
		// MAX_FRAME_SKIPS.
		assertEquals(" u0:0 r x:reward10 u1:0 r u2:1 u3:2 u4:3 u5:4 u6:5", log.toString());
		assertEquals(App.MAX_FRAME_SKIPS, app.framesSkipped);
	}

	@Test
	public void storeLinksFollowTheSystem () {
		// The Google Play defaults count as touch-based and not as an Android TV.
		assertEquals("gp", App.getStoreString());
		assertEquals("market://details?id=", App.getMarketUrlStart());
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", App.getMarketUrlIxbevik());
		assertTrue(App.isSystem(MaSystem.TouchBased));
		assertFalse(App.isSystem(MaSystem.AndroidTV));

		App.system = MaSystem.Amazon;
		App.subsystem = MaSystem.TV;
		assertEquals("am", App.getStoreString());
		assertEquals("amzn://apps/android?p=", App.getMarketUrlStart());
		assertEquals("amzn://apps/android?p=com.example.tvapp&showAll=1", App.getMarketUrlIxbevik());
		// On Amazon TV the developer link and the link to this app are the same, and the system
		// counts as a Fire TV without touch.
		assertEquals("amzn://apps/android?p=com.example.tvapp&showAll=1", App.getMarketUrlSelf());
		assertTrue(App.isSystem(MaSystem.FireTV));
		assertFalse(App.isSystem(MaSystem.AndroidTV));
		assertFalse(App.isSystem(MaSystem.TouchBased));
	}

	@Test
	public void soundSettingsAreKeptAndReadBack () {
		Preferences p = Gdx.app.getPreferences(App.prefix + "pref");
		p.clear();
		p.flush();
		App app = new App(null);
		app.playing = "audio/flick1.ogg";
		App.isMusicOn = false;
		// nothing stored yet: both are on, and the music starts
		app.reloadDefaultPrefs();
		assertTrue(App.isSoundOn);
		assertTrue(App.isMusicOn);
		assertNotNull(app.music);

		App.setSound(false);
		App.setMusic(false);
		App.isSoundOn = App.isMusicOn = true;
		// A new App reads the stored false values back even though the static flags were set to
		// true first.
		new App(null).reloadDefaultPrefs();
		assertFalse(App.isSoundOn);
		assertFalse(App.isMusicOn);

		// a track asked for while the music is off is the one played when it is turned on
		Object old = app.music;
		App.isMusicOn = false;
		app.musicPlay("audio/flick2.ogg");
		App.setMusic(true);
		// The flag is cleared again, so only the setting stored by setMusic can turn the music
		// back on in the reload, which must start a new music object.
		App.isMusicOn = false;
		app.reloadDefaultPrefs();
		assertNotNull(app.music);
		assertNotSame(old, app.music);
		p.clear();
		p.flush();
	}
}
