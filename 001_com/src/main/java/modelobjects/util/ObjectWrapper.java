package modelobjects.util;

/** An object that wraps another object. */
public interface ObjectWrapper {
  /** Gets the wrapped object. */
  public Object getWrappedObject();
}
