/*
 * Splits one XML part of a message into several messages, one for each element that an XPath
 * expression selects. The configured part's text is parsed into a Saxon tree by a namespace-aware
 * SAX reader with external entities off. The expression is compiled with the prefixes from
 * SplitJoinForEach.namespaseMap and evaluated against that tree. Each matched element is
 * serialized as indented UTF-8 XML into a new message that carries the source message's headers
 * and correlation id. An empty result, or any match that is not an element, throws before anything
 * is returned.
 */
package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQMessageFactory;
import com.bradetec.xq.XQServiceException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.dom.NodeOverNodeInfo;
import net.sf.saxon.event.Builder;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.sxpath.XPathEvaluator;
import net.sf.saxon.sxpath.XPathExpression;
import net.sf.saxon.tinytree.TinyBuilder;
import net.sf.saxon.trans.IndependentContext;
import net.sf.saxon.trans.XPathException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/*
 * XPath splitter
**/

class XPathSplit extends MessageSplitterImp
{

    public XQMessage[] split() throws XQMessageException,
                XQServiceException
    {
        ArrayList aOutputList = new ArrayList(); 
            
        String aXpath = getConfig().getStringParameter("xpath");
        XQMessage aMsg = getConfig().getMessage();

        // Here splitPart is read only as an integer index; it picks the part that holds the XML.
        int aParIndex = getConfig().getIntParameter("splitPart");
          
        XQMessageFactory aMsgFactory = getConfig().getServiceContext().getMessageFactory();

    // fails early if no DOM document builder can be created
    DocumentBuilderFactory aDomDocBuilderFactory;
        
        try {
        aDomDocBuilderFactory = DocumentBuilderFactory.newInstance();
        aDomDocBuilderFactory.newDocumentBuilder();
        }
        catch (Exception ex)
        {
        throw new XQMessageException(ex.getMessage());
        }

        // The selected part's content is taken through toString and parsed as XML text below.
        String aDotMsg = aMsg.getPart(aParIndex).getContent().toString();
    
    // Saxon operates on its own tree nodes
    NamePool aPool = NamePool.getDefaultNamePool();
        TinyBuilder builder = new TinyBuilder();
    
    
    // Saxon configuration using the default name pool; the tree the expression runs against is
    // built with it.
    Configuration aConfig = new Configuration();
    
    aConfig.setNamePool(aPool);
    NodeInfo aDoc;

    // parser without external entity resolution
    XMLReader aReader;
    try
    {
        SAXParserFactory aParserFactory = SAXParserFactory.newInstance();
        aParserFactory.setNamespaceAware(true);
        aParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        aParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        aReader = aParserFactory.newSAXParser().getXMLReader();
    } catch (Exception ex) { throw new XQMessageException(ex.getMessage()); }
    
    try
    {
        // A parse error becomes an XQMessageException carrying the parser's message.
        aDoc = Builder.build(new SAXSource(aReader, new InputSource(new StringReader(aDotMsg))),  null, aConfig);
    
    } catch (TransformerException ex) { throw new XQMessageException(ex.getMessage()); }
    
    
    // Create an XPath evaluator with convenient defaults
    XPathEvaluator evaluator = new XPathEvaluator();
    
    // Set up the static context
    IndependentContext sTxt = evaluator.getStaticContext();

    // Every prefix in SplitJoinForEach.namespaseMap is declared with its URI, so the expression
    // may use those prefixes.
    Set aSet = SplitJoinForEach.namespaseMap.keySet();
    for (Iterator iter = aSet.iterator(); iter.hasNext(); )
    {
            String prefix = (String)iter.next();
            String nsuri = (String)SplitJoinForEach.namespaseMap.get(prefix);
            sTxt.declareNamespace(prefix, nsuri);
    }
    
    try {
        XPathExpression aXPath = evaluator.createExpression(aXpath);   
        
        List aResults = aXPath.evaluate(aDoc);
            
        // An empty match set fails the split. So does any match that is not an element, such as an
        // attribute or text node selected by /a/@id or /a/text().
        if(aResults.isEmpty())
                throw new XQServiceException("XPath expression \""+aXpath+"\" returned no result.");
    
        for (Iterator iter = aResults.iterator(); iter.hasNext(); )
        {
              NodeOverNodeInfo aNode =  NodeOverNodeInfo.wrap((NodeInfo)iter.next()) ;
              if(aNode.getNodeType() != Node.ELEMENT_NODE)
                throw new XQServiceException("XPath needs to result in elements");
            
            // One message per matched element, in result order. Each carries the original headers, correlation id
            // and a single text/xml part.
            XQMessage aMsgSingle = aMsgFactory.createMessage();
            MessageUtils.copyAllHeaders(aMsg, aMsgSingle);
            aMsgSingle.setCorrelationId(aMsg.getCorrelationId());
            
                StringWriter stringWriter = new StringWriter();
            // Output format: UTF-8, XML version 1.0, indented by two spaces, with namespaces kept
            // on the serialized element.
            OutputFormat   format   =   new   OutputFormat();
        format.setEncoding("UTF-8");
        format.setVersion("1.0");
        format.setIndenting(true);
        format.setIndent(2);
        XMLSerializer aSerializer = new XMLSerializer(stringWriter, format);
        aSerializer.setNamespaces(true);
        try {
           aSerializer.serialize((Element)aNode);
           
           }
            catch (IOException e)
            {
                throw new XQServiceException( "Unable to serialize XPath Nodeset due to: ", e);
            }

            aMsgSingle.addPart(aMsgSingle.createPart(stringWriter.toString(), "text/xml"));
            aOutputList.add(aMsgSingle);
         
        }
    }
    catch (XPathException e)
    {
    // Errors from compiling or evaluating the expression become XQMessageException.
    throw new XQMessageException(e.getMessage());
    }
  
    // Messages come back in the order in which the expression produced the elements.
    return (XQMessage[])aOutputList.toArray(new XQMessage[0]);
    }    
}
