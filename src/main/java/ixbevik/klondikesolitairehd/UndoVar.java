/*
 * Undo entry base that records the name of a variable.
 */
package ixbevik.klondikesolitairehd;

public class UndoVar extends UndoStack {
	
	/** Variable name */
	String var;


}
