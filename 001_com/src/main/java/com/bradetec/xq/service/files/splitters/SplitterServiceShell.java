package com.bradetec.xq.service.files.splitters;

import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfigurationCreator;
import com.bradetec.xq.service.files.ISplitterServiceConfiguration;
import com.bradetec.xq.service.files.impl.FileServiceShellBase;
import com.bradetec.xq.service.files.impl.IMessageRequestHandler;
import com.bradetec.xq.service.util.LogHandlerAdapter;

/**
 * This abstract base class defines the Splitter
 * Service specific elements: the message handler, the default
 * configuration creator and the configuration validation.
 *  
 *  
 */
abstract public class SplitterServiceShell extends FileServiceShellBase
{

    // Element names used when wrapping split segments in XML
    public static final String WRAP_XML_ROOT = "splitSegment";
    /**
     * These element names are public, so any code that parses wrapped output depends on these
     * exact spellings.
     */
    public static final String WRAP_XML_HEADER = "header";
    public static final String WRAP_XML_TRAILER = "trailer";
    public static final String WRAP_XML_RECORD = "record";
    
    /**
     * Base Constructor 
     */
    public SplitterServiceShell()
    {
        super();
    }

    /**
     * Creates an instance of the default message handler
     * implementation for the Splitter service.
     */
    protected IMessageRequestHandler createMessageHandler()
    {
        // The shell always builds the non-threaded handler.
        // SplitterServiceMessageRequestHandlerThreaded is not created here.
        return new SplitterServiceMessageRequestHandler(getLog());
    }

    /**
     * This function contains the default behavior to create a configuration
     * based on a received package request aka, the default configuration creator.
     * 
     * @return Default configuration creator.
     */
    protected IFileServiceConfigurationCreator createDefaultServiceConfigurationCreator()
    {
        // The default creator is the simplified one, so default requests use the splitterRequest
        // root element.
        SimplifiedSplitterConfigurationCreator splitterConfigurationCreator = new SimplifiedSplitterConfigurationCreator();
        // The adapter reads the shell's log field on every call. It therefore uses whatever log
        // the shell holds at that moment, not the one present when the creator was built.
        splitterConfigurationCreator.setLogHandler(new LogHandlerAdapter(){
            /**
             * @see com.bradetec.xq.service.util.ILogHandler#logDebug(java.lang.String)
             */
            public void logDebug(String s)
            {
                SplitterServiceShell.this.log.logDebug(s);
            }
            /**
             * @see com.bradetec.xq.service.util.ILogHandler#logError(java.lang.String)
             */
            public void logError(String s)
            {
                SplitterServiceShell.this.log.logError(s);
            }
            /**
             * @see com.bradetec.xq.service.util.ILogHandler#logInformation(java.lang.String)
             */
            public void logInformation(String s)
            {
                SplitterServiceShell.this.log.logInformation(s);
            }
            /**
             * @see com.bradetec.xq.service.util.ILogHandler#logWarning(java.lang.String)
             */
            public void logWarning(String s)
            {
                SplitterServiceShell.this.log.logWarning(s);
            }
        });
        return splitterConfigurationCreator;
    }

    /**
     * This function checks to ensure that the requestConfig is of the correct object
     * type to configure the Splitter service.
     *  
     * @param requestConfig Configuration settings that are under inspection.
     * @return boolean result of validation check.
     */
    protected boolean isValidConfiguration(IFileServiceConfiguration requestConfig)
    {
        boolean valid = true;

        // Only the type is checked here. Values such as a zero or negative record count are not
        // validated.
        if ( !( requestConfig instanceof ISplitterServiceConfiguration))
        {
            logError("SplitterServiceShell.isValidConfiguration(...) : Invalid initialization configuration type: " + requestConfig.getClass().getName());
            valid = false;
        }
        
        return valid;
    }
}
