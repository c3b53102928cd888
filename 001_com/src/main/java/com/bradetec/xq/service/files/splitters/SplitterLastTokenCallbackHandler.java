/*
 * Collects header, record and trailer callback tokens from a splitter and sends them as outbound
 * messages in batches. processCallback classifies each token by its message-type property, keeps
 * an optional header text in currentHeaderContent, and appends tokens to the shared pendingTokens
 * list until a batch is due. sendPendingTokens then asks fillAddressSets whether the pending
 * tokens resolve to the same destinations. If they do, dispatchCommonAddressing builds one
 * multi-part message; otherwise dispatchIndependentAddressing builds one message per token, and
 * the list is cleared afterwards. Batching rules come from splitterConfig, while destination
 * lookups use the owner provider's configuration.
 */
package com.bradetec.xq.service.files.splitters;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQCloneable;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQDispatchException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQEnvelopeFactory;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQMessageFactory;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.IComponentCallbackHandler;
import com.bradetec.xq.service.files.IDestinationAddress;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.IServiceContextProvider;
import com.bradetec.xq.service.files.ISplitterServiceConfigurationBase;
import com.bradetec.xq.service.files.components.IAdaptableClass;
import com.bradetec.xq.service.files.components.IComponentCallbackToken;
import com.bradetec.xq.service.files.components.IComponentsConstants;
import com.bradetec.xq.service.files.components.IDispatchableToken;
import com.bradetec.xqimpl.util.xml.XMLUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * State carried from one callback to the next lives in pendingTokens and currentHeaderContent.
 * clearProcessInfo empties both; a new HEADER token or the setter is the only other way the header
 * changes.
 */
public class SplitterLastTokenCallbackHandler implements IComponentCallbackHandler
{
    /**
     * A shared zero-length result meaning no specific destination. The dispatch methods turn an
     * empty destination array into a single default envelope, and sharing the array is harmless
     * because it has no slots to change.
     */
    protected static final IDestinationAddress [] EMPTY_DESTINATIONS_ARRAY = new IDestinationAddress[0];

    /**
     * Source of the batching rules: record count, header and trailer handling, and XML wrapping.
     */
    protected ISplitterServiceConfigurationBase splitterConfig;
    /**
     * Supplies the init context with its factories and dispatcher, the configuration used for
     * destination lookups, and the current service context and envelope.
     */
    protected IServiceContextProvider ownerServiceContextProvider;
	
    /**
     * Wrapped in a synchronized list. sendPendingTokens clears it after each dispatch attempt.
     */
    protected List pendingTokens; // ordered list of pending tokens (waiting for send/dispatch)
    /**
     * Header text captured from the last HEADER token when headers are included in messages. It is
     * copied into every outgoing message as the record header value.
     */
    protected String currentHeaderContent;
    
    protected Object abortLock;
    /**
     * Set by abort and reset to false at the start of each processCallback.
     */
    protected boolean isAbortRequested;
    
    /**
     * getQoS restores the at-least-once default if this is null.
     */
    protected XQQualityofService QoS; // delivery quality of service
    
    /**
     * Takes the splitter settings from the provider's configuration only when that configuration
     * has the splitter type. Otherwise splitterConfig stays null until setSplitterConfig is
     * called.
     */
    public SplitterLastTokenCallbackHandler( IServiceContextProvider ownerServiceContextProvider )
    {
    	// construct runs first so that the lock, the default QoS and the empty list exist before
    	// any field is used.
    	construct();
    	this.ownerServiceContextProvider = ownerServiceContextProvider;

        IFileServiceConfiguration config = ownerServiceContextProvider.getConfiguration();
        if( config instanceof ISplitterServiceConfigurationBase )
        {
        	this.splitterConfig = (ISplitterServiceConfigurationBase)config;
        }
    }

    /**
     * Lets the splitter settings differ from the provider's configuration, which is still the one
     * used for destination lookups.
     */
    public SplitterLastTokenCallbackHandler( IServiceContextProvider ownerServiceContextProvider, ISplitterServiceConfigurationBase splitterConfig )
    {
    	construct();
    	this.ownerServiceContextProvider = ownerServiceContextProvider;
    	this.splitterConfig = splitterConfig;
    }
    
    /**
     * Sets the starting state shared by both constructors. The lock is created before
     * setAbortRequested is called because that method synchronizes on it and would fail on a null
     * lock.
     */
    protected void construct()
    {
    	this.abortLock = new Object();
    	this.setAbortRequested(false);
    	
    	this.QoS = XQQualityofService.AT_LEAST_ONCE;
    	
        this.pendingTokens = Collections.synchronizedList(new LinkedList());
        this.currentHeaderContent = null;    	
    }
    
    /**
     * The body is empty, so every debug call in this class has no effect unless a subclass
     * overrides it.
     */
    protected void logDebug( String msg )
    {
    }
    
	/**
	 * Returns the owner's configuration. Destination mappings are read from here, not from
	 * splitterConfig.
	 */
	public IFileServiceConfiguration getServiceConfiguration()
	{
		return getOwnerServiceContextProvider().getConfiguration();
	}
	
    /**
	 * @return the initialContext
	 */
	public XQInitContext getContext() 
	{
		return getOwnerServiceContextProvider().getContext();
	}
	
