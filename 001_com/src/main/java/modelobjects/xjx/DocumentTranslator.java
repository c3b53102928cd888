package modelobjects.xjx;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Translates an XJXElement into an object tree.
 * Top level code would normally look like this:
 * <pre>
 * DocumentTranslator translator = new DocumentTranslator();
 * translator.addElementTranslator(new OtherElement());
 * InputSource in = new InputSource("file:" + args[0]);
 * SAXParser parser = DocumentTranslator.getSAXParser(true);
 * Object result = translator.translateToModelObject(parser, in);
 * </pre>
 */
public class DocumentTranslator {
  /**
   * SAX feature identifiers. The schema one is specific to Apache parsers, and setFeature throws
   * if the factory's parser does not recognise a feature.
   */
  private static final String VALIDATION_FEATURE_ID =
  "http://xml.org/sax/features/validation";
  private static final String SCHEMA_VALIDATION_FEATURE_ID =
  "http://apache.org/xml/features/validation/schema";
  private static final String EXTERNAL_GENERAL_ENTITIES_FEATURE_ID =
  "http://xml.org/sax/features/external-general-entities";
  private static final String EXTERNAL_PARAMETER_ENTITIES_FEATURE_ID =
  "http://xml.org/sax/features/external-parameter-entities";

  private ElementTranslatorDispatcher elementDispatcher;

  public DocumentTranslator() {
    this.elementDispatcher = new ElementTranslatorDispatcher();
  }

  /** Adds a translator for a particular type of element. */
  public void addElementTranslator(ElementTranslator et) {
    this.elementDispatcher.addElementTranslator(et);
    // The back-reference lets a translator find other translators through getElementTranslator.
    et.setDocumentTranslator(this);
  }

  /** Removes a translator for a particular type of element. */
  public void removeElementTranslator(ElementTranslator et) {
    this.elementDispatcher.removeElementTranslator(et);
  }

  /** Parses and translates an XML document and returns the document element's
    model object. Throws SAXException if any parse-related issue arises.
  */
  public Object translateToModelObject(SAXParser parser, InputSource source)
  throws SAXException, IOException
  {
    // A new handler per parse holds the element stack, so one translator can parse several
    // documents in turn.
    XJXDocumentHandler handler = new XJXDocumentHandler(this);
    parser.parse(source, handler);
    return handler.getModelObject();
  }

  public Object translateToModelObject(SAXParser parser, File file)
  throws SAXException, IOException
  {
    XJXDocumentHandler handler = new XJXDocumentHandler(this);
    parser.parse(file, handler);
    return handler.getModelObject();
  }

  /**
   * The context is the element's full parse path, such as book/chapter/title. Returns null when no
   * translator matches.
   */
  public ElementTranslator getElementTranslator(String elementType,
      String context) {
    return this.elementDispatcher.getElementTranslator(elementType, context);
  }

  public static SAXParser getSAXParser(boolean validate)
  throws ParserConfigurationException,
         SAXException
  {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setValidating (validate);
    factory.setNamespaceAware (true);

    // Enable or disable DTD and schema validation.
    factory.setFeature (VALIDATION_FEATURE_ID, validate);
    // With validate true, both DTD and schema validation are on; with false, both are off.
    factory.setFeature (SCHEMA_VALIDATION_FEATURE_ID, validate);

    // Do not resolve external entities.
    factory.setFeature (EXTERNAL_GENERAL_ENTITIES_FEATURE_ID, false);
    // External general and parameter entities are never loaded, whatever validate is.
    factory.setFeature (EXTERNAL_PARAMETER_ENTITIES_FEATURE_ID, false);
    factory.setXIncludeAware (false);

    return factory.newSAXParser();
  }

  public static void main(String[] args) {
    try {
      String fsep = File.separator;
      // Turns a platform path into a file: system id, e.g. C:\data\a.xml becomes
      // file:C:/data/a.xml.
      String systemId = new File (args[0])
      .getAbsolutePath().replace (fsep.charAt(0), '/');
      InputSource in = new InputSource ("file:" + systemId);

      SAXParser parser = DocumentTranslator.getSAXParser (true);
      System.out.println ("isValidating = " + parser.isValidating());

      // The result is discarded; this only runs the parse and validation.
      new DocumentTranslator().translateToModelObject (parser, in);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Exits with status 0 even after an exception.
    System.exit (0);
  }
}
