package com.bradetec.xq.service.files.pickup;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.service.files.IDestinationAddress;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.pickup.IFilePickupComponentConfiguration;
import com.bradetec.xq.service.files.impl.MessageHandlerEvent;

/**
 * Handler whose processing thread runs the first component repeatedly on a fixed interval instead
 * of once per incoming envelope.
 */
public class PickupPollingRequestHandler extends PickupMessageRequestHandlerThreaded {
	
	/**
	 * Seconds between polls, converted to milliseconds before sleeping. It stays 0 unless set, and
	 * 0 means no pause between cycles.
	 */
	protected int pollingInterval;

	/**
	 * Default constructor
	 * 
	 */
	public PickupPollingRequestHandler() {
		super();
	}

	/**
	 * @param log XQLog to use by this MessageHandler
	 */
	public PickupPollingRequestHandler( XQLog log ) {
		super( log );
	}

	/**	
	 * @return the interval for polling - seconds
	 */
	public int getPollingInterval() {
		return pollingInterval;
	}


	/**
	 * @param _pollingInterval the seconds to set as the override to the default in the configuration
	 */
	public void setPollingInterval( int _pollingInterval ) {
		pollingInterval = _pollingInterval;
	}
   
	/**
	 * Runs only component 0, with no envelope. A null or empty component list returns false
	 * without running anything. The runnable ignores the result.
	 */
	protected boolean processPolling() {
		logDebug( "Entered PickupPollingRequestHandler.processPolling(XQEnvelope envelope)" );

		boolean returnValue = false;

		if ( null == componentEntries ) {
			logDebug( "Exited PickupPollingRequestHandler.processPolling(XQEnvelope envelope), returning " + false +", null componentEntries" );
			return false;
		} else if ( componentEntries.isEmpty() ) {
			logDebug( "Exited PickupPollingRequestHandler.processPolling(XQEnvelope envelope), returning " + false +", empty componentEntries" );
			return false;
		} else {
			logDebug( "About to run component index: 0" );
			returnValue = runComponent( 0,  null );
		}
		
		logDebug( "Exited PickupPollingRequestHandler.processPolling(XQEnvelope envelope), returning:" + String.valueOf( returnValue ) );

		return returnValue;
	}	

	/**
	 * Method createProcessingRunnable - factory method for creation of appropriate threads
	 * 
	 * @return IProcessingRunnable
	 * 
	 * @sonicesb.note
	 */
	protected IProcessingRunnable createProcessingRunnable() {
		// Factory hook that makes this handler's thread the polling loop below.
		return new PollingProcessingRunnable();
	}
	
	
	protected IDestinationAddress[] getDefaultExitEndpointDestinations()  {
		return super.getDefaultExitEndpointDestinations();
	}
	
	/**
	 * protected method createAddressFor - responsible for generating an XQAddress instance for each
	 * IDestinationAddress received
	 * 
	 * @param _destination IDestinationAddress
	 * @return XQAddress
	 * @throws XQAddressNotFoundException
	 * 
	 * @sonicesb.note
	 */
	protected XQAddress createAddressFor( IDestinationAddress _destination ) throws XQAddressNotFoundException {
		return super.createAddressFor(_destination);
	}
	
	/**
	 * Method performAdditionalComponentConfigInitialization - Specific override for Pickup handler based on
	 * Pickup Components
	 * 
	 * @param _componentIndex
	 * @param _componentConfig
	 * @sonicesb.note
	 */
	protected void performAdditionalComponentConfigInitialization( int _componentIndex, IComponentConfiguration _componentConfig ) {
		super.performAdditionalComponentConfigInitialization( _componentIndex, _componentConfig );
		
		// Every pickup component configuration is marked as used for polling, after the base
		// pickup-specific initialization.
		if ( _componentConfig instanceof IFilePickupComponentConfiguration ) {
			((IFilePickupComponentConfiguration)_componentConfig).setBeingUsedForPolling( true );
		}
	}
	   
	
	/**
	 * @sonicesb.note
	 * Processing runnable that drives the polling: it repeatedly runs the first
	 * component and then waits for the polling interval, until a cancel is requested
	 *
	 */
	public class PollingProcessingRunnable implements IProcessingRunnable {
        
        /**
		 * Not used by the polling runnable
		 * @param _timeout long
		 */
		public void setTimeout(long _timeout) {
		}
		