    /**
     * Returns the result of the send the token triggers, or true when the token was only queued.
     * Example with getRecords() = 2 and no mappings: R1 is queued and true is returned. R2 fills
     * the batch, and both go out as one two-part message. A TRAILER with sendTrailer() off then
     * just empties the already empty list.
     */
    public boolean processCallback( IComponentCallbackToken callbackToken )
    {
    	// Clears any abort request left over from an earlier callback.
    	this.setAbortRequested(false);
    	
    	logDebug("Entered LineCountTextSplitterService.workCallback(...)"); 
    	
        // A missing or non-string type defaults to RECORD. The value is trimmed and then compared
        // ignoring case, so " header " counts as a header.
        String messageType = "RECORD";
        Object type = callbackToken.getTokenProperty("SonicESB_MessageType");
        if (type instanceof String)
        {
            messageType = ((String)type).trim();
        }
        List pendingTokensList = this.getPendingTokens();
        boolean handledRequest = true;
        
        if ("HEADER".equalsIgnoreCase(messageType))
        {
            // start/reset listening for segment of input
            logDebug("HEADER"); 
            // Drops the previous header before capturing a new one. This keeps an old header from
            // carrying into the next segment when includeHeaderInMessages is off.
            currentHeaderContent = null;            
            if (this.splitterConfig.getIncludeHeaderInMessages())
            {          	
                IDispatchableToken token = getDispatchableTokenFrom(callbackToken);
                boolean wrapInXML = this.splitterConfig.wrapInXML();
                // Binary content is never wrapped, even when XML wrapping is on.
                if (wrapInXML) wrapInXML = canWrapInXML( token.getContentType() );
                Object content = null;
                if (wrapInXML)
                {
                    String header = "<?xml version=\"1.0\"?>\n"; // sb always UTF-8 no matter internal java encoding??
                    // Wrapping uses the raw, untrimmed property. getXMLWrappedContent compares it
                    // exactly, so only an exact "HEADER" gets the header element.
                    String tokenType =(String) callbackToken.getTokenProperty("SonicESB_MessageType");
                    header += getXMLWrappedContent( token.getContent().toString(), tokenType );
                    content = header;
                } else
                {
                    content = token.getContent();
                }
                // Stored as a string so that each later message can carry it as a header value.
                currentHeaderContent = content.toString();
            }
            // The header joins any records still pending, so they are sent together in one batch.
            // If the header is not sent, those records are sent without it.
            if (this.splitterConfig.sendHeader())
            {
                pendingTokensList.add(callbackToken);                        
                handledRequest = sendPendingTokens(); // send & clearing list
            } else if (!pendingTokensList.isEmpty())
            {
                handledRequest = sendPendingTokens();
            }
        } else if ("TRAILER".equalsIgnoreCase(messageType))
        {
            // end segment of input
            logDebug("TRAILER"); 
            if (!pendingTokensList.isEmpty())
            {
                logDebug("There is at least one pending token"); 
                // something else already pending
                // check types
                IComponentCallbackToken pendingToken =  (IComponentCallbackToken)pendingTokensList.get(pendingTokensList.size()-1);
                // The last pending token's type decides whether the queue is flushed. A missing
                // type counts as RECORD, the same rule used for the incoming token.
                String pendingMessageType = "RECORD";
                Object pendingType = pendingToken.getTokenProperty("SonicESB_MessageType");
                if (pendingType instanceof String)
                {
                    pendingMessageType = ((String)pendingType).trim();
                }
                // When the last pending token is a trailer, nothing is sent here. Otherwise the
                // pending tokens are sent now and that send's result is discarded, so
                // handledRequest depends only on the trailer handling below.
                if ("TRAILER".equalsIgnoreCase(pendingMessageType))
                {
                    logDebug("Pending token is also trailer, so don't send yet"); 
                } else
                {
        	        logDebug("Pending token not a trailer, send pending tokens now"); 
                    // pending records ~ send
                    sendPendingTokens();
                }                
            }
            // With sendTrailer on, the trailer is sent in a batch of its own, or together with a
            // pending trailer kept above.
            if (this.splitterConfig.sendTrailer())
            {
                logDebug("Add and send trailer token"); 
                // add trailer
                pendingTokensList.add(callbackToken);
                handledRequest = sendPendingTokens(); // send & clearing list
            } else
            {
                // With sendTrailer off, anything still queued, such as a kept trailer, is dropped
                // without being sent.
                pendingTokensList.clear();
            }
        } else // RECORD
        {
            // adding lines of input segment
            logDebug("Not header, not trailer, then RECORD, add to pending list");
            pendingTokensList.add(callbackToken);
            // Example: with getRecords() = 3, the third record triggers the send and the list
            // starts empty again. A value of 1 or less sends every record on its own. The last
            // segment sends what is pending, so a last, shorter batch is not lost.
            if (pendingTokensList.size() >= this.splitterConfig.getRecords()
                || "true".equals(callbackToken.getTokenProperty(IComponentsConstants.PROPERTY_IS_LAST_OR_ONLY_SEGMENT)))
            {
                // Reached when the batch is full or when the token's last-or-only-segment property
                // equals the string "true". A Boolean true value does not match.
                logDebug("pending tokens: " + pendingTokensList.size() + " >= configRecords: " + this.splitterConfig.getRecords() + ", thus send pending tokens NOW");
                handledRequest = sendPendingTokens(); // send & clearing list OK
            }        	
        }     
        // Stays true when the token was only queued, or when a header or trailer was dropped
        // without a send.
        return(handledRequest);
    }
    
    /**
     * Returns the live list, not a copy, so changes made by callers affect the next batch.
     */
    public List getPendingTokens()
    {
    	return(this.pendingTokens);
    }
    
    /**
     * Returns false without dispatching when nothing is queued; otherwise it returns the result of
     * the chosen dispatch method. The list is cleared after either dispatch path, even a failed
     * one, so failed tokens are not retried.
     */
    protected boolean sendPendingTokens()
    {
        // assuming pendingTokensList is filled with records/messages/entities
        // then everything is ready and prepared to send/dispatch

    	logDebug("Entered sendPendingTokens()"); 
    	
        List pendingTokensList = this.getPendingTokens();
        if (null == pendingTokensList)
        {
        	logDebug("null == pendingTokensList, Exiting sendPendingTokens()"); 
            return(false);
        }
        if (pendingTokensList.isEmpty())
        {
        	logDebug("pendingTokensList.isEmpty(), Exiting sendPendingTokens()"); 
            return(false);
        }
        
        boolean validEnvelopes = false;
        List envelopeList = new LinkedList();

        IDestinationAddress [] fixedDestinations = null; // fixed destination
        
        // Fills envelopeList with destination arrays for the pending tokens and reports whether
        // they differ. The first entry serves as the common destination set.
        boolean addressProblem = fillAddressSets(envelopeList, getServiceConfiguration());
        if (envelopeList.size() > 0)
        {
        	fixedDestinations = (IDestinationAddress[])(envelopeList.get(0));
        }
        
        if (addressProblem) // variable destinations depending on the token properties
        {
	        logDebug("INDEPENDENT ADDRESSING (messages might have different destinations, using one envelope per message)"); 
        	// Each token becomes its own message, using envelopeList entry i for token i.
        	validEnvelopes = dispatchIndependentAddressing(splitterConfig, envelopeList);
        } else
        {
        	logDebug("COMMON ADDRESSING (all messages go to the same destinations, using one envelope)"); 
        	// All tokens go into one message, which is sent to the first token's destinations.
        	validEnvelopes = dispatchCommonAddressing(splitterConfig, fixedDestinations);
        }
        
        logDebug("Clearing pending tokens list"); 
        // Clearing comes after dispatch because both dispatch methods read the pending list.
        pendingTokensList.clear();    // prepared for new stuff
        logDebug("Exiting sendPendingTokens(), returning: " + validEnvelopes); 
         
        return(validEnvelopes);
    }
    
