package modelobjects.xjx;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/** Dispatches parser requests to element translators.
*/
class ElementTranslatorDispatcher {
    /**
     * Maps each element type name to a TreeSet of its translators, longest context first.
     */
    private HashMap elementTypeMap;

    static Comparator pathLengthComparator = new PathLengthComparator();

    public ElementTranslatorDispatcher() {
        elementTypeMap = new HashMap();
    }

    public void addElementTranslator (ElementTranslator et) {
        String name = et.getElementTypeName();
        TreeSet treeSet = (TreeSet)this.elementTypeMap.get(name);
        if (treeSet == null) {
            treeSet = new TreeSet (pathLengthComparator);
            this.elementTypeMap.put(name, treeSet);
        }
        // Two translators with the same context compare as equal, so a second one is not added and
        // the first stays.
        treeSet.add (et);
    }

    public void removeElementTranslator(ElementTranslator et) {
        String name = et.getElementTypeName();
        TreeSet treeSet = (TreeSet)this.elementTypeMap.get(name);
        // TreeSet removal goes by the comparator, so this removes whichever translator has the
        // same context, not necessarily this instance.
        if (treeSet != null)
            treeSet.remove (et);
    }

  /** Looks up a translator given an element and a context.
    The context is a sequence of element tag names to be matched, starting from the
    document element, using a suffix-matching strategy.
  @param elementTypeName the element type name for which a translator is desired.
  @param context the hierarchical context in which this element type appears.
  @return the most appropriate translator, or null if no translator matches.
  */
  public ElementTranslator getElementTranslator (String elementTypeName, String context) {
    TreeSet treeSet = (TreeSet)this.elementTypeMap.get(elementTypeName);
    if (treeSet == null) {
      return null;
    }

    // Longest context is tried first, so the most specific matching suffix wins; e.g. for a/b/c, a
    // translator for b/c is tried before one for c.
    Iterator iter = treeSet.iterator();
    while (iter.hasNext()) {
      ElementTranslator et = (ElementTranslator)iter.next();
      String etContext = et.getContext();
      int start = context.length() - etContext.length();
      if (context.endsWith (etContext)
          && (start == 0 || etContext.length() == 0 || etContext.charAt(0) == '/'
              || context.charAt(start - 1) == '/')) {
        return et;
      }
    }
    return null;
  }

  /** Maintains ElementTranslators in a TreeSet in descending path length, then
    descending alphabetical order. The set can be made
    comparator-consistent by implementing the method equals() but that doesn't
    seem necessary, since only translators with the same element type name
    can be added to the set.
  */
  static class PathLengthComparator implements Comparator {
    public int compare (Object o1, Object o2) {
      // A null context from either translator throws NullPointerException here.
      String context1 = ((ElementTranslator)o1).getContext();
      String context2 = ((ElementTranslator)o2).getContext();
      int len1 = context1.length();
      int len2 = context2.length();
      // e.g. lengths 7 and 3 give -4, which puts the longer context first. Equal lengths fall back
      // to reverse alphabetical order.
      int comp = len2 - len1;
      if (comp == 0)
        return context2.compareTo (context1);
      else return comp;
    }

    /** Returns true if obj is a PathLengthComparator. Since all
      comparisons are based only on the fixed class of the two objects being
      compared, I think this is right!
    */
    public boolean equals (Object obj) {
      return (obj instanceof PathLengthComparator);
    }
  }
}
