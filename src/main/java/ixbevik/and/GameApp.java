package ixbevik.and;

import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;

/**
 * App whose screen is a MaLevel; desktop is set by a desktop start.
 */
public class GameApp extends App {

	/**
	 * DesktopLauncher sets this true before handing the game to the window.
	 */
	public boolean desktop = false;

	protected MaLevel level;

	public GameApp(IActivityHandler handler) {
		super(handler);
	}
}
