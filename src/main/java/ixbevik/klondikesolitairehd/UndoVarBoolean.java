/*
 * Undo entry holding a variable name and a boolean value.
 */
package ixbevik.klondikesolitairehd;

public class UndoVarBoolean extends UndoVar {

	public UndoVarBoolean(){
	}
	
	public boolean val;
	
}
