/*
 * Undo entry holding a variable name and an int value.
 */
package ixbevik.klondikesolitairehd;

public class UndoVarInt extends UndoVar {

	public UndoVarInt(){
	}
	
	public int val;
	
}
