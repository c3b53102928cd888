package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQDispatchException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.util.StringComparator;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Threaded service shell that routes envelopes to handlers by message group ID.
 */

public abstract class FileServiceShellBaseThreaded extends FileServiceShellBase
{  
    /**
     * The group ID parameter counts only if it is present, not null and different from
     * VALUE_MESSAGE_GROUP_ID_UNDEFINED. Both parameters are read at index 1 of the context
     * parameters.
     */
    public static final String PARAM_MESSAGE_GROUP_ID           = "MessageGroupId";
    public static final String PARAM_IS_LAST_OR_ONLY_MESSAGE    = "IsLastOrOnlyMessage";
    public static final String VALUE_MESSAGE_GROUP_ID_UNDEFINED = "VALUE_MESSAGE_GROUP_ID_UNDEFINED";

    /**
     * Holds at most one handler per group ID, because a put for an existing ID replaces the
     * earlier entry. Every access below also holds lockHandlerCollections, the same lock held when
     * removing from activeHandlersNoGroup.
     */
    protected Map activeHandlersForMessageGroups; // Map of <msgGroupId, IMessageRequestHandler>
    
    //---------------------------------------------------------------------------------------------------------

    protected void construct()
    {
        super.construct();
        
        StringComparator comparator = new StringComparator();
        activeHandlersForMessageGroups = Collections.synchronizedMap(new TreeMap(comparator));
    }

    //---------------------------------------------------------------------------------------------------------

    protected IMessageRequestHandler createMessageHandler()
    {
        // Every handler made here must implement IMessageRequestHandlerThreaded, because
        // handleEnvelopeReceived casts each handler to that type.
        return new MessageRequestHandlerThreaded(getLog());
    }
    
    //---------------------------------------------------------------------------------------------------------

