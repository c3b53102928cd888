package modelobjects.util;

import java.util.Comparator;
import java.util.SortedSet;

/** An interface of sorted or sortable set. */
public interface ResortableSortedSet extends SortedSet {
  /** Sorts the elements in this set using the specified comparator.
    The resulting sorted set might not be a true SortedSet if there
    are elements that compare the same.
  */
  public void sortBy (Comparator cmp);
}
