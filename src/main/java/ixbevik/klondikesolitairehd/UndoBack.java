/*
 * Undo entry storing a card id and a back flag.
 */
package ixbevik.klondikesolitairehd;

public class UndoBack extends UndoStack {

	/** Card id */
	int card;
	boolean back;
	
	
}
