package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQContext;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQEndpointCreationException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.asynch.IAXQMessageHandler;
import com.bradetec.xqimpl.config.XQEndpointConfig;
import com.bradetec.xqimpl.envelope.ProcessAddressImpl;
import com.bradetec.xqimpl.envelope.ServiceAddressImpl;
import com.bradetec.xqimpl.envelope.XQAddressImpl;
import com.bradetec.xqimpl.util.XQParametersImpl;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Splits work across destinations and joins the replies: run sends each partial message to its
 * destination with the entry endpoint as reply-to, and createResult merges the handler's results
 * into one message.
 */
public class SplitJoin {

    /** A log for our output. */
    protected XQLog                 log_            = null;

    private String                  ourServiceName_ = null;
    /**
     * True selects the yield-spin wait; false blocks on the handler's monitor in 500 ms slices.
     */
    private boolean                 useActiveWait_  = true;

    private XQInitContext           initContext_    = null;

    private static final short      SUCCESS         = 0;
    private static final short      TIMEOUT         = -1;
    private static final short      ERROR           = -2;

    /**
     * Takes the service name and the log from the service's init context, as the splitter
     * services' init does.
     */
    public SplitJoin( XQInitContext initContext ) {
        initContext_ = initContext;
        ourServiceName_ = initContext.getParameters().getParameter( "SonicXQ.ServiceName", 1 );
        log_ = Logger.getLog( this, initContext );
    }

    // WAIT methods

    private void waitForCompletion( IAXQMessageHandler handler ) {
        if (useActiveWait_)
            activeWaitForCompletion( handler );
        else
            passiveWaitForCompletion( handler );
    }

    private void passiveWaitForCompletion( IAXQMessageHandler handler ) {
        // The loop re-checks completion after each wake. A notify that lands before wait() begins
        // costs at most 500 ms instead of hanging.
        while (!handler.isComplete()) {
            synchronized (handler) {
                try {
                    // NOTE: the timeout here only covers the gap between the test above
                    // and the beginning of the wait
                    handler.wait( 500 );
                } catch (InterruptedException e) {
                    // The loop resumes after an interrupt, so this returns only once the handler
                    // reports completion.
                    log_.logDebug( "Interrupted while waiting for completion" );
                }
            }
        }
    }

    private void activeWaitForCompletion( IAXQMessageHandler handler ) {
        boolean completed = false;
        while (!completed) {
            if (handler.isComplete())
                completed = true;
            // Yields between polls. The loop ends after the yield that follows the first true
            // isComplete.
            Thread.yield();
        }
    }

    /**
     * Reads completion only at the moment of the call: SUCCESS if complete, TIMEOUT otherwise.
     */
    protected short getResultStatus( IAXQMessageHandler handler ) {
        if (handler.isComplete())
            return SUCCESS;
        else
            return TIMEOUT;

    }

    protected XQMessage createResult( SplitConfig config, IAXQMessageHandler handler,
            SJComponent[] components ) throws XQServiceException, XQMessageException {
        if (null == config) {
            throw new XQServiceException( "No context available" );
        }
        XQMessage msg = config.getServiceContext().getMessageFactory().createMessage();

        XQMessage originalMessage = config.getMessage();

        // copy the headers from the original message
        MessageUtils.copyAllHeaders( originalMessage, msg );

        if (config.getBooleanParameter( "keepOriginalPart" ) == true) {
            // copy the parts from the original message
            for (int i = 0; i < originalMessage.getPartCount(); ++i) {

                msg.createPart( "", "text/plain" );
                XQPart part = originalMessage.getPart( i );
                String contentId = "original_part_" + i;
                if (contentId != null)
                    part.setContentId( contentId );
                msg.addPart( part );
            }
        }

        createOutput( config, components, handler, msg, getFriendlyName() );

        return msg;
    }

