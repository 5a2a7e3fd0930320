/*
 * The kinds that an undo entry's type field can hold.
 */
package ixbevik.klondikesolitairehd;

public enum UndoType { varint, varfloat, varboolean, varstring, varmove, varback, varstackend }