    /**
     * Falls back to the default array when the mapping yields null or no entries, so callers get
     * that array instead of null.
     */
    protected IDestinationAddress[] getDestinationAddressesFor( IComponentCallbackToken callbackToken )
    {
        IDestinationAddress [] specificDestinations = getServiceConfiguration().getDestinationsForToken(callbackToken);
        if (null == specificDestinations)
        {
            specificDestinations = getDefaultExitEndpointDestinations();
        } else if (specificDestinations.length <= 0)
        {
            specificDestinations = getDefaultExitEndpointDestinations();        	
        }
        return( specificDestinations );
    }
    
	/**
	 * An empty array here makes the dispatch methods fall back to one default envelope.
	 */
	protected IDestinationAddress[] getDefaultExitEndpointDestinations()
	{
        return( EMPTY_DESTINATIONS_ARRAY ); // use default exit endpoints     
	}
	
	/**
	 * Treats null and a zero-length array as the same empty set. Non-empty arrays must have equal
	 * lengths and are then compared as sets, so order is ignored: [A,B] matches [B,A]. Duplicates
	 * collapse: [A,A,B] matches [A,B,B], but [A,A] does not match [A,B].
	 */
	protected boolean sameAddressSet( IDestinationAddress[] addresses1, IDestinationAddress[] addresses2 )
	{
		if (null == addresses1)
		{
			if (null != addresses2)
			{
				return(addresses2.length <= 0);
			} else
			{
				return(true);
			}
		} 

		if (null == addresses2)
		{
			return(addresses1.length <= 0);
		}
		
		if (addresses1.length != addresses2.length)
		{
			return(false);
		}
		
        // TreeSet uses the comparator for equality, so two addresses that ADDRESS_COMPARATOR ranks
        // as equal count as one.
        Set addresses1Set = new TreeSet(IDestinationAddress.ADDRESS_COMPARATOR);
        Set addresses2Set = new TreeSet(IDestinationAddress.ADDRESS_COMPARATOR);
        for(int ii=0; ii<addresses1.length; ii++)
        {
        	addresses1Set.add(addresses1[ii]);
        	addresses2Set.add(addresses2[ii]);
        }
        return(addresses1Set.containsAll(addresses2Set) && addresses2Set.containsAll(addresses1Set));   	
	}
	
    /**
     * Returns true when at least two pending tokens resolve to different address sets. The pending
     * list must not be empty, since the first token is read at once. With no mappings, or with a
     * single token, one entry is added for the first token and false is returned. Otherwise one
     * entry is added per token, in list order.
     */
    protected boolean fillAddressSets( List envelopeList, IFileServiceConfiguration splitConfig )
    {
    	
    	List pendingTokensList = getPendingTokens();
		IComponentCallbackToken firstToken = ((IComponentCallbackToken)pendingTokensList.get(0));
		
        boolean addressProblem = false;
        IDestinationAddress [] fixedDestinations = null; // fixed destination
        
        // unroll pending tokens checking for variable destinations and keep track of
        // variable destinations foreach token

        if (splitConfig.getContentDestinationMappings().isEmpty() || (1 == pendingTokensList.size()))
        {
        	// everything fixed, same destinations
	        logDebug("No mappings, just fixed addresses"); 
			// The first token's lookup stands for the whole batch.
			IDestinationAddress [] specificDestinations = getDestinationAddressesFor(firstToken);
			fixedDestinations = specificDestinations;
			envelopeList.add(specificDestinations);
        } else
        {        
	        logDebug("At least ONE mapping");
	        
			IComponentCallbackToken lastToken = null;
	        
			IDestinationAddress [] lastDestinations = null;
			IDestinationAddress [] currentDestinations  = null;
			        
	        // With mappings and more than one token, envelopeList gets one entry for every token.
	        // Before any address difference is found, a token whose properties match its
	        // predecessor's reuses the predecessor's entry. Once a different address set is
	        // found, every following token gets its own lookup.
	        for (Iterator ii = pendingTokensList.iterator(); ii.hasNext();)
	        {
		        IComponentCallbackToken token = (IComponentCallbackToken)ii.next();
		        
		        // Example: tokens T1, T2, T3, where T2 has T1's properties and T3 maps elsewhere,
		        // give the entries D1 (lookup), D1 (reused) and D3 (lookup), and a true result. A
		        // T4 would then get its own lookup in the block below.
		        boolean currentTokenChangesEnvelope = false;
		        if (null != lastToken)
		        {
		        	// previous and current token exist
		        	if (!addressProblem && !sameProperties(token,lastToken))
		        	{
		        		// different properties, different mapping, different addresses 
		        		currentDestinations = getDestinationAddressesFor(token);
		        		// Tokens with different properties but equal address sets reuse the
		        		// previous array, so no difference is recorded.
		        		if (!sameAddressSet(lastDestinations, currentDestinations)) // different addresses
		        		{
		        			addressProblem = true;			        			
		        			// Marks that this token's entry has already been added, so the block
		        			// below does not add a second one.
		        			currentTokenChangesEnvelope = true;
		        		} else
		        		{ // same addresses
		        			currentDestinations = lastDestinations;
		        		}
		        		envelopeList.add(currentDestinations);
		        	} else if (!addressProblem)
		        	{
		        		// Same properties as the previous token, so its entry is repeated without
		        		// a lookup.
		        		envelopeList.add(lastDestinations);
		        	}

		        	// After the first difference, each later token is looked up and added here,
		        	// keeping exactly one entry per token.
		        	if (addressProblem && !currentTokenChangesEnvelope)
		        	{
		        		// get the current destinations
		        		currentDestinations = getDestinationAddressesFor(token);
		        		// create another envelope
		        		envelopeList.add(currentDestinations);
		        	}
		        } else
		        {
		        	// first token
		        	currentDestinations = getDestinationAddressesFor(token);
		        	envelopeList.add(currentDestinations);
		        }

		        // currentDestinations carries over unchanged when a token reuses its predecessor's
		        // entry, so lastDestinations stays correct.
		        lastToken = token;
		        // keep last destination addresses
				lastDestinations = currentDestinations;
	        }
        }
        return(addressProblem);
    }
    
