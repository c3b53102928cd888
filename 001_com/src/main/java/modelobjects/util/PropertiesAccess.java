/*
 * A single-method lookup that returns an object for a string name.
 */
package modelobjects.util;

public interface PropertiesAccess {
  public Object getProperty (String name);
}
