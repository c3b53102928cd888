package modelobjects.xjx;

/**
   An XJXTranslationException signals an error in the conversion of an XML
   document into a model object.
*/
public class XJXTranslationException extends Exception {
  /**
   * A checked exception, so callers must catch or declare it.
   */
  public XJXTranslationException() {
  }
  public XJXTranslationException (String message) {
    super(message);
  }
}
