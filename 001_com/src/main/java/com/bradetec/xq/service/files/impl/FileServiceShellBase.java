package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.IDestinationAddress;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfigurationCreator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This abstract class serves as a base shell for services that will be performing 
 * different type of operations on files.  The goal of this shell is to provide a common base for
 * the implementation of concrete services that will deal with different 
 * file related services.  This shell is provides a default structure for the 
 * implementation of concrete services that use:
 * 1. Initialization configuration (optional).
 * 2. Runtime configuration (optional).
 * 3. Multithread handlers of operations to execute. 
 * 4. Keeps track of created handlers for reuse.
 * 
 * To construct this shell you must provide:
 * 1. An object that is capable of creating or deriving a configuration object
 * based on a Configuration Request Document XML text.
 * 2. A runnable handler class for a single unit of work to do.  You can modify the behavior
 * of handler class from an initialization configuration (optional) or unique 
 * runtime configuration (optional) from the message triggering the work.  
 * Handlers will be automatically recruited and reused to do the job.
 * 
 * 
 * @see com.bradetec.xq.service.files.impl.IMessageRequestHandler
 * @see com.bradetec.xq.service.files.IFileServiceConfiguration
 */
public abstract class FileServiceShellBase extends FileServiceShell implements IMessageRequestHandlerListener
{
    /** Hold both active and idle message handlers no group (main group) */
    protected Set activeHandlersNoGroup;
    
    /** Hold the inactive (or reused) message handlers */
    protected Set inactiveHandlers;
    
    /** The object to use for serialized access to handlerTables.  */
    protected Object lockHandlerCollections;
    
    /** We hold an instance of a collaborator object that creates configurations
     * based on xml requests */
    protected IFileServiceConfigurationCreator serviceConfigurationCreator;

    /**
     * Configuration read at initialization. Can be empty.
     */
    protected IFileServiceConfiguration initConfiguration;


    
    
    protected void construct()
    {
        super.construct();
        lockHandlerCollections = new Object();
        
        // The handler sets are synchronized, but compound operations on them still go through
        // lockHandlerCollections.
        inactiveHandlers = Collections.synchronizedSet(new HashSet());
        activeHandlersNoGroup  = Collections.synchronizedSet(new HashSet());
    }


    protected abstract IFileServiceConfigurationCreator createDefaultServiceConfigurationCreator();
    
    /**
     * Tests if supplied IFileServiceConfiguration can be used for configuration a handler.
     * Concrete classes need to check that the correct class is being used.
     * @param fileConfiguration
     * @return true if is valid for configuring a new handler.
     */
    protected abstract boolean isValidConfiguration(IFileServiceConfiguration fileConfiguration);
    
    /**
     * Tests if the supplied envelope is valid and can undergo processing. 
     * Default implementation returns true.
     * @param env
     * @return true if is valid to be processed.
     */
    protected boolean isValidEnvelope(XQEnvelope env)
    {
        return true;
    }
    
    public void init(XQInitContext initContext) throws XQServiceException
    {
        // super.init must run first because it sets the log and initCRDContents, which are read
        // below.
        super.init(initContext);
        
        //now do something with the InitConfig
        try
        {
            String initCRDConfig = getInitCRDContents();
            initConfiguration = null;
            
            logDebug("About to load init config");
            
            if (null != initCRDConfig)
            {
                logDebug ("Will load from initXML:\n" +  initCRDConfig);
                logDebug("About to call getConfiguration(initXML);");
                
                IFileServiceConfiguration configuration = getConfiguration(initCRDConfig); 

                logDebug("Done call getConfiguration(initXML);");
            
                if (null == configuration)
                {
                    logDebug ("NULL config returned!!!");
                }
                // isValidConfiguration also receives null when the creator returned nothing.
                // Implementations must handle that case. A rejected init document fails init.
                if (isValidConfiguration(configuration))
                {
                    initConfiguration  = configuration;
                }
                else
                {
                    throw new XQServiceException ("Invalid configuration obtained from init CRD.");
                }
            }
            else
            {
                // With no init document, initConfiguration stays null. readConfiguration can then
                // return null, and handleEnvelopeReceived rejects that.
                logDebug ("Can't load init config, initXML == NULL");
            }
        }
        catch (Exception e)
        {
            throw new XQServiceException(e);
        }
    }


    /**
     * Creates/Returns a message handler instance. 
     * @return IMessageRequestHandler message handler.
     */
    protected IMessageRequestHandler createMessageHandler()
    {
        return new MessageRequestHandler(getLog());
    }