    /**
     * Key counts must match, and then each of the current token's keys must have an equal value on
     * the last token, tested with the current value's equals. Used only to skip lookups, on the
     * basis that equal properties map to the same destinations.
     */
    protected boolean sameProperties( IComponentCallbackToken currentToken, IComponentCallbackToken lastToken )
    {
    	Set currentTokenKeys = currentToken.getExistingPropertyKeys();
    	Set lastTokenKeys = lastToken.getExistingPropertyKeys();
		if (currentTokenKeys.size() != lastTokenKeys.size())
		{
			return(false);
		}
		
		Object nameObj = null;
		Object currentValue = null;
		Object lastValue = null;
		
		for (Iterator jj=currentTokenKeys.iterator(); jj.hasNext();)
		{
			nameObj = jj.next();
			currentValue = currentToken.getTokenProperty((String)nameObj); 
			lastValue = lastToken.getTokenProperty((String)nameObj);
			if (!currentValue.equals(lastValue))
			{
				return(false);
			}
		}
		return(true);
    }
    
    /**
     * Builds and sends one single-part message per pending token, to the destinations at the same
     * index in envelopeList. Returns true once the loop finishes, even when some dispatches failed
     * or tokens were skipped. Returns false only if a message exception ends the loop.
     */
    protected boolean dispatchIndependentAddressing( ISplitterServiceConfigurationBase splitGlobalConfig, List envelopeList )
    {
        boolean validEnvelopes = false;

        List pendingTokensList = this.getPendingTokens();
        
        XQServiceContext serviceContext = this.ownerServiceContextProvider.getCurrentServiceContext();
        XQMessageFactory msgFactory = getContext().getMessageFactory();
        XQDispatch dispatch = getContext().getDispatcher();
	        try
	        {
                // When headers are included but none was captured, messages get an empty header,
                // wrapped as an XML header element when wrapping is on.
                String recordHeader = this.currentHeaderContent;
                if (splitGlobalConfig.getIncludeHeaderInMessages() && (null == recordHeader))
                {
                    recordHeader = "";
                    if (splitGlobalConfig.wrapInXML())
                    {
                        recordHeader = "<?xml version=\"1.0\"?>\n" + getXMLWrappedContent(recordHeader, "HEADER");
                    }                	
                }
                
                // for each pending token there is one message
                int pendingSize = pendingTokensList.size();
                int envelopeListSize = envelopeList.size();

                // The index loop keeps token i paired with envelopeList entry i, and a skipped
                // token does not shift that pairing.
                for( int ii=0; ii<pendingSize; ii++ )
                {
		        	IComponentCallbackToken callbackToken = (IComponentCallbackToken)pendingTokensList.get( ii );
			        IDispatchableToken token = getDispatchableTokenFrom(callbackToken);
			        if (null == token)
			        {
			            // Tokens that cannot be adapted to a dispatchable token produce no
			            // message.
			            continue;
			        }
			        
	                /* input constants */
	                XQMessage inMessage = null;
                    XQEnvelope inputEnvelope = null;
	
	                /* output variables */
	                XQMessage outMessage = null;
	                XQEnvelope targetedEnvelope = null, endpointEnvelope = null;
	
	                /* create output message */
            		outMessage = msgFactory.createMessage();
	                boolean wrapInXML = splitGlobalConfig.wrapInXML();
	                if (wrapInXML)
	                {
	                    String contentType = token.getContentType();
		                // A binary content type turns wrapping off for this token only.
		                wrapInXML = canWrapInXML(contentType);
	                    
	                    if (!wrapInXML)
	                    {
			                	logDebug("invalid content type for XML wrapping: " + contentType);
	                    }
	                }
	                
                
	                String tokenType =(String) callbackToken.getTokenProperty("SonicESB_MessageType");
	                Object content = null;	                
	                if (wrapInXML)
	                {
	                    String encoding = "UTF-8";
	                    Object enc = callbackToken.getTokenProperty("SonicESB_CharsetEncoding");
	                    if (enc instanceof String)
	                    {
	                        encoding = (String) enc;
	                    }
	
	                    content = "<?xml version=\"1.0\"?>\n";

	                    // The XML declaration is followed by the wrapped segment; for a RECORD
	                    // token that is a record element inside splitSegment.
	                    content += getXMLWrappedContent(token.getContent().toString(), tokenType);
	
	                } else
	                {
	                    content = token.getContent();
	                }

            		outMessage.addPart(
            				outMessage.createPart(
            						content,
            						token.getContentType()
                            	)
                            );

			        // Every non-null token property becomes a message header.
			        setHeaderPropertiesFromToken( token, outMessage );
	                
	                /* copy the global mapping header to new output message */
                    if (splitGlobalConfig.getIncludeHeaderInMessages())
                    {
            		    // The same header text goes on every message of the batch.
            		    outMessage.setHeaderValue("SonicESB_RecordHeader", recordHeader);
                    }
                    
		        	IDestinationAddress [] specificDestinations = null; // fixed destination
			        // Without a matching entry the destinations stay null, and the message falls
			        // back to the default envelope below.
			        if (ii < envelopeListSize )
			        {
						specificDestinations = (IDestinationAddress[])(envelopeList.get(ii));
			        }

					XQEnvelopeFactory envelopeFactory = getContext().getEnvelopeFactory();
		
					targetedEnvelope = null;
					endpointEnvelope = null;
					// create envelope foreach message
					
		            int addressCount = 0;
		            int failedAddressCount = 0;
					
					if (specificDestinations != null)
					{
						for( int mm=0; mm<specificDestinations.length; mm++ )
						{
		                    IDestinationAddress destAddress = specificDestinations[mm];
		                        
		                    // All exit destinations share one default envelope, however many of
		                    // them appear.
		                    if (destAddress.isExit())
		                    {
		                    	if (endpointEnvelope == null)
		                        {
		                        	endpointEnvelope = envelopeFactory.createDefaultEnvelope();
		                        }
		                        addressCount++;
		                    } else
		                    {
		                        XQAddress epAddress = null;
		                        
		                        try
		                        {
		                            // A lookup that throws or returns null counts as a failed
		                            // address and is skipped.
		                            epAddress = createAddressFor( destAddress );
		                        } catch (XQAddressNotFoundException e)
		                        {
		                            logDebug( "could not generate address for destination: " + destAddress.toString() );
		                            e.printStackTrace();
		                        }
		                        if( epAddress != null )
		                        {	
		                        	if (targetedEnvelope == null)
		                        	{
		                        		// The first resolved address creates the targeted envelope
		                        		// and later ones are added to it, so one envelope reaches
		                        		// all of them.
		                        		targetedEnvelope = envelopeFactory.createTargetedEnvelope( epAddress );
		                        	} else
		                        	{
		                        		targetedEnvelope.addAddress(epAddress);
		                        	}
		                        	addressCount++;
		                        } else
		                        {
		                        	failedAddressCount++;
		                        }
		                    }
		                }
					}
			        // When neither envelope exists and no lookup failed, as with an empty
			        // destination array, the message goes to the default envelope. When lookups
			        // failed, the message is not sent.
			        if ((targetedEnvelope == null) && (endpointEnvelope == null))
			        {
			        	if (failedAddressCount == 0)
			        	{
				            boolean exitIsAllowed = true;
				            if (exitIsAllowed)
				            {
				                endpointEnvelope = envelopeFactory.createDefaultEnvelope();
				            } else
				            {
				                logDebug("cannot send messages: no destinations specified");
				            }
			        	} else
			        	{
			                logDebug("cannot send messages: no valid destinations specified");
			        	}
			        }
			        
                    // A token with both exit and named destinations is sent in both envelopes.
                    if (endpointEnvelope != null)
                    {
	                    endpointEnvelope.setMessage(outMessage);
	                    if (targetedEnvelope != null)
	                    {
	                        // the targeted envelope gets its own copy of the message
	                        outMessage = (XQMessage)((XQCloneable)outMessage).clone();
	                    }
	                }

                    if (targetedEnvelope != null)
                    {
	                    targetedEnvelope.setMessage(outMessage);
	                }
                    
                    /* dispatch the outbound envelope(s) */
                    try
                    {
                        // The default envelope goes to the service context's outgoing list when a
                        // context exists. Setting it to null afterwards prevents a second, direct
                        // dispatch below.
                        if ( (serviceContext != null) && (endpointEnvelope != null))
                        {
                            serviceContext.addOutgoing( endpointEnvelope );
                          	endpointEnvelope = null;
                        }
                        
                        if (endpointEnvelope != null)
                        {
        	                logDebug("no service context for outbox envelope - dispatching instead");
                        	// Without a service context, the default envelope is dispatched
                        	// directly with the configured QoS.
                        	dispatch.dispatch( endpointEnvelope, getQoS() );
                        }

        		    	if (targetedEnvelope != null)
        		    	{
        		    		dispatch.dispatch( targetedEnvelope, getQoS() );
        		    	}
                    }
            		catch (XQDispatchException e)
            		{
            			// A dispatch failure is logged, and the loop continues with the next
            			// token.
            			logDebug("FAILED to dispatch");
            			e.printStackTrace();
            		}
		        }
		        // Set after all tokens have been handled, regardless of any dispatch failures.
		        validEnvelopes = true;
	        }
	        catch (XQMessageException e1)
	        {
		    	e1.printStackTrace();
	        }

        return(validEnvelopes);
    }
    
    
    /**
     * Maps a destination's type, trimmed and compared ignoring case, to an address. endpoint,
     * service and process use the destination name, and reply_to uses the factory's reply-to
     * address. exit uses the first address of the current input envelope, or null when it has
     * none. Any other type throws FileServicesException, and callers treat a null result as a
     * failed address.
     */
    protected XQAddress createAddressFor( IDestinationAddress destAddress )
    throws XQAddressNotFoundException
    {
    	if (null != destAddress)
    	{
    		logDebug("Entered createAddressFor with address: " + destAddress.getType() + ":" + destAddress.getName());
    	} else
    	{
    		logDebug("Entered createAddressFor with address: NULL");
    	}
    	
        XQAddressFactory addressFactory = getContext().getAddressFactory();

        String type = destAddress.getType();
        
        XQAddress address = null;

        if ("endpoint".equalsIgnoreCase(type.trim()))
        {
        	logDebug("Creating address for endpoint :" + destAddress.getName());
            address = addressFactory.createEndpointAddress(destAddress.getName());
        } else if ("service".equalsIgnoreCase(type.trim()))
        {
        	logDebug("Creating address for service :" + destAddress.getName());
            address = addressFactory.createServiceAddress(destAddress.getName());
        } else if ("process".equalsIgnoreCase(type.trim()))
        {
        	logDebug("Creating address for process :" + destAddress.getName());
            address = addressFactory.createProcessAddress(destAddress.getName());
        } else if ( "reply_to".equalsIgnoreCase(type.trim()))
        {
        	logDebug("Creating address for reply_to :" + destAddress.getName());
            address = getContext().getAddressFactory().getReplyToAddress(); // address (perspective) of input endpoint
        } else if ("exit".equalsIgnoreCase(type.trim()))
        {        	
            if (getCurrentEnvelope().getAddresses().hasNext())
            {
                address = (XQAddress)getCurrentEnvelope().getAddresses().next(); // address (perspective) of current (input) endpoint
            }
        } else
        {
            throw new FileServicesException("Invalid destination type: " + type);
        }
        if (null == address)
        {
        	logDebug("Will return NULL address");
        } else
        {
        	logDebug("Will NOT null address");
        }

        logDebug("Exiting createAddressFor");
        return( address );
    }


    
    /**
     * Packs every pending token into one multi-part message and sends it to specificDestinations.
     * Returns true only when every dispatch call succeeded. A message-building error, or no
     * envelope at all combined with a failed lookup, returns false before anything is sent.
     */
    protected boolean dispatchCommonAddressing( ISplitterServiceConfigurationBase splitGlobalConfig, IDestinationAddress [] specificDestinations )
    {
        boolean validEnvelopes = false;

        List pendingTokensList = this.getPendingTokens();
        
                /* input constants */
                XQMessage inMessage = null;
                XQEnvelope inputEnvelope = null;

                /* output variables */
                XQMessage outMessage = null, logMessage = null;
                XQEnvelope targetedEnvelope = null, endpointEnvelope = null;

                XQMessageFactory msgFactory = getContext().getMessageFactory();
                /* create output message */
        		outMessage = msgFactory.createMessage();        		        

	            try
	            {           	
                    // Uses the same empty-header fallback as the per-token path.
                    String recordHeader = null;
                    recordHeader = this.currentHeaderContent;
                    if (splitGlobalConfig.getIncludeHeaderInMessages() && (null == recordHeader))
                    {
                        recordHeader = "";
                        if (splitGlobalConfig.wrapInXML())
                        {
                            recordHeader = "<?xml version=\"1.0\"?>\n" + getXMLWrappedContent(recordHeader, "HEADER");
                        }                	
                    }

                    logDebug("About to iterate through pending tokens: " + pendingTokensList.size() + " :");
                    // Iterates the live pending list; sendPendingTokens clears it only after this
                    // method returns.
                    for( Iterator it=pendingTokensList.iterator(); it.hasNext(); )
                    {
                    	logDebug("A token");
			        	IComponentCallbackToken callbackToken = (IComponentCallbackToken)it.next();
				        IDispatchableToken token = getDispatchableTokenFrom(callbackToken);
				        if (null == token)
				        {
				        	logDebug("Internal Error: Unable to get DispatchableToken, skipping token");
				            continue;
				        }
		                boolean wrapInXML = splitGlobalConfig.wrapInXML();
		                if (wrapInXML)
		                {
		                    String contentType = token.getContentType();
		                	wrapInXML = canWrapInXML(contentType);
		                    if (!wrapInXML)
		                    {
			                	logDebug("invalid content type for XML wrapping: " + contentType);
		                    }
		                }
		                
		                Object content = null;
		                if (wrapInXML)
		                {
		                    String encoding = "UTF-8";
		                    Object enc = callbackToken.getTokenProperty("SonicESB_CharsetEncoding");
		                    if (enc instanceof String)
		                    {
		                        encoding = (String) enc;
		                    }
	
		                    String header = "<?xml version=\"1.0\"?>\n"; // sb always UTF-8 no matter internal java encoding??
		                    String tokenType =(String) callbackToken.getTokenProperty("SonicESB_MessageType");
		                    header += getXMLWrappedContent(token.getContent().toString(), tokenType);
		                    content = header;
		                } else
		                {
		                	content = token.getContent();
		                }
	
		                String contentType = token.getContentType();
		                
        	            outMessage.addPart(
        	            		outMessage.createPart(
    	            				content,
    	            				contentType
                                )
                                );

                        // All tokens write headers onto the same message, so for a key present on
                        // several tokens the last token's value remains.
                        setHeaderPropertiesFromToken( token, outMessage );
        	                
	                	/* copy the global mapping header to new output message */
	
	                    if (splitGlobalConfig.getIncludeHeaderInMessages())
	                    {
	                    	// Written once per token with the same value, which gives the same
	                    	// result as a single write.
	                    	outMessage.setHeaderValue("SonicESB_RecordHeader", recordHeader);
	                    }
	                    logDebug("Added part to message: Type:" + contentType + ", Content:\n" + content );
	                    logDebug("----End content");
	                }

                    // Runs after the loop so that the first token's segment index replaces the
                    // value the last token left. The last-or-only flag comes from the last token.
                    setSpecialMessagePropertiesFromPendingTokens(outMessage);

                } catch (XQMessageException ex1)
                {
                	logDebug("Fatal error during message set up");
                	logDebug("XQMessageException: " + ex1.getMessage());
		            ex1.printStackTrace();
		            // Nothing is sent if building the message throws.
		            return(false);
                }

				XQEnvelopeFactory envelopeFactory = getContext().getEnvelopeFactory();
	
				targetedEnvelope = null;
				endpointEnvelope = null;
	            int addressCount = 0;
	            int failedAddressCount = 0;
				
				if (specificDestinations != null)
				{
					for( int mm=0; mm<specificDestinations.length; mm++ )
					{
	                    IDestinationAddress destAddress = specificDestinations[mm];
	                        
	                    if (destAddress.isExit())
	                    {
	                    	if (endpointEnvelope == null)
	                        {
	                        	endpointEnvelope = envelopeFactory.createDefaultEnvelope();
	                        }
	                        addressCount++;
	                    } else
	                    {
	                        XQAddress epAddress = null;
	                        
	                        try
	                        {
	                            epAddress = createAddressFor( destAddress );
	                        } catch (XQAddressNotFoundException e)
	                        {
	                            logDebug( "could not generate address for destination: " + destAddress.toString() );
	                            e.printStackTrace();
	                        }
	                        if( epAddress != null )
	                        {	
	                        	if (targetedEnvelope == null)
	                        	{
	                        		targetedEnvelope = envelopeFactory.createTargetedEnvelope( epAddress );
	                        	} else
	                        	{
	                        		targetedEnvelope.addAddress(epAddress);
	                        	}
	                        	addressCount++;
	                        } else
	                        {
	                        	failedAddressCount++;
	                        }
	                    }
	                }
				}
		        // Same fallback as the per-token path, except that failed lookups end the method
		        // with false instead of skipping a single message.
		        if ((targetedEnvelope == null) && (endpointEnvelope == null))
		        {
		        	if (failedAddressCount == 0)
		        	{
			            boolean exitIsAllowed = true;
			            if (exitIsAllowed)
			            {
			                endpointEnvelope = envelopeFactory.createDefaultEnvelope();
			            } else
			            {
			                logDebug("cannot send messages: no destinations specified");
			                return(false);
			            }
		        	} else
		        	{
		                logDebug("cannot send messages: no valid destinations specified");
		                return(false);
		        	}
		        }

                if (endpointEnvelope != null)
                {
                    endpointEnvelope.setMessage(outMessage);
                    if (targetedEnvelope != null)
                    {
                        // the targeted envelope gets its own copy of the message
                        outMessage = (XQMessage)((XQCloneable)outMessage).clone();
                    }
                }
                if (targetedEnvelope != null)
                {
                    targetedEnvelope.setMessage(outMessage);
                }

                XQDispatch dispatch = null;
                XQServiceContext serviceContext = null;

                dispatch = getContext().getDispatcher();
                serviceContext = this.ownerServiceContextProvider.getCurrentServiceContext();

                /* dispatch the outbound envelope(s) */
                try
                {
                    if ( (serviceContext != null) && (endpointEnvelope != null))
                    {
                        serviceContext.addOutgoing( endpointEnvelope );
                      	endpointEnvelope = null;
                    }
                    
                    if (endpointEnvelope != null)
                    {
    	                logDebug("no service context for outbox envelope - dispatching instead");
    		        	dispatch.dispatch( endpointEnvelope, getQoS() );
                    }

    		    	if (targetedEnvelope != null)
    		    	{
    		        	dispatch.dispatch( targetedEnvelope, getQoS() );
    		    	}
    		    	// Reached only when no dispatch call threw.
    		    	validEnvelopes = true;
                } catch (XQDispatchException ex1)
                {
	            	logDebug("FAILED to dispatch");
    		        ex1.printStackTrace();
                }

        return(validEnvelopes);
    }
    
    
    /**
	 * @return the initialContext
	 */
	public XQInitContext getInitialContext() 
	{
		// Delegates to the owner. The factories and dispatcher used in this class come from
		// getContext instead.
		return getOwnerServiceContextProvider().getInitialContext();
	}
	
