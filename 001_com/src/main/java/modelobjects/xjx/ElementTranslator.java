package modelobjects.xjx;

import org.xml.sax.SAXException;

/** Base class for element translators, used to convert pre-DOM
XML input from a SAX parser to an object tree. */
public abstract class ElementTranslator {
  /** This translators's associated element type name. */
  private String elementTypeName;

  /** An override for the context. */
  private String contextOverride;

  /** The model object type that this translator produces. */
  private Class elementModelType;

  /** For translating text content of elements. */
  private StringValueConverter contentConverter;

  /** The DocumentTranslator that this translator is assigned to. */
  private DocumentTranslator documentTranslator;

  /**
   * The type name stays null until setElementTypeName is called. The dispatcher files a translator
   * under that name when it is added, so set it first.
   */
  protected ElementTranslator() {
  }

  /** Creates an ElementTranslator with the given element type and produces
    a model object of the given class.
  */
  protected ElementTranslator (String elementTypeName, Class elementModelType) {
    setElementTypeName (elementTypeName);
    setElementModelType (elementModelType);
  }

  /** Processes an element's opening tag or start of unary tag, such
    as &lt;fred&gt; or &lt;img&gt;, but not <tag/>. This method might
    stack something in a parent container object, or create an element
    object that will later be pushed or popped on a stack.
  @param element the element being translated.
  @param parentElement the enclosing element.
  @return null, or a model object to be returned by getModelObject.
  If null is returned, getModelObject will be called later; otherwise
  the returned object will be saved in element.
  */
  public Object startElement (Element element, Element parentElement) throws SAXException {
    // If this returns a non-null object and endElement returns a different non-null object,
    // XJXDocumentHandler throws IllegalStateException. A RuntimeException thrown here is wrapped
    // in a SAXException, which ends the parse.
    return null;
  }

  /** Processes an element's closing tag or end of unary tag, such
    as &lt;/fred>.
  @param element the element being translated.
  @param parentElement the enclosing element, or null if this is
    the top-level element in a document.
  @return null or the element's model object, which can be referenced later by getModelObject().
  */
  public Object endElement (Element element, Element parentElement) throws SAXException {
    // Runs after all of this element's children have ended, so their model objects are available
    // through element.getChildren(). Under XJXDocumentHandler the document element's parentElement
    // is the unnamed root pseudo-element, not null.
    return null;
  }

  /** Returns the tag name of the XML entity handled by this translator; may be null. */
  public String getElementTypeName() {
    return this.elementTypeName;
  }

  /** Returns the java class of the objects created for this element type. */
  public Class getResultModelType() {
    return this.elementModelType;
  }

  /** Returns the converter used to convert the text of this element to a model object. */
  public StringValueConverter getContentConverter() {
    return this.contentConverter;
  }

  /** Returns a name string from this translator, such as Adventure1978/Inventory/Treasure. */
  public String getContext() {
    // The result is matched as a suffix of an element's parse context, e.g. Inventory/Treasure
    // matches Adventure1978/Inventory/Treasure. It must be non-null for a translator that is added
    // to a DocumentTranslator.
    if (contextOverride != null)
      return contextOverride;
    return getElementTypeName();
  }

  /** Gets the element's text, translated using the content converter. */
  public Object getTranslatedContent (Element element) {
    String content = element.getContent();
    if (content == null)
      return null;
    // Without a converter, the trimmed text is returned as a String.
    if (this.contentConverter == null)
      return content;
    return this.contentConverter.convert (content);
  }

  /** Sets the element type name for this translator. */
  protected void setElementTypeName (String name) {
    // Set this before adding the translator. The dispatcher keys its map by this name, and removal
    // looks the translator up by its current name.
    this.elementTypeName = name;
  }

  /** Sets a context name overriding the default context. */
  protected void setContext (String name) {
    // Set this before adding the translator. The dispatcher's sorted set orders translators by
    // context, and a later change leaves it out of order.
    this.contextOverride = name;
  }

  /** Sets the java class to be returned for startElement, endElement, etc. */
  protected void setElementModelType (Class modelType) {
    this.elementModelType = modelType;
  }

  /** Sets the DocumentTranslator that this translator is assigned to.
    This may be useful to translators that work on multiple element types.
  */
  protected void setDocumentTranslator (DocumentTranslator docTranslator) {
    // DocumentTranslator.addElementTranslator calls this after filing the translator.
    this.documentTranslator = docTranslator;
  }

  protected DocumentTranslator getDocumentTranslator() {
    return this.documentTranslator;
  }

  /** Sets the converter used to convert the text of this element to a model object. */
  protected void setContentConverter (StringValueConverter converter) {
    this.contentConverter = converter;
  }
}