		/**
		 * Method doWait
		 * Causes the current thread to sleep for the specified number of milliseconds.
		 * 
		 * @param _waitMillis long - number of milliseconds to wait
		 * 
		 * @sonicesb.note
		 */
		protected void doWait (long _waitMillis) {

			logDebug("POLLING: About to wait " + _waitMillis + " milliseconds" );

	        // An interrupt only ends the sleep early. The loop goes on, and a cancel is seen at
	        // the next cycle check.
	        try {
	            Thread.sleep(_waitMillis);	            
	        } catch (InterruptedException ie) {
	        }
	        logDebug("POLLING: done waiting " + _waitMillis + " milliseconds" );

		}
        

		/**
	     * Method run
	     * 
		 * Polls by running the first component, then waits pollingInterval seconds,
		 * until a cancel run is requested
		 * 
		 * @sonicesb.note
		 */

		public void run() {
	        
			logDebug( "POLLING: Started POLLING THREAD" );

			boolean lastEnvelope = false;
			boolean cancelled = false;
			boolean failed = false;
	        
			logDebug( "POLLING: About to call setRunningAndAvailableForEnvelopeProcessing(true);" );

	        // The handler is marked running before the first poll.
	        setRunningAndAvailableForEnvelopeProcessing( true );

			logDebug( "POLLING: Done with call setRunningAndAvailableForEnvelopeProcessing(true);" );

			logDebug("POLLING: About to start processing while loop" );

	        while ( !lastEnvelope ) {
	        	
				logDebug("P_THREAD: Starting while cycle" );
	        	// Cancel is checked once per cycle. A request made during a poll therefore takes
	        	// effect only after that poll and its full wait have finished.
	        	if ( !isCancelRunRequested() ) {

					currentEnvelope = null;

					if ( lastEnvelope )  {
		    	        logDebug("POLLING: Last or only envelope, will exit after processing envelope" );
		    	        logDebug( "POLLING: About to call setRunningAndAvailableForEnvelopeProcessing(false);" );
		    	        setRunningAndAvailableForEnvelopeProcessing( false );
		    	        logDebug( "POLLING: Done call setRunningAndAvailableForEnvelopeProcessing(false);" );
					}
					logDebug( "POLLING: About to call processPolling()" );
	
					processPolling();

					// Seconds to milliseconds; for example, a pollingInterval of 30 sleeps 30000
					// ms.
					doWait( (1*1000) * pollingInterval );

					logDebug( "POLLING: Ended while cycle" );
	    		} else {

					logDebug( "POLLING: Cancel requested" );

					logDebug( "POLLING: About to call setRunningAndAvailableForEnvelopeProcessing(false);" );
	    	        setRunningAndAvailableForEnvelopeProcessing( false );
	    	        logDebug( "POLLING: Done with call setRunningAndAvailableForEnvelopeProcessing(false);" );

	    	        logDebug( "POLLING: About to call doCancelRun();" );

		            // Running is set false before doCancelRun, so the handler no longer reports
		            // itself available while the cancel is carried out.
		            doCancelRun(); 
		            
		            logDebug( "POLLING: Done with call doCancelRun();" );
		            
		            cancelled = true;
		            
		            logDebug( "POLLING: About to exit while loop" );
		            
		            break;
	    		}			
	    		
	        }
			logDebug( "POLLING: Exited processing while loop" );

			logDebug("POLLING: About to call setCancelRunRequested(false);" );

	        // The cancel flag is cleared after the loop, so a later run does not stop at once.
	        setCancelRunRequested( false ); 
	        
			logDebug( "POLLING: Done with call setCancelRunRequested(false);" );
	        
	        // Event code 8 is fired after a cancel, and 9 or 10 otherwise. Listeners tell the
	        // outcomes apart by these codes.
	        if ( cancelled ) {
	            fireHandlerEvent( new MessageHandlerEvent( 	MessageHandlerEvent.EVENT_EXIT_RUN_THREAD_CANCELED_RUN,
									  				  	  	PickupPollingRequestHandler.this ) );	        	
	        } else if ( failed ) {
	            fireHandlerEvent( new MessageHandlerEvent( 	9,
									  				  	  	PickupPollingRequestHandler.this ) );	        	
	        } else {
	            fireHandlerEvent( new MessageHandlerEvent( 	MessageHandlerEvent.EVENT_EXIT_RUN_THREAD_POLLING_OTHER,
									  				  	  	PickupPollingRequestHandler.this  ) );	        	
	        }
	        
			logDebug( "POLLING: Exiting run method in thread" );
		}
        
	}	
}