    /**
     * For component i, a result with more than one part first has each part added as
     * "Split-Join-i_p". Then comes one part named "Split-Join-i": the exception if the handler had
     * any error, an empty text/plain part if there is no result, or else the result message. With
     * two components where the first returns 3 parts, the ids are Split-Join-0_0..0_2,
     * Split-Join-0, Split-Join-1.
     */
    private static void createOutput( SplitConfig config, SJComponent[] components,
            IAXQMessageHandler handler, XQMessage destMessage, String friendlyName )
            throws XQMessageException, XQServiceException {
        String partContentIdPrefix = friendlyName + "-";
        XQMessage[] resultMessages = handler.getResult();
        XQMessage sourceMessage = null;

        for (int i = 0; i < components.length; i++) {
            // Results are matched to components by index, so the handler must return at least
            // components.length entries or this throws ArrayIndexOutOfBoundsException.
            sourceMessage = resultMessages[ i ];

            // if the message had multiple parts, make sure they all show up here:
            if (sourceMessage != null && sourceMessage.getPartCount() > 1) {
                for (int p = 0; p < sourceMessage.getPartCount(); p++) {
                    destMessage.createPart( "", "text/plain" );
                    XQPart part = sourceMessage.getPart( p );
                    String contentId = partContentIdPrefix + i + "_" + p;
                    if (contentId != null)
                        part.setContentId( contentId );
                    destMessage.addPart( part );
                }
            }

            // hadError is handler-wide, so every component gets the same exception part.
            if (handler.hadError()) {
                MessageUtils.addExceptionAsPart( destMessage, handler.getException(), partContentIdPrefix
                        + i );
            }
            else {
                if (resultMessages[ i ] == null) {
                    destMessage.addPart( destMessage.createPart( "", "text/plain" ) );
                }
                else {
                    MessageUtils.addMessageAsPart( resultMessages[ i ], destMessage, partContentIdPrefix
                            + i );
                }

            }
        }
    }

    /**
     * Used as the content-id prefix; this yields "Split-Join".
     */
    private String getFriendlyName() {
        String fname = "Split-Join";
        int i = fname.lastIndexOf( "." );
        if (i > 0)
            fname = fname.substring( i + 1 );
        return fname;
    }

    /**
     * The serviceName header collects visited names as a comma-joined list, and a match is by
     * whole entry. A null header becomes ",svcA" after the first call.
     */
    protected boolean alreadyVisited( XQMessage msg ) throws XQMessageException {
        String serviceNameHeader = msg.getStringHeader( "serviceName" );
        if (null != serviceNameHeader
                && ("," + serviceNameHeader + ",").indexOf( "," + ourServiceName_ + "," ) != -1)
            return true;
        else {
            if (null == serviceNameHeader)
                serviceNameHeader = "";
            // Marks the message as visited, so a second call on the same message returns true.
            msg.setStringHeader( "serviceName", serviceNameHeader + "," + ourServiceName_ );
            return false;
        }
    }

    /**
     * Accepts "SERVICE:name" or "PROCESS:name"; the prefix is case-insensitive and both halves are
     * trimmed, so " service: Foo " gives service address "Foo". Any other shape, including
     * "SERVICE:a:b" (three pieces), throws.
     */
    protected static XQAddress stringToAddress( XQContext ctx, String destination )
            throws XQAddressNotFoundException {
        String[] splitStr = destination.trim().split( ":" );

        if (splitStr.length == 2) {
            if (splitStr[ 0 ].equalsIgnoreCase( "SERVICE" )) {
                return ctx.getAddressFactory().createServiceAddress( splitStr[ 1 ].trim() );
            }
            else if (splitStr[ 0 ].equalsIgnoreCase( "PROCESS" )) {
                return ctx.getAddressFactory().createProcessAddress( splitStr[ 1 ].trim() );
            }
        }
        throw new XQAddressNotFoundException( "Not supported: " + destination );

    }
    
    protected XQInitContext getInitContext(){
        return initContext_;
    }
    
    
    /**
     * Creates a temporary endpoint config for the given destination.
     * NOTE: the type argument is ignored; the endpoint is always a topic.
     */
    protected XQEndpointConfig getTempEndpointConfig(XQEndpointConfig epc, String destination, String type) 
      throws XQEndpointCreationException {
        return createTempEndpointConfig(epc, destination, "TOPIC");
    }

    /**
     * 
     * @return The name of the service, which is used as part of the routing address
     */
    public String getServiceName() {
        String itinerarySvcAddress = initContext_.getParameters().getParameter("SonicXQ.ServiceName",
                1 );
        log_.logInformation("[SplitJoinType] Service address: "   + itinerarySvcAddress);
        return itinerarySvcAddress;
    }
    
    /**
     * 
     * @param epc
     * @param destination
     * @param type
     * @return an endpoint config to be used in creating a temporary endpoint
     * NOTE: sets destination, type and name on a copy of the given config
     */
    public static XQEndpointConfig createTempEndpointConfig( XQEndpointConfig epc, String destination, String type ) {
        XQEndpointConfig newEPC = (XQEndpointConfig) epc.clone();
        XQParametersImpl params = newEPC.getParameters();
        params.setParameter("destination", 1, destination);
        params.setParameter("type", 1, type);
        // topic endpoints do not use shared subscriptions
        if (type.equals( "TOPIC" )) {
            params.setParameter( "sharedSubscriptions", 1, Boolean.FALSE.toString() );
        }

        // The endpoint is named after its destination.
        newEPC.setName(destination);
        return newEPC;
    }    

