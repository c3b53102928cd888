/*
 * Extends Swing's TableModel with row-level operations: rows map to row model objects held in a
 * contents List, and each column has a TableColumnAdapter. Callers can insert, delete and find
 * rows, search a cell by prefix, sort by a column in either direction, and ask which column and
 * direction are in effect.
 */
package modelobjects.util.swing;

import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableModel;

public interface IModelTableModel extends TableModel {
  public List getContents();
  public void setContents (List contents);
  public TableColumnAdapter[] getColumnAdapters();
  public TableColumnAdapter getColumnAdapter (int column);

  public Object getRowModel (int rowIndex);
  public int findCell (int row, int column, Object prefix);
  public int getIndexOf (Object rowModel);
  public void insertRow (Object rowModel, int index);
  public void insertRowMaintainSort (Object rowModel);
  public void deleteRow (int rowindex);
  public void delete (Object rowModel);
  public void clear();
  public void rowChanged (int rowindex);
  public void sortByColumn (int column);
  public void sortByColumn (int column, boolean ascending);
  public void setSortedByColumn (int column, boolean ascending);

  public Comparator getSortComparator();

  public boolean isSorted();
  public int getSortColumn();
  public boolean isSortedInAscendingOrder();
}
