/*
 * Image with an optional name that writes its position, size, colour and visibility to libGDX
 * Preferences under a caller-chosen key prefix and reads them back. saveState and loadState use
 * the same nine keys, so a state saved under one root loads again under that root.
 */
package ixbevik.and;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A named image of a level, which can keep its position, size, colour and visibility in
 * preferences.
 */
public class MaElement extends Image {

	public String name;

	public MaElement () {
	}

	public MaElement (Texture txt) {
		super(txt);
	}

	public MaElement (Texture txt, String name) {
		super(txt);
		this.name = name;
	}

	public MaElement (TextureRegion tr) {
		super(tr);
	}

	public MaElement (TextureRegion tr, String name) {
		super(tr);
		this.name = name;
	}

	/**
	 * Each key is the root followed by the field name, so root "e3." gives "e3.x", "e3.y" and so
	 * on. The values are only put, so the caller flushes the preferences to keep them.
	 */
	public void saveState (String root, Preferences prefs) {
		prefs.putFloat(root + "x", x);
		prefs.putFloat(root + "y", y);
		prefs.putFloat(root + "width", width);
		prefs.putFloat(root + "height", height);
		prefs.putFloat(root + "r", color.r);
		prefs.putFloat(root + "g", color.g);
		prefs.putFloat(root + "b", color.b);
		prefs.putFloat(root + "a", color.a);
		prefs.putBoolean(root + "visible", visible);
	}

	/**
	 * Values missing under the root keep their current ones.
	 */
	public void loadState (String root, Preferences prefs) {
		x = prefs.getFloat(root + "x", x);
		y = prefs.getFloat(root + "y", y);
		width = prefs.getFloat(root + "width", width);
		height = prefs.getFloat(root + "height", height);
		color.r = prefs.getFloat(root + "r", color.r);
		color.g = prefs.getFloat(root + "g", color.g);
		color.b = prefs.getFloat(root + "b", color.b);
		color.a = prefs.getFloat(root + "a", color.a);
		visible = prefs.getBoolean(root + "visible", visible);
	}
}