    protected void handleEnvelopeReceived(XQEnvelope env, XQServiceContext serviceContext) throws XQServiceException
    {
        try
        {
            logDebug("Entered FileServiceShellBase.handleRequestMessage");

                      
            if (!isValidEnvelope(env))
            {
                throw new FileServicesException("Null or invalid envelope received");
            }
            
            XQMessage msg = env.getMessage();
            
            IFileServiceConfiguration configuration =  readConfiguration(msg, serviceContext);

            echoConfig(configuration);

            if (!isValidConfiguration(configuration))
            {
                throw new FileServicesException("Null or invalid configuration loaded");
            }
            
            //try to find already created/in-use instance
            IMessageRequestHandler handlerInstance = getAvailableHandlerInstance();
            //if null then no instances where available
            if (null == handlerInstance)
            {
                logDebug("About to create new handler");
                //no handlers are free , lets create one and add to active handlers
                handlerInstance = createMessageHandler();
                
                logDebug("About to add ourselves as listener to the handler");
                // A listener is registered only when a handler is created. A reused handler keeps
                // its registration, so adding it again would be redundant.
                handlerInstance.addMessageRequestHandlerListener(this);
                logDebug("Done Adding ourselves as listener to the handler");
            }
            else
            {
                logDebug("About to reset handler");
                //we will reuse, reset the handler
                handlerInstance.resetHandler();
                logDebug("Done reset handler");
            }
            addToActiveHandlersNoGroup(handlerInstance);

            logDebug("About to initialize handler");
            handlerInstance.initializeHandler(env,getInitialContext(), serviceContext);
            logDebug("Done initialize handler");

            
            logDebug("About to assign config handler");
            handlerInstance.configureHandler(configuration);
            logDebug("Finished config handler");
            
            logDebug("About to run handler");
            try
            {
                handlerInstance.runHandler();
            }
            finally
            {
                // the run is synchronous and fires no exit event, so the handler leaves the active set here
                removeFromActiveHandlers(handlerInstance);
            }
            logDebug("Returned from run handler");

            logDebug("Exited FileServiceShellBase.handleRequestMessage");
        }
        catch (Exception exception)
        {
            // Every failure, including invalid envelope or configuration, is rethrown wrapped as
            // XQServiceException.
            throw new XQServiceException(exception);
        }
    }
    

    public void messageRequestHandlerEventOccurred(MessageHandlerEvent event)
    {

        // Ids 7, 8 and 9 are treated alike: the handler is cleaned up and moved from the active
        // set to the idle set. All other ids are ignored.
        IMessageRequestHandler source = event.getCastedSource();
        
        switch (event.getId())
        {
        // handler has exited its run
        case MessageHandlerEvent.EVENT_EXIT_RUN_THREAD_PROCESSED_LAST_MESSAGE_EXPECTED:
        case MessageHandlerEvent.EVENT_EXIT_RUN_THREAD_CANCELED_RUN:
        case MessageHandlerEvent.EVENT_EXIT_RUN_THREAD_TIMED_OUT:
        {
            // To prevent other additions and remove operations during we
            // are in the process of changing collections between active and 
            // available. We cleanup last run before synchronizing.
            logDebug("Got handler's exiting run thread event, about to call cleanupLastRun()");
            source.cleanupLastRun();
            logDebug("Done call cleanupLastRun(), about to change from active to available collections, waiting on lock");
            // The lock is held only for the move, after cleanup. Removal and addition happen as
            // one step with respect to getAvailableHandlerInstance, which takes the same lock.
            // Both helper methods lock it again, which is allowed because Java monitors are
            // reentrant.
            synchronized(lockHandlerCollections)
            {
                logDebug("Got lock, about to call removeFromActiveHandlers(source)");
                
                removeFromActiveHandlers(source);
                
                logDebug("Done call removeFromActiveHandlers(source)");
                logDebug("About to call addToAvailableHandlersSet(source)");
                
                addToAvailableHandlersSet(source);
                
                logDebug("Done to call addToAvailableHandlersSet(source)");
            }
            
            logDebug("Released lock");
         }
            break;
        }
    }