    protected void handleEnvelopeReceived(XQEnvelope envelope, XQServiceContext context) throws XQServiceException
    {
        // Grouped envelopes go to the handler already active for their group. Otherwise a reused
        // or new handler is started and registered under the group. Ungrouped envelopes always get
        // a reused or new handler of their own. Every exception, including the validation failures
        // below, is rethrown wrapped in XQServiceException.
        try {
            logDebug("Entered FileServiceShellBase.handleRequestMessage");
            
            if ( !isValidEnvelope(envelope) ) {
                throw new FileServicesException("Null or invalid envelope received");
            }
            
            IFileServiceConfiguration config = readConfiguration(envelope.getMessage(), context);
            
            echoConfig(config);
            
            if ( !isValidConfiguration(config) ) {
                throw new FileServicesException("Null or invalid configuration loaded");
            }            
            
            XQParameters params = context.getParameters();
    
            // If the parameter is absent, null or the marker, this value stays the marker or null,
            // and the ungrouped branch passes it to the handler as is.
            String messageGroupId = VALUE_MESSAGE_GROUP_ID_UNDEFINED; 
            boolean hasGroupId = false;
            if ( params.containsParameter(PARAM_MESSAGE_GROUP_ID, 1) ) {
                messageGroupId = params.getParameter(PARAM_MESSAGE_GROUP_ID, 1);
                
                if ( !VALUE_MESSAGE_GROUP_ID_UNDEFINED.equals(messageGroupId) && null != messageGroupId ) {
                    hasGroupId = true;
                }
            }
            
            // Default to true since we assume messages without group ID are last or only message
            boolean isLastOrOnlyMessage = true;
            if ( params.containsParameter(PARAM_IS_LAST_OR_ONLY_MESSAGE, 1) ) {
                // Any value other than "false" after trimming leaves the flag true. For example,
                // "no" or "0" still marks the message as last or only.
                String isLastOrOnlyMessageStr = 
                    params.getParameter(PARAM_IS_LAST_OR_ONLY_MESSAGE, 1).trim();

                // Only the string "false" (case insensitive) causes this variable to be false
                if ( "false".equalsIgnoreCase(isLastOrOnlyMessageStr) ) {
                    isLastOrOnlyMessage = false;
                }
            }
            
            // See if there is already a handler active for this messageGroupId
            IMessageRequestHandlerThreaded handler = null;
            logDebug("See if there is already a handler active for this messageGroupId");
            
            if ( hasGroupId ) {
                //
                // Processing a message that belongs to a group of messages
                //
                logDebug("hasGroupId == true, Processing a message that belongs to a group of messages");
                
                logDebug("About to try finding active handler for group");
                handler = 
                    (IMessageRequestHandlerThreaded)findActiveHandlerForGroup(messageGroupId);
                
                // An active handler keeps the configuration it was started with, so the config
                // read above is not applied to it.
                if ( null != handler ) {
                    logDebug("Found active handler for group");
                    // The envelope should be added to the handler for processing
                    logDebug("About to add envelope to handler");
                    // A true flag here lets the handler's processing thread exit after this
                    // envelope.
                    handler.addEnvelopeForProcessing(envelope, context, isLastOrOnlyMessage);
                    logDebug("Done adding envelope to handler");
                } else  {
                    logDebug("Unable to find active handler for group, find inactive to reuse or create");
                   
                    //
                    // No active handler found to process the message
                    // Check for reusable handler or create a new one
                    //    
                    handler = 
                        (IMessageRequestHandlerThreaded)getAvailableHandlerInstance();
                    
                    // The listener is added only when a handler is created, so a reused handler is
                    // not registered twice.
                    if ( null == handler ) {

                        logDebug("About to create new handler");       
                        handler = 
                            (IMessageRequestHandlerThreaded)createMessageHandler();

                        logDebug("About to add ourselves as listener to the handler");
                        handler.addMessageRequestHandlerListener(this);
                        logDebug("Done Adding ourselves as listener to the handler");
                    } else {
                        logDebug("About to reset handler");
                        // resetHandler cancels any previous run, waits for its thread to end and
                        // empties the queue before the handler is initialized again.
                        handler.resetHandler();
                        logDebug("Done reset handler");
                    }

                    logDebug("About to initialize handler");
                    // Even reused handler needs to be initialized with the latest envelope
                    handler.initializeHandler(envelope, getInitialContext(), context);
                    
                    // Set the messageGroupIdToProcess for this handler
                    handler.setMessageGroupIdToProcess(messageGroupId);
                    logDebug("Done initialize handler");
        
                    
                    logDebug("About to assign config handler");
                    handler.configureHandler(config);
                    logDebug("Finished config handler");
        
                    // Add to the active handlers before the thread is started
                    addToActiveHandlersForMessageGroups(handler);   

                    // Because the handler is registered before it is started, a later envelope of
                    // the same group finds it through findActiveHandlerForGroup instead of
                    // starting another handler.
                    logDebug("About to run handler");
                    handler.runHandler( -1 );
                    logDebug("Returned from run handler");

                    // runHandler only starts the thread. The envelope is queued afterwards and the
                    // thread takes it from the queue.
                    logDebug("About to add envelope to handler");
                    handler.addEnvelopeForProcessing(envelope, context, isLastOrOnlyMessage);
                    logDebug("Done adding envelope to handler");
                }
                
            } else {
                //
                // Processing a message that DOES NOT belongs to a group of messages
                //
                logDebug("hasGroupId == false, Processing a message that DOES NOT belongs to a group of messages");
                
                // A message marked as not last must carry a group ID. If it has none, it is sent
                // back to the RME address unprocessed. A dispatch failure is logged and rethrown
                // wrapped in XQServiceException.
                if ( !isLastOrOnlyMessage ) {                    
                    // Error: A message that must belong to a group of messages is found to not have a group Id
                    logDebug("Unacceptable message in envelope, message specified as NOT lastOrOnly but no group Id supplied");
                     
                    // Reply this envelope back to the RME
                    XQAddress rme = context.getRMEAddress();
                    // Clear all previous addresses
                    envelope.clearAddresses();
                    // Add the rme to be the envelope destination
                    envelope.addAddress(rme);
                    
                    try {
                        logDebug("Will attempt to dispatch to RME address");
                        context.getDispatcher().dispatch(envelope);                                
                    } catch (XQDispatchException e) {
                        logError("Unable to dispatch to RME address");
                        // Log it and pass it on to the caller
                        throw e;
                    }
                    logDebug("Exited FileServiceShellBase.handleRequestMessage");
                                                
                    return;
                } else {
                    // Acceptable, assume as last or only message
                    logDebug("No group ID, processing a last or only message");
                }
                
                //
                // Check for reusable handler or create a new one
                //    
                handler = 
                    (IMessageRequestHandlerThreaded)getAvailableHandlerInstance();
                
                if ( null == handler ) {

                    logDebug("About to create new handler");       
                    handler = 
                        (IMessageRequestHandlerThreaded)createMessageHandler();

                    logDebug("About to add ourselves as listener to the handler");
                    handler.addMessageRequestHandlerListener(this);
                    logDebug("Done Adding ourselves as listener to the handler");
                } else {
                    logDebug("About to reset handler");
                    handler.resetHandler();
                    logDebug("Done reset handler");
                }

                logDebug("About to initialize handler");
                // Even reused handler needs to be initialized with the latest envelope
                handler.initializeHandler(envelope, getInitialContext(), context);
                
                // Set the messageGroupIdToProcess for this handler
                handler.setMessageGroupIdToProcess(messageGroupId);
                logDebug("Done initialize handler");
    
                
                logDebug("About to assign config handler");
                handler.configureHandler(config);
                logDebug("Finished config handler");
    
                // Add to the active handlers before the thread is started
                addToActiveHandlersNoGroup(handler);   
            
                logDebug("About to run handler");
                handler.runHandler( -1 );
                logDebug("Returned from run handler");

                logDebug("About to add envelope to handler");
                // On this path isLastOrOnlyMessage is always true, so the handler's thread ends
                // after this single envelope.
                handler.addEnvelopeForProcessing(envelope, context, isLastOrOnlyMessage);
                logDebug("Done adding envelope to handler");               
            }
            logDebug("Exited FileServiceShellBase.handleRequestMessage");
            
        } catch (Exception e) {
            throw new XQServiceException(e);
        }
    }

