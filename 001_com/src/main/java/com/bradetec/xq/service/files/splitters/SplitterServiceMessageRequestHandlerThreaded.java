package com.bradetec.xq.service.files.splitters;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.service.files.IComponentCallbackHandler;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.ISplitterServiceConfigurationBase;
import com.bradetec.xq.service.files.components.IComponentCallbackToken;
import com.bradetec.xq.service.files.components.IComponentToken;
import com.bradetec.xq.service.files.components.splitters.impl.SplitterReaderRunToken;
import com.bradetec.xq.service.files.impl.MessageRequestHandlerThreaded;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * Class wraps the basic processing of incoming SPP requests.  This classes function is to
 * process in incoming Message objects and then pass the needed information off to each
 * of the splitter components.  All non-component specific data is place in the processInfo data structure
 * for later use by the components as needed.  
 * 
 */
public class SplitterServiceMessageRequestHandlerThreaded extends MessageRequestHandlerThreaded
{
    
    /**
     * This member handles the final callbacks from the last token in a token sequence.
     */
    protected IComponentCallbackHandler splitterLastCallbackSender;

    /**
     * Creates a default handler
     */
    public SplitterServiceMessageRequestHandlerThreaded() 
    {
        super();
    }
    
    /**
     * Creates a handler with a supplied log handler
     * 
     * @param log
     */
    public SplitterServiceMessageRequestHandlerThreaded(XQLog log) 
    {
        super(log);
    }
    
    /**
     * Creates all the default settings for the handler.
     */
    protected void construct()
    {
        super.construct();
        
        // One callback handler is created per message handler and reused across messages.
        // resetHandler and initializeHandler clear its per-message state.
        splitterLastCallbackSender = new SplitterLastTokenCallbackHandler(this);
    }

    /**
     * Resets all the data so the message handler can be reused.
     * 
     * @see com.bradetec.xq.service.files.IMessageRequestHandler#resetHandler()
     */
    public void resetHandler() 
    {
        super.resetHandler();
        // Clears the callback handler's process info, so data from the previous message is not
        // carried into the next.
        splitterLastCallbackSender.clearProcessInfo();
    }

    /**
     * Initializes the handler so it can process incoming messages
     *
     * @see com.bradetec.xq.service.files.IMessageRequestHandler#initializeHandler(com.bradetec.xq.XQEnvelope, com.bradetec.xq.XQInitContext, com.bradetec.xq.XQServiceContext)
     */
    public void initializeHandler(XQEnvelope envelope, XQInitContext qInitContext, XQServiceContext serviceContext) 
    {
        super.initializeHandler(envelope, qInitContext, serviceContext);

        // If a subclass assigns another handler type in construct, this per-message setup is
        // skipped. Otherwise each envelope starts with no stored header content, and QoS is read
        // after the base initialization has run.
        if (splitterLastCallbackSender instanceof SplitterLastTokenCallbackHandler)
        {
            ((SplitterLastTokenCallbackHandler)splitterLastCallbackSender).setCurrentHeaderContent(null);
            ((SplitterLastTokenCallbackHandler)splitterLastCallbackSender).setQoS(getQoS());
        }
        
    }

    /**
     * Configures the handler according the passed in configuration
     *
     * @see com.bradetec.xq.service.files.IMessageRequestHandler#configureHandler(com.bradetec.xq.service.files.IFileServiceConfiguration)
     */
    public boolean configureHandler(IFileServiceConfiguration config) 
    {
        boolean success = super.configureHandler(config);

        // Applied even when the base configuration fails, and the base result is returned
        // unchanged. The config must implement ISplitterServiceConfigurationBase or the cast in
        // setSplitterConfigFrom throws ClassCastException.
        setSplitterConfigFrom(config);

        return success;
    }

    /**
     * Uses the passed in configuration to set the splitter specific settings
     * 
     * @param config
     */
    protected void setSplitterConfigFrom(IFileServiceConfiguration config)
    {
        ((SplitterLastTokenCallbackHandler)splitterLastCallbackSender).setSplitterConfig((ISplitterServiceConfigurationBase)config);
    }
    
    /**
     * Create the first Run token that needs to be used based on the component configuration settings.
     * 
     * @return IComponentToken object. Pass to the first component in the processing chain.
     */
    protected IComponentToken createDefaultFirstRunToken()
    {
        SplitterReaderRunToken defaultToken = null;
        logDebug("Entered SplitterServiceMessageRequestHandler.createDefaultFirstRunToken()");
        XQMessage getter = this.getCurrentMessage();
        try
        {
            // Only part 0 is read, and any further parts are ignored. Its whole content is turned
            // into a String and held in memory before splitting.
            String msgData = (getter.getPart(0).getContent()).toString();
            logDebug("Part 0 contents:\n" + msgData);
            logDebug("-------End Part contents");
            // The reader wraps the in-memory text, so the token reads from this string rather than
            // from a file.
            BufferedReader rdr = new BufferedReader(new StringReader(msgData));
            defaultToken = new SplitterReaderRunToken(rdr);
        }
        catch (XQMessageException ex) 
        {
            // On a message exception no token is built and null is returned.
            logDebug("XQMessageException in SplitterServiceMessageRequestHandler.createDefaultFirstRunToken():" + ex.getMessage());
            ex.printStackTrace();
        }
        logDebug("Exiting SplitterServiceMessageRequestHandler.createDefaultFirstRunToken()");
        return defaultToken;
    }
    
    /**
     * Handles all callbacks from the last component in a token sequence.
     * 
     * @param callback
     * @return boolean 
     */
    protected boolean processCallbackFromLastComponentInSequence(IComponentCallbackToken callback)
    {
        // Every last-component callback goes to the splitter callback handler, and its result is
        // returned as is.
        return splitterLastCallbackSender.processCallback(callback);
    }

}
