package ixbevik.klondikesolitairehd;

/**
 * Undo entry that puts a card back onto its earlier deck.
 */
public class UndoMove extends UndoStack {

	/** ID of the card */
	int card;
	String olddeck;

}
