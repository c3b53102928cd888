/*
 * Shared string keys and indexes for service configuration, transform settings, rule parameters
 * and SAX parser setup. The integer constants index the parallel string arrays declared after
 * them, so a constant and its array entry must stay aligned. For example,
 * `configElements[STYLESHEETFILE]` gives "xform:stylesheetFile". The other strings are used
 * directly as parameter names, SAX feature or property identifiers, system property keys, or fully
 * qualified class names.
 */
package com.bradetec.xq.service.common;

public class ServiceConstants
{

    /**
     * Indexes into `configElements`: `RULEEVALUATORCLASS` 0 gives "ruleEvaluatorClass", and
     * `TRANSFORMPARAMETER` 5 gives "xform:parameter".
     */
    public static final int RULEEVALUATORCLASS  = 0;
    public static final int STYLESHEETFILE      = 2;
    public static final int XFORMSINFO          = 3;
    public static final int TRANSFORM           = 4;
    public static final int TRANSFORMPARAMETER  = 5;
    public static final int TRANSFORMS          = 6;
    public static final int FILEPARAM           = 7;

    public static final String[] configElements = {
        "ruleEvaluatorClass",
        "ruleFile",
        "xform:stylesheetFile",
        "xformsInfo",
        "xform:transform",
        "xform:parameter",
        "xform:transforms",
        "fileParam"
    };

    /**
     * Indexes into `configAttributes`, for example `URI` 2 gives "uri".
     */
    public static final int NAME  = 0;
    public static final int XFORMS= 1;
    public static final int URI   = 2;
    public static final int VALUE = 3;
    public static final String[] configAttributes = {    
        "name", 
        "xforms",
        "uri",
        "value"
    };
    
    /**
     * Here `MSG` 0 selects "XQMessage" from `evalTargets`. `ScriptEvaluator` also uses `MSG` and
     * `CTX` as indexes into `AccessorConstants.AccessorTargets` to name its script beans.
     */
    public static final int MSG           = 0;
    public static final int CTX           = 1;
    public static final int MSGPARTINDEX  = 2;
    public static final String[] evalTargets = 
    {
        "XQMessage",
        "XQServiceContextImpl",
        "XQPartImplIndex"
    };
    
    
    /**
     * Names of transform parameters such as validation, namespace awareness, template use,
     * stylesheet location and message part index.
     */
    public static final String XFORM_VALIDATING = "validating";
    public static final String XFORM_NAMESPACEAWARE = "namespaceAware";
    public static final String XFORM_USETEMPLATES = "useTemplates";
    public static final String XFORM_STYLESHEETURL = "stylesheetURL";
    public static final String XFORM_MSGPARTINDEX = "msgPartIndex";
    public static final String XFORM_STYLESHEETPARAMS = "stylesheetParams";
    public static final String XFORM_DROPDEFAULTOUTPUT = "dropDefaultOutput";
	public static final String XMLDeclaration = "include-xml-declaration";
    
    /**
     * RuleInfo is a parameter describing the rule evaluator parameters
     */
    public static final String RULEINFO = "ruleInfo";
    /**
     * Parameter names for rule files and content-based routing settings.
     */
    public static final String RULEFILE = "ruleFile";
    public static final String XCBRRULEINFO = "xcbrRuleInfo";
    public static final String XCBRRULEINFOPARTID = "xcbrRuleInfoPartId";
    public static final String XCBRTRACINGLEVEL = "xcbrTracingLevel";
    public static final String XCBRDISABLEROUTING = "xcbrDisableRouting";

    public static final String URL = "url";
    public static final String STATICPARAMS = "StaticParams";    
    public static final String PROCESS = "process";
    public static final String DOM = "DOM";

    /* TRANSFORMS STUFF */
    public static final String SAX = "SAX";

    public static final String Endpoint = "ENDPOINT";

    //  SAX PARSER ENGINE
    public static final String createXMLReader = "createXMLReader";
    /**
     * SAX property for the lexical handler, which `SAXEngine` sets to its transformer handler.
     */
    public static final String LexicalEventHandlerProperty = "http://xml.org/sax/properties/lexical-handler";
    public static final String SAXContentHandler = "org.xml.sax.helpers.DefaultHandler";
    public static final String ErrorHandler = "org.xml.sax.helpers.DefaultHandler";
    
    public static final String InitMethodName = "init";

    public static final String TextMessage = "progress.message.jclient.TextMessage";
    /**
     * Fully qualified class names of the script evaluators.
     */
    public static final String ScriptEvaluatorClass_Crete = "com.bradetec.xqimpl.service.accessor.ScriptEvaluator";
    public static final String ScriptEvaluatorClass = "com.bradetec.xq.service.common.ScriptEvaluator";
    
    public static final String PartContent = "content";
    public static final String Address = "address";
    public static final String XQMessage = "XQMessage";
    public static final String AddressType = "type";
    public static final String AddressName = "name";
    public static final String Header = "header";
    
    public static final String CloneHeaders = "cloneHeaders";
    public static final String CloneAddresses = "cloneAddresses";
    public static final String MessagePart = "part";

    /**
     * System property key whose value `SAXEngine` uses as the default system id for stylesheets.
     */
    public static final String  WorkingDirectory = "user.dir";
    
    // Validation features for the parser.
    public static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
    public static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";

    // File encoding used by the JVM.
    public static final String  JVM_FILE_ENCODING = "file.encoding";
}
