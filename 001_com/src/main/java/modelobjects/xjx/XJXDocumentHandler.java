package modelobjects.xjx;

import java.util.LinkedList;
import java.util.List;

import modelobjects.util.protocol.ProtocolPackageManager;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/** SAX2 document handler for parsing an XML input document using a
  DocumentTranslator. This is an internal class used during the input
  parse process.
*/
public class XJXDocumentHandler extends DefaultHandler {
  /**
   * Set the system property xjx.trace=true to print each element's context at its start and end.
   */
  private static final boolean TRACE = "true".equals (System.getProperty ("xjx.trace"));
  private Object modelObject;
  private LinkedList contextStack;  // of Element.
  private Locator locator;
  private DocumentTranslator documentTranslator;
  private boolean collectingText;
  private StringBuffer collectedText = new StringBuffer();
  /**
   * Used for elements with no registered translator. Its endElement returns a nested list that
   * echoes the markup.
   */
  private ElementTranslator defaultElementTranslator = new DefaultElementTranslator();

  XJXDocumentHandler (DocumentTranslator documentTranslator) throws SAXException {
    ProtocolPackageManager.addProtocolPackage("modelobjects.util.protocol");

    this.documentTranslator = documentTranslator;
    contextStack = new LinkedList();
  }

  public Object getModelObject() {
    return this.modelObject;
  }

///////////////////////// DocumentHandler methods ///////////////////////////////

  public void startElement (String uri, String local, String qName, Attributes attrs)
  throws SAXException {
    // Text read before this tag belongs to the enclosing element, so it is flushed before the new
    // element is pushed.
    finishText();
    Element parentElement = topElement();
    Element element = new Element (local, attrs);
    // Pushing first sets the parse context that the translator lookup below needs.
    pushElement (element);
    ElementTranslator ot = documentTranslator.getElementTranslator (element.getElementTypeName(),
        element.getParseContext());
    if (TRACE)
      System.out.println ("startElement " + element.getParseContext());
    // An unknown element only prints a warning; the echo translator keeps the parse going.
    if (ot == null) {
      System.out.println ("!!!! WARNING: no handler for " + element.getElementTypeName() +
        " in context " + element.getParseContext());
      ot = this.defaultElementTranslator;
    }
    Object modelObject = null;
    try {
      modelObject = ot.startElement (element, parentElement);
    } catch (RuntimeException e) {
      System.out.println ("XML PARSE ERROR");
      printPosition();
      e.printStackTrace();
      throw new SAXException (e);
    }
    if (modelObject != null)
      element.setModelObject (modelObject);
  }

  public void endElement (String uri, String local, String qName) throws SAXException {
    // Flushes trailing text into this element before its translator runs.
    finishText();
    Element element = topElement();
    ElementTranslator ot = documentTranslator.getElementTranslator(
        element.getElementTypeName(), element.getParseContext());
    if (TRACE)
      System.out.println ("  endElement " + element.getParseContext());
    popElement();
    if (ot == null)
      ot = this.defaultElementTranslator;
    // After the pop, the parent is the new top. For the document element this is the root
    // pseudo-element, never null.
    Element parentElement = topElement();
    Object modelObject = null;
    try {
      modelObject = ot.endElement (element, parentElement);
    } catch (RuntimeException e) {
      System.out.println ("XML PARSE ERROR");
      printPosition();
      e.printStackTrace();
      throw new SAXException (e);
    }
    if (modelObject != null) {
      Object priorObject = element.getModelObject();
      // A translator may return the same object from both calls, or an object from only one of
      // them. Two different non-null objects are rejected.
      if (priorObject != null && priorObject != modelObject)
        throw new IllegalStateException ("different Objects returned by startElement and endElement");
      element.setModelObject (modelObject);
    }
    // A child is attached only after it is translated, so the parent sees finished children in
    // document order.
    if (parentElement != null)
      parentElement.addChildElement (element);
    // Drops grandchildren, so the tree kept in memory holds only open elements and their direct
    // children.
    element.dropChildren();  // Element references only root of a subtree.
  }

  public void characters (char[] chars, int start, int length) {
    try {
      // SAX may split one run of text over several calls; addText joins them.
      addText (new String (chars, start, length));
    } catch (Exception ex) {
      ex.printStackTrace();
      // Any failure here ends the JVM with status 1.
      System.exit(1);
    }
  }

  /**
   * Whitespace the parser reports as ignorable is dropped. Only a validating parser with a DTD
   * separates out such whitespace.
   */
  public void ignorableWhitespace (char[] chars, int start, int length) {
  }

  public void startDocument() {
    // An unnamed root pseudo-element with a null context; the document element becomes its only
    // child.
    pushElement (new Element (null, new AttributesImpl()));
  }

