package modelobjects.xjx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/** Represents an XML element and its model object during
  input translation. Attributes will be copied, because the
  SAX Attributes object passed to a startElement is likely
  to be reused for the next element.
*/
public class Element {

  /** The name of this element ("tag"). */
  private String elementTypeName;

  /**
   * Always the element's own AttributesImpl copy, never the parser's object, and never null.
   */
  private Attributes attributes;

  /** The element's model object. */
  private Object modelObject;

  /** For a document element, the element name path from the root to it.
    It has the form name1/name2...
  */
  private String context;

  /**
   * The trimmed text set by finishText; null if no non-space text was seen. Later text segments
   * replace earlier ones.
   */
  private String content;

  /**
   * Null until the first child is added. Set back to null once this element's own endElement has
   * run, so a finished element keeps only its model object.
   */
  private ArrayList children;

  /**
   * A null attrs gives an empty attribute list, as for the #PCDATA and document-root
   * pseudo-elements.
   */
  public Element (String elementTypeName, Attributes attrs) {
    this.elementTypeName = elementTypeName;
    this.attributes = (attrs == null ? new AttributesImpl() : new AttributesImpl(attrs));
  }

  /** Returns the tag name of this element, eg, "book". */
  public String getElementTypeName() {
    return this.elementTypeName;
  }

  /**
   * Set when the element is pushed, e.g. book/chapter/title. Null for the unnamed root
   * pseudo-element.
   */
  public String getParseContext() {
    return this.context;
  }

  /** Returns the attributes of this element as an org.xml.sax.Attributes object. */
  public Attributes getAttributes() {
    return this.attributes;
  }

  /** Returns the value of an attribute. */
  public String getAttributeValue (String name) {
    return attributes.getValue (name);
  }

  /** Returns the attribute type, one of CDATA, ID, ENUM,
    NOTATION_TYPE, or IDREF. */
  public String getAttributeType (String name) {
    return attributes.getType (name);
  }

  /** Returns the text content of this element. */
  public String getContent() {
    return this.content;
  }

  public Object getModelObject() {
    return this.modelObject;
  }

  /** Returns the first child element with a given name, or null if not found.
  */
  public Element getChild (String elementTypeName) {
    int nChildren = (children == null) ? 0 : children.size();
    for (int i = 0; i<nChildren; i++) {
      Element child = (Element) children.get(i);
      // #PCDATA children are included, so getChild("#PCDATA") returns the first text child.
      if (child.getElementTypeName().equals (elementTypeName))
        return child;
      }
    return null;
  }

  /**
    Returns an unmodifiable List of children.
  */
  public List getChildren() {
    // A read-only view, so children added later show through it.
    return (children==null ? Collections.EMPTY_LIST : Collections.unmodifiableList (children));
  }

  /**
    Gets a list of children having model objects of a particular class.
  @param modelClass the class of model object to be selected
  @return a possibly empty, unmodifiable List of Element objects.
  */
  public List getChildren (Class modelClass) {
    ArrayList list = new ArrayList();
    int nChildren = (children == null) ? 0 : children.size();
    for (int i = 0; i<nChildren; i++) {
      Element child = (Element) children.get(i);
      // Children whose model object is null are never selected, since isInstance(null) is false.
      if (modelClass.isInstance (child.getModelObject()))
        list.add(child);
    }
    return Collections.unmodifiableList (list);
  }

  /**
    Gets a list of children having a particular type name.
  @param typename the type of element to be selected
  @return a possibly empty, unmodifiable List of Element objects.
  */
  public List getChildren (String typename) {
    ArrayList list = new ArrayList();
    int nChildren = (children == null) ? 0 : children.size();
    for (int i = 0; i<nChildren; i++) {
      Element child = (Element) children.get(i);
      if (child.getElementTypeName().equals (typename))
        list.add(child);
    }
    return Collections.unmodifiableList (list);
  }

  /**
    Gets a list of children having any of the given type names.
  @param types the list of element type names to be selected
  @return a possibly empty, unmodifiable List of Element objects.
  */
  public List getChildren (String [] types) {
    ArrayList list = new ArrayList();
    int n = types.length;
    int nChildren = (children == null) ? 0 : children.size();
    for (int i = 0; i<nChildren; i++) {
      Element child = (Element) children.get(i);
      String typename = child.getElementTypeName();
      // A name listed twice in types adds the same child twice.
      for (int j = 0; j<n; j++) {
        if (typename.equals (types[j]))
          list.add(child);
      }
    }
    return Collections.unmodifiableList (list);
  }

  /* Sets the parse context path of this element. */
  protected void setParseContext (String context) {
    this.context = context;
  }

  /* Create a child text element with model object. */
  void setContent (String content) {
    this.content = content;
    // Each text segment becomes a #PCDATA child whose model object is the string, so text keeps
    // its place among child elements.
    Element child = new Element ("#PCDATA", null);
    child.content = content;
    child.modelObject = content;
    // e.g. parent context book/title gives book/title/#PCDATA.
    child.context = this.context + "/" + "#PCDATA";
    this.addChildElement (child);
  }

  /* Deletes the reference to array of children. */
  void dropChildren() {
    children = null;
  }

  /* Adds child to end of children list. */
  void addChildElement (Element child) {
    if (children == null)
      children = new ArrayList();
    children.add (child);
  }

  void setModelObject (Object modelObject) {
    this.modelObject = modelObject;
  }

}
