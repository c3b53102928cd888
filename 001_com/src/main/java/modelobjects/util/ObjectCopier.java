/*
 * A single-method contract that maps one object to a returned object.
 */
package modelobjects.util;

public interface ObjectCopier {
  public Object copyObject(Object object);
}