    /**
     * Removed the supplied handler from the active handlers collection.
     * NOTE: You MUST ENSURE THAT THREAD SAFE ACCESS IS BEING PERFORMED
     * TO the collections or synchronize on them. An example using synchronized blocks is:
     * <code>
     *      synchronized (activeHandlersNoGroup)
     *      {
     *          this.activeHandlersNoGroup.remove(handler);
     *      }
     * </code> 
     * @param handler handler to remove.
     */
    protected void removeFromActiveHandlers(IMessageRequestHandler handler)
    {
        synchronized (this.lockHandlerCollections)
        {        
            this.activeHandlersNoGroup.remove(handler);
        }
    }
    
    
    /**
     * Adds the supplied handler to the active handlers collection.
     * NOTE: You MUST ENSURE THAT THREAD SAFE ACCESS IS BEING PERFORMED
     * TO the collection or synchronize on it. An example using synchronized blocks is:
     * <code>
     *      synchronized (activeHandlersNoGroup)
     *      {
     *          this.activeHandlersNoGroup.add(handler);
     *      }
     * </code> 
     * 
     * @param handler handler to add.
     */
    protected void addToActiveHandlersNoGroup(IMessageRequestHandler handler)
    {
        synchronized (this.lockHandlerCollections)
        {
            this.activeHandlersNoGroup.add(handler);
        }
    }
    
    
    /**
     * Adds the supplied handler to the available handlers collection.
     * NOTE: You MUST ENSURE THAT THREAD SAFE ACCESS IS BEING PERFORMED
     * TO the collection or synchronize on it. An example using synchronized blocks is:
     * <code>
     *      synchronized (inactiveHandlers)
     *      {
     *          this.inactiveHandlers.add(handler);
     *      }
     * </code> 
     * 
     * @param handler handler to add.
     */
    protected void addToAvailableHandlersSet(IMessageRequestHandler handler)
    {
        synchronized (this.lockHandlerCollections)
        {
            this.inactiveHandlers.add(handler);
        }
    }
    

    /**
     * Retrieve an available instance of the internal default handler to use.
     * @return an available instance of the create internal handler.
     */
    protected IMessageRequestHandler getAvailableHandlerInstance()
    {
        IMessageRequestHandler instance = null;
        
        synchronized (this.lockHandlerCollections)
        {
            Iterator it;
            // The size check and the removal are both done under lockHandlerCollections, so no
            // other caller can empty the set between them. Iterating a Collections.synchronizedSet
            // also requires holding the set's own monitor. HashSet order decides which idle
            // handler is returned; null means none is idle.
            if (this.inactiveHandlers.size() > 0)
            {
                synchronized (this.inactiveHandlers)
                {
                    it = this.inactiveHandlers.iterator();
                    instance = (IMessageRequestHandler)it.next();
                    it.remove();
                }
            }
        }
        
        return instance;
    }


    /**
     * Simple hack for debugging to echo what config was loaded.
     * @param config
     */
    protected void echoConfig(IFileServiceConfiguration config)
    {
        if (null == config)
        {
            logDebug("Service Request config: NULL");
            return;
        }
        logDebug("Service Request config:");
        
        // This relies on the configuration returning a non-null destination list.
        List destinations = config.getContentDestinations();
        logDebug("Fixed destinations: " + destinations.size() 
                + " :");
        Iterator it = destinations.iterator();
        IDestinationAddress dest;
        while (it.hasNext())
        {
            dest = (IDestinationAddress)it.next();
            logDebug(dest.getType() + ":" + dest.getName());
        }
    }