    /**
	 * @return the currentEnvelope
	 */
	public XQEnvelope getCurrentEnvelope() 
	{
		// Envelope the owner is processing. createAddressFor reads its addresses for exit
		// destinations, and getCurrentMessage reads its message.
		return getOwnerServiceContextProvider().getCurrentEnvelope();
	}
	
    protected boolean isCurrentEnvelopeIsLastOrOnly()
	{
		return(getOwnerServiceContextProvider().isCurrentEnvelopeIsLastOrOnly());
	}
    
    /**
     * Returns null when the owner has no current envelope.
     */
    public XQMessage getCurrentMessage()
    {
        XQMessage inMessage = null;
        
        // extract the message from the incoming envelope
        XQEnvelope inputEnvelope = getCurrentEnvelope();
        if (null == inputEnvelope)
        {
            return(null);
        }
        
        inMessage = inputEnvelope.getMessage();

        return(inMessage);
    }

    
    /**
     * Tries a direct cast, then an adapter lookup. Returns null when neither yields a dispatchable
     * token, and the dispatch methods skip such tokens.
     */
    protected IDispatchableToken getDispatchableTokenFrom( IComponentCallbackToken callbackToken )
    {
        IDispatchableToken token = null;
        if (callbackToken instanceof IDispatchableToken)
        {
            token = (IDispatchableToken) callbackToken;
        } else if (callbackToken instanceof IAdaptableClass)
        {
            Object adaptableObj = ((IAdaptableClass)callbackToken).getAdapter( IDispatchableToken.class );
            if (adaptableObj instanceof IDispatchableToken)
            {
                token = (IDispatchableToken) adaptableObj;
            }
        }
        return(token);
    }
    
    
	/**
	 * Only the content type "binary", in any letter case, prevents wrapping. A null content type
	 * allows it.
	 */
	protected boolean canWrapInXML(String contentType)
	{
		return(!"binary".equalsIgnoreCase(contentType));		
	}
    