  public void endDocument() {
    try {
      Element root = popElement();
      List list = root.getChildren();
      // The document element is the root's only child, so it is at index 0. Any failure here ends
      // the JVM with status 1.
      Element docElement = (Element)list.get(0);
      this.modelObject = docElement.getModelObject();
    } catch (Exception ex) {
      ex.printStackTrace();
      System.exit(1);
    }
  }

  public void warning (SAXParseException ex) {
    printPosition();
    System.out.println ("WARNING: " + ex);
  }

  public void error (SAXParseException ex) throws SAXException {
    printPosition();
    System.out.println ("ERROR: " + ex);
    // Rethrowing makes validation errors stop the parse; DefaultHandler's own error method ignores
    // them.
    throw ex;
  }

  public void fatalError (SAXParseException ex) throws SAXException {
    printPosition();
    System.out.println ("FATAL: " + ex);
    throw ex;
  }

  public void setDocumentLocator (Locator locator) {
    this.locator = locator;
    super.setDocumentLocator (locator);
  }

  /** Prints the SAX file location of a parse error. */
  public void printPosition() {
    System.out.println (getLocationString());
  }

  /** Returns the SAX file location of a parse event. */
  public String getLocationString() {
    if (this.locator != null) {
      String line = "line " + locator.getLineNumber();
      // The column is left out when the parser reports it as unknown, that is, negative.
      String col = (locator.getColumnNumber() < 0 ? "" : ", column " + locator.getColumnNumber());
      String sys = (locator.getSystemId() != null)
      ? locator.getSystemId() : locator.getPublicId();

      // Reduce length of path if long.
      int lastSlash = (sys == null) ? -1 : Math.max(sys.lastIndexOf('/'), sys.lastIndexOf('\\'));
      if (lastSlash > 5)
        sys = "..." + sys.substring (lastSlash);

      return "In " + sys + " at " + line + col;
    }
    else
      return null;
  }

  private void pushElement (Element element) {
    Element parentElement = (contextStack.isEmpty() ? null : topElement());
    String parentName = (parentElement == null) ? null : parentElement.getParseContext();
    String elementTypeName = element.getElementTypeName();
    // e.g. parent context book/chapter and name title give book/chapter/title. The document
    // element gets no prefix, because the root's context is null.
    element.setParseContext (
      (parentName == null) ? elementTypeName : parentName + "/" + elementTypeName);
    // The head of the list is the top of the stack.
    this.contextStack.addFirst (element);
  }

  private Element popElement() {
    return (Element) contextStack.removeFirst();
  }

  private Element topElement() {
    return contextStack.isEmpty() ? null : (Element) contextStack.get(0);
  }

  /** Called at the start and end of each element. This wraps up any
    text remaining in the buffer: if it contains non-space characters,
    it is trimmed and set as the content of the top element.
  */
  private void finishText() {
    // Called on both start and end tags; does nothing unless characters() has run since the last
    // flush.
    if (!collectingText)
      return;

    collectingText = false;
    int length = collectedText.length();
    if (length == 0)
      return;

    int lastNewline = -1;
    int lastNonSpace = -1;

    // Scans back over trailing whitespace, noting the first newline in it, and stops at the last
    // non-space character.
    for (int i = length - 1; i>=0; i--) {
      char ch = collectedText.charAt (i);
      if (ch == '\n')
        lastNewline = i;
      else if (! Character.isWhitespace (ch)) {
        lastNonSpace = i;
        break;
      }
    }

    if (lastNonSpace >= 0) {  // found a nonspace char
      // Trim back to just after the first trailing EOLN, else trim back to last nonspace char.
      if (lastNewline > 0)
        collectedText.setLength (lastNewline + 1);
      else
        collectedText.setLength (lastNonSpace + 1);

      topElement().setContent (collectedText.toString());
    }

    // Always cleared, so an all-whitespace run is discarded without setting any content.
    collectedText.setLength (0);
  }

  /** Called at each new characters() call. Appends a new segment
    of text to the collected text, discarding leading whitespace
    of the first segment.
  */
  private void addText (String s) {
    // Only the first segment after a flush loses its leading whitespace. An all-whitespace first
    // segment adds nothing but still starts collecting, so later segments keep their leading
    // spaces.
    if (! collectingText) {
      collectingText = true;
      int index = -1;
      int n = s.length();
      for (int i = 0; i<n; i++) {
        if (!Character.isWhitespace (s.charAt (i))) {
          index = i;
          break;
        }
      }
      if (index >= 0) {
        if (index > 0)
          collectedText.append (s.substring (index));
        else
          collectedText.append (s);
      }
    }
    else {
      collectedText.append (s);
    }
  }

}