    /**
     * Reads the configuration from a message. 
     * Will read it from the ConfigurationRequestDocumentRuntime property first, 
     * then attempt to read it from content part ID, then finally from the part at the configured index.
     * If not read from any of those sources, will read from init config to return earlier config 
     * read at initialization. 
     * Tries every option in this order: property runtime, content id, part index, init config.
     * <B>NOTICE</B>
     * The configuration returned can be null or empty (uninitialized).
     * @param msg
     * @return null if could not be read and not initialization config available.
     */
    protected IFileServiceConfiguration readConfiguration(XQMessage msg, XQServiceContext context)
    {
        logDebug("Entered FileServiceShellBase.readConfiguration");
        XQParameters parameters = context.getParameters();
        
        IFileServiceConfiguration configuration = null;
        
        String crdRuntimeContents = 
            parameters.getParameter("ConfigurationRequestDocumentRuntime", 1);
        if (null != crdRuntimeContents)
        {
            // A runtime parameter containing only whitespace counts as absent, and the next source
            // is tried.
            if (!crdRuntimeContents.trim().equals(""))
            {
                logDebug("Read crd contents from runtime parameter");
                logDebug("Will try to create configuration from the following content:\n" + crdRuntimeContents);

                configuration = getConfiguration(crdRuntimeContents);
            }
            else
            {
                logDebug("Parameter ConfigurationRequestDocumentRuntime is empty String");
            }
            
        }
        
        //Not from the parameter CRD, try from content
        if (null == configuration)
        {
            String crdContentId = getContentIdCRD();
            if (null != crdContentId)
            {
                logDebug("Will attempt to read configuration from part with content Id:" + crdContentId);

                try
                {
                    Object content = msg.getPart(crdContentId).getContent();
                    // A part whose content is not a String is skipped rather than converted.
                    if (content instanceof String)
                    {
                        String str = (String)content;
                        logDebug("Will try to create configuration from the following content:\n" + str);
                        configuration = getConfiguration(str);
                    }
                    else
                    {
                        logDebug("Failed to to read configuration from part with content Id:" 
                                + crdContentId + ", " + "part contents not a String");
                    }
                    
                }
                catch (XQMessageException e)
                {
                    logDebug("Failed to to read configuration from part with content Id:" 
                            + crdContentId + ", " + "XQMessageException:" + e.getMessage());

                }
            }
        }
        
        int partIndex = getPartIndexCRD();
        //if not from content, try from the part at the configured index
        if (null == configuration  && partIndex >= 0)
        {
            logDebug("Will attempt to read configuration from part with index:" + partIndex);
            try
            {
                Object content = msg.getPart(partIndex).getContent();
                if (content instanceof String)
                {
                    String str = (String)content;
                    logDebug("Will try to create configuration from the following content:\n" + str);
                    
                    configuration = getConfiguration(str);
                    }
                else
                {
                    logDebug("Failed to to read configuration from part with index:" 
                            + partIndex + ", " + "part contents not a String");
                }
                
            }
            catch (XQMessageException e)
            {
                logDebug("Failed to to read configuration from part with with index:" 
                        + partIndex + ", " + "XQMessageException:" + e.getMessage());

            }
        }
        
        //No config from parameter, content or indexed part. Use default from the Init Configuration
        if (null == configuration)
        {
            logDebug("Attempting to use init configuration");            
            configuration = getInitConfiguration();
            if (null == configuration)
            {
                logDebug("Init configuration is not set, Unable to load any configuration");
            }
        }
        
        logDebug("Exited FileServiceShellBase.readConfiguration");

        return configuration;
    }

    /**
     * Gets the configuration for the supplied xmlRequest.
     * 
     * @param xmlRequest the configuration request document.
     * @return the configuration created by the service configuration creator.
     */
    protected IFileServiceConfiguration getConfiguration(String xmlRequest)
    {
        logDebug("Entered FileServiceShellBase.getConfiguration(...)");
        String xml = xmlRequest;
        
        if (null == xml)
        {
            logDebug("RECEIVED NULL xmlRequest");
        }
        else
        {
            logDebug("Xml request received OK");
        }
       
        
        IFileServiceConfigurationCreator creator = 
            getServiceConfigurationCreator();
        
        if (null == creator)
        {
            logDebug("IFileProcessConfigurationCreator is NULL!!!");
        }
        else
        {
            logDebug("IFileProcessConfigurationCreator class is: " 
                    + creator.getClass().getName());
        }
        logDebug("About to create configuration by calling creator.createConfiguration(xmlRequest)");
        IFileServiceConfiguration cfg = creator.createConfiguration(xml);
        logDebug("Returned from create configuration by calling creator.createConfiguration(xmlRequest)");
        
        if (null == cfg)
        {
            logDebug("Exited FileServiceShellBase.getConfiguration(...), NULL configuration to be returned");
        }
        else
        {
            logDebug("Exited FileServiceShellBase.getConfiguration(...), configuration to return NOT null, class is: " 
                    + cfg.getClass().getName());

        }

        return cfg;
    }

    /**
     * @return Returns the initConfiguration.
     */
    public IFileServiceConfiguration getInitConfiguration()
    {
        return initConfiguration;
    }
    



    /**
     * @return Returns the serviceConfigurationCreator.
     */
    public IFileServiceConfigurationCreator getServiceConfigurationCreator()
    {
        // The creator is created lazily on first use, without locking. Passing null to the setter
        // makes the next call create the default again.
        if (null == serviceConfigurationCreator)
            this.serviceConfigurationCreator = createDefaultServiceConfigurationCreator();
        return serviceConfigurationCreator;
    }



    /**
     * Allows setting the service configuration creator instance.
     * @param serviceConfigurationCreator
     */
    public void setServiceConfigurationCreator(IFileServiceConfigurationCreator serviceConfigurationCreator)
    {
        this.serviceConfigurationCreator = serviceConfigurationCreator;
    }

}