    /**
     * Wraps one escaped segment in a splitSegment element with a header, trailer or record child.
     * Type matching here is exact and case-sensitive, so "Header" or null produce a record
     * element. Example: content a with type TRAILER gives splitSegment holding a newline, a tab,
     * and then a trailer element with the escaped content.
     */
    protected String getXMLWrappedContent( String plainContent, String messageType )
    {
        StringBuffer transformed = new StringBuffer("<splitSegment>");
                                
        if ("HEADER".equals(messageType))
        {
            transformed.append("\n\t<" + "header" + ">" + XMLUtils.escapeElementContent(plainContent) + "</" + "header" + ">");
        } else if ("TRAILER".equals(messageType))
        {
            transformed.append("\n\t<" + "trailer" + ">" + XMLUtils.escapeElementContent(plainContent) + "</" + "trailer" + ">");
        } else
        {
            transformed.append("\n\t<" + "record" + ">" + XMLUtils.escapeElementContent(plainContent) + "</" + "record" + ">");
        }
        transformed.append("</splitSegment>");
        return(transformed.toString());        
    }
    
    /**
     * Copies each non-null token property to a message header. A property the message rejects is
     * skipped, so the rest are still copied, and a null key set copies nothing.
     */
    protected void setHeaderPropertiesFromToken( IDispatchableToken token, XQMessage outMessage )
    {
        Set pendingHeaderKeys = token.getExistingPropertyKeys();

		logDebug("About to set header properties on message");
        if (null != pendingHeaderKeys)
        {
            Object headerName = null;
            Object headerValue = null;
            for (Iterator jj=pendingHeaderKeys.iterator(); jj.hasNext();)
            {
            	headerName = jj.next();
            	headerValue = token.getTokenProperty((String)headerName);
            	if (null != headerValue)
            	{
					logDebug("Property " + headerName + ", value: " + headerValue.toString() );
                    try
                    {
                        outMessage.setHeaderValue((String)headerName, headerValue);
                    } catch ( com.bradetec.xq.XQMessageException e)
                    {
						logDebug("UNABLE TO SET HEADER: " + e.getMessage() );
                    }
            	} else
            	{
					logDebug("Property " + headerName + ", value: NULL" );
            	}
            }
        }
        logDebug("Done to set header properties on message");
    }

