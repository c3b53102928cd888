/*
 * Adds a doEdit step to Swing's UndoableEdit, which can throw CannotDoException.
 */
package modelobjects.util.undo;

import javax.swing.undo.UndoableEdit;

public interface DoableUndoableEdit extends UndoableEdit {
  public void doEdit() throws CannotDoException;
}
