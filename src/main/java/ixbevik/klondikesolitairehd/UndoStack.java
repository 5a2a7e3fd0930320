/*
 * Base undo entry carrying its kind; saveState here writes nothing.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Preferences;

public class UndoStack {

	public UndoType type;

	public UndoStack() {
	}

	public void saveState(Preferences en, int nr) {
		
	}

}