    /**
     * Sets the segment index from the first pending token and the last-or-only flag from the last
     * pending token, so a batched message carries where the batch starts and whether it ends the
     * input. Each value is set only when its token can be adapted and the value has a supported
     * header type.
     */
    protected void setSpecialMessagePropertiesFromPendingTokens( XQMessage targetMessage )
    {
    	if (null == targetMessage)
    	{
			logDebug("null == message, Exiting setSpecialMessagePropertiesFromPendingTokens()"); 
    		return;
    	}
    	List pendingTokensList = getPendingTokens();
    	if (null == pendingTokensList)
    	{
			logDebug("null == pendingTokensList, Exiting setSpecialMessagePropertiesFromPendingTokens()"); 
    		return;
    	}
    	if (pendingTokensList.isEmpty())
    	{
			logDebug("pendingTokensList.isEmpty(), Exiting setSpecialMessagePropertiesFromPendingTokens()"); 
    		return;
    	}
    	
		IComponentCallbackToken firstPendingToken = null;
    	IDispatchableToken firstPendingTokenInGroup = null;
    	IDispatchableToken lastPendingTokenInGroup = null;
    	String specialProperty = null;
    	Object propertyValue = null;
    	
        firstPendingToken = (IComponentCallbackToken)pendingTokensList.get(0);
        firstPendingTokenInGroup = getDispatchableTokenFrom(firstPendingToken);
        lastPendingTokenInGroup = getDispatchableTokenFrom(((IComponentCallbackToken)pendingTokensList.get((pendingTokensList.size()-1))));
 
        if (null != firstPendingTokenInGroup)
        {
        	specialProperty = "SonicESB_SegmentIndex"; // application/optional from first property from list
        	propertyValue = firstPendingTokenInGroup.getTokenProperty(specialProperty);
        	if (isValidMessageHeader(propertyValue))
        	{
				try
				{
					targetMessage.setHeaderValue(specialProperty, propertyValue);
				} catch (XQMessageException e)
				{
					e.printStackTrace();
				}
        	}
        }
        
        if (null != lastPendingTokenInGroup)
        {
        	specialProperty = "SonicESB_IsLastOrOnlySegment"; // application/optional from last property from list
        	propertyValue = lastPendingTokenInGroup.getTokenProperty(specialProperty);
        	if (isValidMessageHeader(propertyValue))
        	{
				try
				{
					targetMessage.setHeaderValue(specialProperty, propertyValue);
				} catch (XQMessageException e)
				{
					e.printStackTrace();
				}
        	}
        }
    }
    
