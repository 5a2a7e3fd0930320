/*
 * Objects that save and load themselves in Preferences under a key prefix.
 */
package ixbevik.libese;

import com.badlogic.gdx.Preferences;

public interface MaSaveable {
	
	void load(Preferences p, String prefix);
	void save(Preferences p, String prefix);
}
