/*
 * Undo entry holding a variable name and a float value.
 */
package ixbevik.klondikesolitairehd;

public class UndoVarFloat extends UndoVar {

	public UndoVarFloat(){
	}
	
	public float val;
	
}
