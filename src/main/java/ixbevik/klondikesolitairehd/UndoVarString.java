/*
 * Undo entry holding a variable name and a string value.
 */
package ixbevik.klondikesolitairehd;

public class UndoVarString extends UndoVar{

	public UndoVarString(){
	}
	
	public String val;
	
	
}
