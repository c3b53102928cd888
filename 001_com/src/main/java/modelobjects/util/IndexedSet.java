package modelobjects.util;

import java.util.Set;

/**
 * A Set whose members also have integer positions, so each can be reached by index as well as by
 * value.
 */
public interface IndexedSet extends Set {
  /** Adds an object if it does not already exist in the set.
    @return the index of the new object, or -1 if it is already present.
  */
  public int addElement (Object o);

  /** Removes an object and returns its index, or -1 if 
    it does not belong to the set.
  */
  public int removeElement (Object o);

  /** Removes the object at the given index and returns it. */
  public Object removeElementAt (int index);
  
  /** Returns the index of an object, or -1 if it does not belong to this set. */
  public int indexOf (Object o);

  /** Returns the object at the given index, or null 
   if the index is not valid.
  */
  public Object getElementAt (int index);
}
