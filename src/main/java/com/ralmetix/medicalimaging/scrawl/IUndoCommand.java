/*
 * An action that can be undone and redone, with hooks for when it leaves either stack.
 */
package com.ralmetix.medicalimaging.scrawl;

public interface IUndoCommand {
    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();

    void onDeleteFromUndoStack();

    void onDeleteFromRedoStack();
}
