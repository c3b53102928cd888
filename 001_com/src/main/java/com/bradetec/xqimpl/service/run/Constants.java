/*
 * Holds the keys and fixed values shared by the run service and its creators. These are the
 * message part ID, the header naming the run type, the init parameter for the properties URL, and
 * the keys each creator removes or reads from the run properties.
 */
package com.bradetec.xqimpl.service.run;

public class Constants {
	
	/**
	 * ID of the message part that holds the run properties. ESBRunService reads this part and
	 * removes it from the message before forwarding.
	 */
	public static final String RUN_SERVICE_PROPS_CID = "SonicESB.RUN_SERVICE_PROPS";
    
    /**
     * Header on that part. Its value is looked up as a key in the loaded properties file to find
     * the creator class name.
     */
    public static final String TYPE_PROP = "RUN_TYPE";
	/**
	 * Init parameter whose value is the URL of the properties file loaded in ESBRunService.init.
	 */
	public static final String RUN_SERVICE_URL_INIT_PROP = "RunServicePropertiesURL";
	/**
	 * These three endpoint keys are removed from the run properties in
	 * AbstractAddressCreator.init. The value REPLY_TO selects the reply-to address.
	 */
	public static final String RUN_FAULT_ENDPOINT  = "RUN_FAULT_ENDPOINT";
	public static final String RUN_RME_ENDPOINT  = "RUN_RME_ENDPOINT";
	public static final String RUN_EXIT_ENDPOINT  = "RUN_EXIT_ENDPOINT";
	
    public static final String ESB_RUN_SERVICE_NAME = "dev.Run";
    
	/**
	 * XML text that is parsed into a DOM element and attached as runtime parameters to each
	 * address a creator builds.
	 */
	public static final String SERVICE_RUNTIME_PARAMS = "SERVICE_RUNTIME_PARAMS";
	public static final String XQ_PARAMS_ELEMENT = "XQParameters";
	
	// ARTIFACTS
	public static final String COMMAND_ARTIFACT = "COMMAND_ARTIFACT";
    
    // ESB WEBSERVICE
    public static final String TYPE_ESBWS = "ESBWS";
    
    // ESB DATABASE
    public static final String TYPE_ESBDB = "ESBDB";
    /**
     * Target service name for ESBDBCreator, removed from the properties before use.
     */
    public static final String DATABSE_SERVICE_NAME_ARTIFACT = "DATABASE_SERVICE_NAME";
    
    // ESB BPEL
        public static final String TYPE_ESBPEL = "ESBPEL";
        /**
         * Target service name for ESBPELCreator, removed from the properties before use.
         */
        public static final String BPEL_SERVICE_NAME_ARTIFACT = "BPEL_SERVICE_NAME";
    
    // SERVICE
    public static final String TYPE_SERVICE = "SERVICE";
    /**
     * Target service name for ServiceCreator.
     */
    public static final String SERVICE_NAME_ARTIFACT = "SERVICE_NAME_ARTIFACT";
    
    // PROCESS
    public static final String TYPE_PROCESS = "PROCESS";
    /**
     * Target process name for ProcessCreator.
     */
    public static final String PROCSS_NAME_ARTIFACT = "PROCESS_NAME_ARTIFACT";
    
    // XCBR ESB
    public static final String TYPE_XCBR_ESB = "XCBR_ESB";
    /**
     * XCBRCreator removes the service-name key. It reads the rule-info, trace-level and
     * disable-routing keys but leaves them in the properties.
     */
    public static final String XCBR_SERVICE_NAME = "XCBR_SERVICE_NAME";
    public static final String XCBR_RULE_INFO = "XCBR_RULE_INFO";
    public static final String XCBR_TRACE_LEVEL = "XCBR_TRACE_LEVEL";
    public static final String XCBR_DISABLE_ROUTING = "XCBR_DISABLE_ROUTING";
    public static final String XCBR_RULEINFO_PARTID = "XCBR_RULEINFO_PARTID";
    
    // XSLT ESB
    public static final String TYPE_XSLT_ESB = "XSLT_ESB";
    /**
     * XFormCreator removes only the service-name key. The other XFORM_ keys are read with
     * getProperty and stay in place.
     */
    public static final String XFORM_SERVICE_NAME = "XFORM_SERVICE_NAME";
    public static final String XFORM_HELPER_URL = "XFORM_HELPER_URL";
    public static final String XFORM_RULE_URL = "XFORM_RULE_URL";
    public static final String XFORM_STYLESHEET_URL = "XFORM_STYLESHEET_URL";
    public static final String XFORM_MSG_PART_INDEX = "XFORM_MSG_PART_INDEX";
    public static final String XFORM_STYLESHEET_PARAMS = "XFORM_STYLESHEET_PARAMS";
    public static final String XFORM_VALIDATING = "XFORM_VALIDATING";
    public static final String XFORM_NAMESPACE_AWARE = "XFORM_NAMESPACE_AWARE";
    public static final String XFORM_USE_TEMPLATES = "XFORM_USE_TEMPLATES";
    public static final String XFORM_DROP_DEFAULT_OUTPUT = "XFORM_DROP_DEFAULT_OUTPUT";
}
