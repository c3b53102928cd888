package modelobjects.xjx;

/** Interface for model objects used directly in XJX notation. */
public interface XJXElementModel {
  /** Performs any extra initialization after the instance is created
    and input properties have been set.
  */
  public void initializeInstance();
}