    /**
     * Uses the entry endpoint name to look up a pre-created endpoint in JNDI.
     *
     * @return
     * @throws NamingException
     */
    public XQEndpointConfig getEntryEPConfig() throws NamingException {
        InitialContext ic = new InitialContext();
        try {
            // Looks up "endpoint/" plus the entry endpoint name. This throws NamingException if
            // nothing is bound, and ClassCastException if the bound object is not an XQEndpointConfig.
            XQEndpointConfig epc = (XQEndpointConfig) ic.lookup("endpoint/" + getEntryEndpoint().getName());
            return epc;
        } finally {
            ic.close();
        }
    }

    /**
     *
     * @return The address of the endpoint that received the incoming tagged message.
     */
    public XQAddress getEntryEndpoint() {
        return getEntryEndpoint( null );
    }

    /**
     * 
     * @param context
     * @return The address of the endpoint that received the incoming tagged message.
     */
    public XQAddress getEntryEndpoint( XQInitContext context ) {
        // A null context falls back to initContext_.
        return (XQAddress)getInitialContext(context).getParameters().getParameterObject("SonicXQ.EntryEndpointAddress",
               3 );
    }

    /**
     * If a context is given, then use that as the context, otherwise use the one for this object
     * @param ic
     * @return
     */
    private XQInitContext getInitialContext(XQInitContext ic) {
        return ic == null ? getInitialContext() : ic;
    }

    private XQInitContext getInitialContext() {
        return initContext_;
    }

    /**
     * Tweak messages and wrap with envelopes for targeting on the next destination(s).
     *
     * @param context
     * @param partialMessages
     * @param nextDestinations
     * @param selectedEntryEndpoint
     */
    public static void run( XQServiceContext context, XQMessage [] partialMessages, XQAddress nextDestinations[], String selectedEntryEndpoint )
            throws XQServiceException {
        // Without a context nothing is dispatched and no error is raised.
        if (null == context)
            return;

        XQDispatch dispatch = null;

        try {
            dispatch = context.getDispatcher();

            // Every partial message replies to the selected entry endpoint.
            XQAddress returnAddress = new XQAddressImpl( selectedEntryEndpoint, 0 );
            String name;
            int type;
            // Messages and destinations are paired by index, so nextDestinations must be at least
            // as long as partialMessages.
            for (int i=0;i<partialMessages.length;i++) {
                partialMessages[i].setReplyTo( returnAddress );
                name = nextDestinations[i].getName();
                type = nextDestinations[i].getType();
                XQEnvelope env = null;

                // Types other than 1 and 2 get no envelope, and that message is skipped.
                switch (type) {

                case 2: // process address
                    ProcessAddressImpl process = createSingleProcessStepItinerary( name, returnAddress );
                    env = context.getEnvelopeFactory().createTargetedEnvelope(process, partialMessages[i] );
                    break;

                case 1: // service address
                    ServiceAddressImpl service = createSingleServiceStepItinerary( name, returnAddress );
                    env = context.getEnvelopeFactory().createTargetedEnvelope(service, partialMessages[i] );
                    break;

                default:
                    break;
                }

                if (null != env)
                    dispatch.dispatch( env );
            }


        }
        catch (Throwable e) {
            // A failure stops the remaining dispatches and is thrown on, while messages already
            // dispatched stay sent.
            throw new XQServiceException( "Dispatch failed: " + e.getMessage(), e );
        }
        finally {
            dispatch = null;
        }

    }

    private static ServiceAddressImpl createSingleServiceStepItinerary( String serviceName, XQAddress dest )
            throws XQAddressNotFoundException {
        ServiceAddressImpl service = new ServiceAddressImpl( serviceName );
        // Existing exit endpoints are cleared so the only exit is dest.
        service.removeAllExitEndpoints();
        service.addExitEndpoint(dest);
        
        return service;
    }

    private static ProcessAddressImpl createSingleProcessStepItinerary( String processName, XQAddress dest )
            throws XQAddressNotFoundException {
        ProcessAddressImpl process = new ProcessAddressImpl( processName );
        process.removeAllExitEndpoints();
        process.addExitEndpoint(dest);
        
        return process;
    }

}