    /**
     * Accepts only String, Integer, Double, Float and Boolean values, so a Long or a null is
     * rejected.
     */
    protected boolean isValidMessageHeader( Object property )
    {
    	if(null == property)
    	{
    		return(false);
    	}
    	
    	return( 
    			(property instanceof String)
    			|| (property instanceof Integer)
    			|| (property instanceof Double)
    			|| (property instanceof Float)
    			|| (property instanceof Boolean)
    	);
    }
	
	/**
	 * @return the splitterConfig
	 */
	public ISplitterServiceConfigurationBase getSplitterConfig() 
	{
		return splitterConfig;
	}

	/**
	 * @return the ownerServiceContextProvider
	 */
	public IServiceContextProvider getOwnerServiceContextProvider()
	{
		return ownerServiceContextProvider;
	}
	
	/**
	 * Replacing the provider changes the context, the configuration and the service context used
	 * by all later sends.
	 */
	public void setOwnerServiceContextProvider( IServiceContextProvider ownerServiceContextProvider )
	{
		this.ownerServiceContextProvider = ownerServiceContextProvider;
	}

	/**
	 * Drops queued tokens and the captured header without sending them.
	 */
	public void clearProcessInfo()
	{
		this.getPendingTokens().clear();
        this.currentHeaderContent = null; 		
	}
	
	/**
	 * @param splitterConfig the splitterConfig to set
	 */
	public void setSplitterConfig( ISplitterServiceConfigurationBase splitterConfig ) 
	{
		// Takes effect at the next callback, since the batching and wrapping checks read this
		// field each time.
		this.splitterConfig = splitterConfig;
	}

	/**
	 * @return the currentHeaderContent
	 */
	public String getCurrentHeaderContent()
	{
		return currentHeaderContent;
	}
	/**
	 * @param currentHeaderContent the currentHeaderContent to set
	 */
	public void setCurrentHeaderContent(String currentHeaderContent)
	{
		this.currentHeaderContent = currentHeaderContent;
	}

    /**
     * This method requests the current process to be aborted.
    */
	public void abort()
    {
		// Only sets the flag. The next processCallback clears it again at its start.
		this.setAbortRequested(true);
    }
	
	/**
	 * Reads and writes of the flag are synchronized on abortLock so that other threads see the
	 * latest value.
	 */
	protected boolean isAbortRequested()
	{
		synchronized(this.abortLock)
		{
			return(this.isAbortRequested);
		}
	}
	
	protected void setAbortRequested( boolean value )
	{
		synchronized(this.abortLock)
		{
			this.isAbortRequested = value;
		}		
	}
	
    /**
     * Falls back to at-least-once after setQoS(null).
     */
    public XQQualityofService getQoS()
    {
    	if (null == this.QoS)
    	{
    		this.QoS = XQQualityofService.AT_LEAST_ONCE;
    	}
        return(this.QoS);
    }
	
    public void setQoS( XQQualityofService value )
    {
    	this.QoS = value;
    }
}
