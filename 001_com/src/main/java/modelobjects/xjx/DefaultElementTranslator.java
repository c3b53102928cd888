/*
 * At an element's closing tag, builds a nested List that mirrors the element's markup: the
 * opening-tag string, one [name, value] pair per attribute, a ">" marker, then the children's
 * model objects or the text, and finally the end tag.
 */
package modelobjects.xjx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/** A do-nothing element translator that copies input to output. */
public class DefaultElementTranslator extends ElementTranslator {

  @Override
  public Object endElement (Element element, Element parentElement) {
    String name = element.getElementTypeName();
    Attributes atts = element.getAttributes();
    List children = element.getChildren();
    String content = element.getContent();

    ArrayList list = new ArrayList();
    list.add ("<" + name);

    int nAtts = atts.getLength();
    for (int i = 0; i < nAtts; i++) {
      list.add (pair(atts.getLocalName(i), atts.getValue(i)));
    }
    list.add (">");

    // Element.setContent also adds a #PCDATA child, so text normally arrives here as that child's
    // model object, not through content.
    if (children.size() != 0) {
      Iterator childIter = children.iterator();
      while (childIter.hasNext()) {
        Element childElement = (Element) childIter.next();
        list.add (childElement.getModelObject());
      }
    }
    else if (content != null) {
      list.add (content);
    }

    list.add ("</" + name + ">");
    return list;
  }

  /**
   * For example, attribute id="7" becomes the list ["id", "7"].
   */
  private List pair (String k, Object v) {
    ArrayList list = new ArrayList();
    list.add(k);
    list.add(v);
    return list;
  }

}
