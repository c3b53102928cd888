/*
 * Decides whether a message should be routed by evaluating one configured XPath expression as a
 * boolean. The XML it tests comes from exactly one source: a message part chosen by number or by
 * ID, a message header property, or the whole message at a given version. initialize reads the
 * configuration arguments and fixes both the expression and the source. initializeXPath then
 * builds a Saxon evaluator bound to the caller's namespace context, and route fetches the XML
 * through the invocation context and evaluates it. The context type and its matching selector
 * field are set once in initialize and read on every route call.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;

import java.io.StringReader;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.xpath.XPathEvaluator;
import net.sf.saxon.xpath.XPathFactoryImpl;

import org.xml.sax.InputSource;

public class XPathRoutingExpressionImpl 
  extends BaseRoutingExpressionImpl
{
  /**
   * Constructor for XPathRoutingExpressionImpl.
   * @throws RoutingRuleException
   */
  public XPathRoutingExpressionImpl() throws RoutingRuleException
  {
  }

  /**
   * Initializes the expression and its evaluation context from the configuration.
   */
public void initialize(RoutingExpressionConfiguration config) throws com.bradetec.xq.service.xcbr.RoutingRuleException
  {
    // An empty or missing expression is stored as null, which route later treats as an
    // unconditional match for whichever source is present.
    setXPathExpression(config.getArgument(EXPRESSION_ARGUMENT));
	
    try
	{
      // Each selector argument claims the context type through setContextType, which throws once a
      // type is already set. Defining two of messagePartNumber, messagePartID, messageHeader and
      // message therefore ends in the initialization error below.
      if (config.isArgumentDefined(MESSAGE_PART_INDEX_ARGUMENT))
      {
        setContextType(MESSAGE_PART_INDEX_CONTEXT_TYPE);
        // A part number that is not an integer makes Integer.parseInt throw NumberFormatException,
        // which the generic catch wraps together with the expression text.
        setMessagePartIndex(config.getArgument(MESSAGE_PART_INDEX_ARGUMENT));
      }

      if (config.isArgumentDefined(MESSAGE_PART_ID_ARGUMENT))
      {
        setContextType(MESSAGE_PART_ID_CONTEXT_TYPE);
        setMessagePartId(config.getArgument(MESSAGE_PART_ID_ARGUMENT));
      }
	  
      if (config.isArgumentDefined(MESSAGE_HEADER_ARGUMENT))
      {
        setContextType(MESSAGE_HEADER_CONTEXT_TYPE);
        setMessageHeader(config.getArgument(MESSAGE_HEADER_ARGUMENT));
      }
      if (config.isArgumentDefined(MESSAGE_ARGUMENT))
      {
        setContextType(MESSAGE_CONTEXT_TYPE);
        setMessageVersion(config.getArgument(MESSAGE_ARGUMENT));
      }

      // With no selector argument the whole message is used, and the version stays at the -1
      // sentinel, which is later passed unchanged to getXQMessageAsXML.
      if (!this.isContextTypeDefined())
      {
        this.setContextType(MESSAGE_CONTEXT_TYPE);
        this.setMessageVersion(INVALID_MESSAGE_VERSION);
      }
    }
    catch (RoutingRuleException e1)
    {
      // Rebuilds the failure with the expression text added to the message, but chains the cause
      // of e1 rather than e1 itself.
      throw new RoutingRuleException
        ("XPath rule initialization error; expression = " + 
         this.getXPathExpression() +
         "; " +
         e1.getMessage(),
         e1.getCause());
    }
    catch (java.lang.Exception e2)
    {
      throw new RoutingRuleException
        ("XPath rule initialization error; expression = " + 
         this.getXPathExpression(),
         e2);
    }
  }

  /**
   * Must run before route whenever the expression is non-null, because evalBoolean uses the
   * evaluator created here. With a null expression no evaluator is built, and route never
   * evaluates. The cast relies on Saxon's factory returning its own XPathEvaluator, and any
   * failure here is wrapped with the expression.
   */
  public void initializeXPath(NamespaceContext namespace) throws RoutingRuleException
  {
    if (expression_ != null)
    {
	  try
	  {
	    // prepare xpath engine
	    XPathFactory factory = new XPathFactoryImpl();
	    XPath xpath = factory.newXPath();
	    xpath.setNamespaceContext(namespace);
	    xpathEvaluator_ = (XPathEvaluator) xpath;
  	  }
      catch (Exception ex)
	  {
        throw new RoutingRuleException("XPath initialization error; expression " + expression_, ex);
	  }
    }
  }
  
  /**
   * Evaluates the XPath expression against the configured context
   * to decide whether the message is routed.
   */
  public boolean route(InvocationContext ctx, RoutingContext routeCtx)
    throws RoutingRuleException
  {
    try
    {
      // Stays false when the selected part or header is absent, and also when no context type was
      // ever set, since no case matches 0.
      boolean matches = false;
      
	  switch (this.getContextType())
      {
        case MESSAGE_PART_INDEX_CONTEXT_TYPE:
		  if (ctx.isPartPresent(messagePartIndex_))
		  {
            if (expression_ == null || expression_.equals(""))
            	matches = true;
            else
            {
                // A parse or evaluation failure on the checked XML triggers one retry with the
                // well-formedness check turned off. If the retry fails too, its exception reaches
                // the outer catch.
                try
                {
                    // first try with wellformness check
                    String xml = ctx.getMessagePartAsXML(messagePartIndex_, true);
                    matches = this.evalBoolean(new InputSource(new StringReader(xml)));
                }
                catch(Exception e)
                {
                    // if checking failed, try to parse anyway
                    String xml = ctx.getMessagePartAsXML(messagePartIndex_, false);
                    matches = this.evalBoolean(new InputSource(new StringReader(xml)));
                }
            }
		  }
		  break;

        case MESSAGE_PART_ID_CONTEXT_TYPE:
		  if (ctx.isPartPresent(messagePartId_))
		  {
            if (expression_ == null || expression_.equals(""))
              matches = true;
            else
            {
                try
                {
                    // first try with wellformness check
                    String xml = ctx.getMessagePartAsXML(messagePartId_, true);
                    matches = this.evalBoolean(new InputSource(new StringReader(xml)));
                }
                catch(Exception e)
                {
                    // if checking failed, try to parse anyway
                    String xml = ctx.getMessagePartAsXML(messagePartId_, false);
                    matches = this.evalBoolean(new InputSource(new StringReader(xml)));
                }
            }
		  }
		  break;

        case MESSAGE_HEADER_CONTEXT_TYPE:
		  if (ctx.isMessagePropertyDefined(messageHeader_))
		  {
            if (this.expression_ == null || this.expression_.equals(""))
            	matches = true;
            else
            {
                try
                {
                    // first try with wellformness check
                    String xml = ctx.getMessagePropertyAsXML(messageHeader_, true);
                    matches = this.evalBoolean(new InputSource(new StringReader(xml)));
                }
                catch(Exception e)
                {
                    // if checking failed, try to parse anyway
                    String xml = ctx.getMessagePropertyAsXML(messageHeader_, false);
                    matches = this.evalBoolean(new InputSource(new StringReader(xml)));
                }
            }
		  }
		  break;

		// Unlike the other cases, no presence check or retry is made: the whole message at the
		// configured version is fetched, and an empty expression matches without fetching
		// anything.
		case MESSAGE_CONTEXT_TYPE:
          if(expression_ != null && expression_.equals("") == false)
          {
            String xml = ctx.getXQMessageAsXML(getMessageVersion());
            matches = this.evalBoolean(new InputSource(new StringReader(xml)));
          }
          else
            matches = true;
		  break;
      }
      return matches;
    }
    catch (Exception t)
    {
      // RoutingRuleExceptions pass through unchanged, so messages that already carry the
      // expression are not wrapped again. Anything else becomes a new RoutingRuleException.
      if (t instanceof RoutingRuleException)
        throw (RoutingRuleException) t;
      else
        throw new RoutingRuleException(t);
    }
  }
  
  public String getRootTag() 
    throws RoutingRuleException
  {
    return ROOT_TAG;
  }

  private boolean isExpressionDefined()
  {
    return expression_ != null;
  }
  
  private String getXPathExpression()
  {
    return expression_;
  }
  
  /**
   * Normalizes an empty string to null, so the evaluator setup and every check in route share a
   * single no-expression value.
   */
  private void setXPathExpression(String expression)
    throws RoutingRuleException
  {
    if (expression != null &&
        expression.length() != 0)
    {
      expression_ = expression;
    }
    else
    {
      expression_ = null;
    }
  }
  
  private boolean evalBoolean(InputSource src)
    throws RoutingRuleException
  {
    try
    {
      // XPath boolean conversion applies here: a path that selects no nodes yields false, and a
      // comparison such as /order/total > 100 yields its truth value.
      Boolean value = (Boolean)xpathEvaluator_.evaluate(expression_, src, XPathConstants.BOOLEAN);
      return value.booleanValue();
    }
    catch (Exception e)
    {
      throw new RoutingRuleException
        ("XPath evaluation error; expression: " +
         expression_,
         e);
    }
  }
  
  private void setMessagePartIndex(String messagePartIndex)
    throws RoutingRuleException
  {
    if (messagePartIndex == null)
    {
      throw new RoutingRuleException("Message part index cannot be null");
    }
    else if (messagePartIndex.length() == 0)
    {
      throw new RoutingRuleException("Message part index cannot be zero length");
    }
    messagePartIndex_ = Integer.parseInt(messagePartIndex);
  }

  private void setMessagePartId(String messagePartId)
    throws RoutingRuleException
  {
    if (messagePartId == null)
    {
      throw new RoutingRuleException("Message part id cannot be null");
    }
    else if (messagePartId.length() == 0)
    {
      throw new RoutingRuleException("Message part id cannot be zero length");
    }
    messagePartId_ = messagePartId;
  }

  private boolean isMessagePartIndexDefined()
    throws RoutingRuleException
  {
    return messagePartIndex_ != INVALID_MESSAGE_PART_INDEX;
  }
  
  private boolean isMessagePartIdDefined()
    throws RoutingRuleException
  {
    return messagePartId_ != INVALID_MESSAGE_PART_ID;
  }
  
  private boolean isContextTypeDefined()
  {
    return contextType_ != UNDEFINED_CONTEXT_TYPE;
  }
  
  private int getContextType()
  {
    return contextType_;
  }
  
  /**
   * Enforces the single-source rule: the first call takes the slot and any later call throws.
   */
  private void setContextType(int contextType)
    throws RoutingRuleException
  {
    if (isContextTypeDefined())
      throw new RoutingRuleException("Attempt to specify multiple contexts for XPath");
    contextType_ = contextType;
  }
  
  private boolean isMessageHeaderDefined()
  {
    return messageHeader_ != INVALID_MESSAGE_HEADER;
  }
  
  private String getMessageHeader()
  {
    return messageHeader_;
  }
  
  private void setMessageHeader(String messageHeader)
    throws com.bradetec.xq.service.xcbr.RoutingRuleException
  {
    this.messageHeader_ = messageHeader;
  }
  
  private boolean isMessageVersionDefined()
  {
    return messageVersion_ != INVALID_MESSAGE_VERSION;
  }  

  private int getMessageVersion()
  {
    return messageVersion_;
  }
  
  /**
   * Null or empty text leaves the -1 sentinel. Text that is not an integer, such as "2a", fails
   * with the version shown in the message.
   */
  private void setMessageVersion(String version)
    throws RoutingRuleException
  {
    if(version != null && version.equals("") == false)
    {
        try
        {
            messageVersion_ = java.lang.Integer.parseInt(version);
        }
        catch (java.lang.Exception e)
        {
            throw new RoutingRuleException("Invalid message version number: " + version, e);
        }
    }
    else
    {
        messageVersion_ = INVALID_MESSAGE_VERSION;
    }
  }
  
  private void setMessageVersion(int version)
  {
    this.messageVersion_ = version;
  }
  
  private String    expression_    = null;
  private XPathEvaluator xpathEvaluator_ = null;

  // use of one of the following fields depends on the actual type of the context selected
  private int contextType_    = UNDEFINED_CONTEXT_TYPE;
  
  /**
   * The -1 and null defaults mark a selector as unset, and route reads only the selector that
   * matches contextType_.
   */
  private int       messagePartIndex_ = INVALID_MESSAGE_PART_INDEX;
  private String    messagePartId_ = INVALID_MESSAGE_PART_ID;
  private String    messageHeader_  = INVALID_MESSAGE_HEADER;
  private int     messageVersion_  = INVALID_MESSAGE_VERSION;
  
  private static final String ROOT_TAG = "XPathExpression";

  private static final int UNDEFINED_CONTEXT_TYPE = 0;
  
  private static final int MESSAGE_PART_INDEX_CONTEXT_TYPE = 1;
  
  private static final int MESSAGE_PART_ID_CONTEXT_TYPE = 2;
  
  private static final int MESSAGE_HEADER_CONTEXT_TYPE = 3;

  private static final int MESSAGE_CONTEXT_TYPE = 4;
  
  private static final int INVALID_MESSAGE_PART_INDEX = -1;  
  
  private static final String INVALID_MESSAGE_PART_ID = null;  
  
  private static final String INVALID_MESSAGE_HEADER = null;
  
  private static final int INVALID_MESSAGE_VERSION = -1;
  
  private static final String EXPRESSION_ARGUMENT = "expression";
  
  private static final String MESSAGE_PART_INDEX_ARGUMENT = "messagePartNumber";
  
  private static final String MESSAGE_PART_ID_ARGUMENT = "messagePartID";
  
  private static final String MESSAGE_HEADER_ARGUMENT = "messageHeader";
  
  private static final String MESSAGE_ARGUMENT = "message";
    
  private static final String[] REQUIRED_ARGUMENTS =
  {EXPRESSION_ARGUMENT};
}