    /**
     * The handler is keyed by its current group ID, so setMessageGroupIdToProcess must be called
     * before this.
     */
    protected void addToActiveHandlersForMessageGroups(IMessageRequestHandler handler)
    {
        synchronized(lockHandlerCollections) {
            IMessageRequestHandlerThreaded threadedHandler = (IMessageRequestHandlerThreaded)handler;
            activeHandlersForMessageGroups.put(threadedHandler.getMessageGroupIdToProcess(), handler);
        }

    }
    
    //---------------------------------------------------------------------------------------------------------

    protected void removeFromActiveHandlers(IMessageRequestHandler handler)
    {
        // The handler is removed from both collections because the caller does not say which one
        // holds it. The group-map entry is found by the handler's current group ID, so this must
        // run before that ID is cleared or changed.
        synchronized(lockHandlerCollections) {
            activeHandlersNoGroup.remove(handler);
            IMessageRequestHandlerThreaded threadedHandler = (IMessageRequestHandlerThreaded)handler;

            // Remove from the messageGroup map by this handler's group Id
            activeHandlersForMessageGroups.remove(threadedHandler.getMessageGroupIdToProcess());
        }
    }

    //---------------------------------------------------------------------------------------------------------

    protected IMessageRequestHandler findActiveHandlerForGroup(String messageGroupId)
    {
        IMessageRequestHandler foundHandler = null;
        synchronized (lockHandlerCollections) {
            // Returns null when no handler is registered under this group ID.
            foundHandler = (IMessageRequestHandler)activeHandlersForMessageGroups.get(messageGroupId);
        }
        return foundHandler;
    }
    
    //---------------------------------------------------------------------------------------------------------

}
