package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.Locale;

import ixbevik.libese.App;
import ixbevik.libese.MaSystem;

/**
 * Desktop start: sets up the screen values that AndPremium.prepare sets on Android, then runs the
 * game in a 1280x800 window.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		// These sizes must match the window size set below.
		App.width = 1280;
		App.height = 800;
		App.realwi = 1280;
		App.realhe = 800;
		App.calculatePxy();
		// Android's baseline density: 160 dots an inch, one pixel a density-independent pixel.
		App.xdpi = 160;
		App.ydpi = 160;
		App.density = 1;
		// Only the language code, such as "en", is kept.
		App.locale = Locale.getDefault().getLanguage();
		App.subsystem = MaSystem.Desktop;
		
		GameAppKlondikeSolitaire game = new GameAppKlondikeSolitaire(null);
		game.desktop = true;
		game.gamePackage = "ixbevik.klondikesolitairehd";
		
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Klondike Solitaire");
		// Matches App.width and App.height above.
		config.setWindowedMode(1280, 800);
		new Lwjgl3Application(game, config);
	}
}
