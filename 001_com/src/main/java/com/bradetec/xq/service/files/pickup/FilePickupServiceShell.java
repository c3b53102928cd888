package com.bradetec.xq.service.files.pickup;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.files.IFilePickupServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfigurationCreator;
import com.bradetec.xq.service.files.impl.FileServiceShellBase;
import com.bradetec.xq.service.files.impl.IMessageRequestHandler;
import com.bradetec.xq.service.util.LogHandlerAdapter;

/**
 * This abstract class serves as shell for implementing FilePickupService
 * bundles. It handles most of the boiler plate necessary to provide 
 * service operations, including optional polling of the pickup location.
 * 
 * @see com.bradetec.xq.service.files.impl.FileServiceShellBase
 */
public abstract class FilePickupServiceShell extends FileServiceShellBase
{
	//------------------- Init Parameter Names --------------------------//
	/** 
	 * Init parameter name for polling interval specification in seconds. 
	 * 
	 */	
	public static final String INIT_PARAM_POLLING_INTERVAL = "PollingInterval";
	
	/** 
	 * Init parameter name for the location override directory. 
	 * 
	 */	
	public static final String INIT_PARAM_LOCATION_OVERRIDE = "LocationOverride";
	
 	/**
 	 * Seconds between polls; zero or less means no polling is started.
 	 */
 	protected int      pollingInterval;
 	/**
 	 * Null or blank means the configured pickup directories are used unchanged.
 	 */
 	protected String   locationOverride;
 	protected PickupPollingRequestHandler pollingHandler;
 	
   /**
     * Constructor
     */
    public FilePickupServiceShell()
    {
        super();
    }

	protected void construct()
	{
		super.construct();
		// Zero means no polling unless init reads a positive PollingInterval.
		pollingInterval   = 0;
		locationOverride  = null;
	}
     
	/**********************************************/
	/* FileServiceShellBase protected interfaces */
	/**********************************************/
	
	protected boolean isValidConfiguration( IFileServiceConfiguration config )
	{
		// Returns false after logging, so an invalid configuration is reported rather than thrown.
		if (config == null)
		{
			logError("Configuration not specified.  Please ensure you've pointed to a valid configuration source");
			return false;
		}
		
		if ( ! ( config instanceof IFilePickupServiceConfiguration ) )
		{
			logError("FilePickupDefaultService.isValidConfiguration(...) : Invalid initialization configuration type: " 
					+ config.getClass( ).getName( ));
			return false;
		}
		
		return true;
	}

	/**
	 * The override is copied into the handler when it is created, so a later change to
	 * locationOverride does not reach a handler that already exists.
	 */
	protected IMessageRequestHandler createMessageHandler()
	{
		PickupMessageRequestHandler msgHandler = new PickupMessageRequestHandler(getLog());
		msgHandler.setLocationOverride( getLocationOverride() );
		return msgHandler;
	}

	/*                   */
	/* Service Lifecycle */
	/*                   */
	
	public void init( XQInitContext context ) throws XQServiceException
	{
		super.init(context);
		
		try
		{
			XQParameters params = context.getParameters( );
			this.locationOverride  = params.getParameter( INIT_PARAM_LOCATION_OVERRIDE, 1 );
			try 
			{
				// A missing or non-integer PollingInterval leaves polling off (interval 0) instead
				// of failing init.
				this.pollingInterval   = params.getIntParameter( INIT_PARAM_POLLING_INTERVAL, 1 );
			}
			catch (XQServiceException xqse)
			{
				this.pollingInterval = 0;
			}
		}
		catch( Exception e )
		{
			// Any other failure while reading parameters fails init, wrapped as an
			// XQServiceException.
			throw new XQServiceException( e );
		}
	}
	
	/**
	 *	@see com.bradetec.xq.XQService#start()
	 */
	public void start( )
	{
		super.start();
		
		// Polling runs only for a positive interval, e.g. 30 polls every 30 seconds; 0 means
		// requests are handled only as messages arrive.
		if ( this.pollingInterval > 0 )
		{
			logDebug("About to start polling with interval of " + pollingInterval + " seconds");
			
			IFileServiceConfiguration pollingConfig = getInitConfiguration();
			// On a restart the existing handler is reset and reused instead of creating a second
			// one.
			if (null == this.pollingHandler)
			{
				this.pollingHandler = new PickupPollingRequestHandler();
			}
			else
			{
				this.pollingHandler.resetHandler();
			}
			
			this.pollingHandler.setPollingInterval(this.pollingInterval);
			this.pollingHandler.setLocationOverride( this.locationOverride );
			// Initialized without an envelope or service context because polling is not triggered
			// by an incoming message.
			this.pollingHandler.initializeHandler( null, getInitialContext(), null );
			// The listener is registered before configuring and running, so events from the first
			// run reach this shell.
			this.pollingHandler.addMessageRequestHandlerListener(this);
			this.pollingHandler.configureHandler(pollingConfig);
			this.pollingHandler.runHandler(-1);
			
		}
	}

	/**
	 * @see com.bradetec.xq.XQService#stop()
	 */
	public void stop( )
	{
		super.stop();
		if ( null != this.pollingHandler )
		{
			// Stops only the polling run in progress; the handler is kept so start can reuse it.
			this.pollingHandler.cancelCurrentRun(true);
		}
	}
	
	/**
	 * @see com.bradetec.xq.XQService#destroy()
	 */
	public void destroy( )
	{
		// The polling run is cancelled before the base shutdown, so polling is stopped before the
		// base destroy runs.
		if ( null != this.pollingHandler )
		{
			this.pollingHandler.cancelCurrentRun(true);
		}
		super.destroy();
	}
	
	/**
	 * Create a configuration creator appropriate for the services derived
	 * from this shell.  Derived classes should override this method to
	 * return a configuration creator appropriate for their specific needs. 
	 */
	protected IFileServiceConfigurationCreator createDefaultServiceConfigurationCreator()
	{
		// we basically need the simplified creator, but we want to pass
		// along any messages to our own log 
		SimplifiedFilePickupConfigurationCreator result = new SimplifiedFilePickupConfigurationCreator();
		
		// this LogHandlerAdapter should just route all the messages to me.
		LogHandlerAdapter hadapter = new LogHandlerAdapter()
		{
			// Each level goes to the same level on this shell's log, so creator messages appear
			// alongside the service's own.
			public void logDebug(String message)
			{
				log.logDebug(message);
			}
			public void logError(String message)
			{
				log.logError(message);
			}
			public void logInformation(String message)
			{
				log.logInformation(message);
			}
			public void logWarning(String message)
			{
				log.logWarning(message);
			}
		};
		result.setLogHandler(hadapter);
		return result;
	}
	
	/*************************************************/
	/* FilePickup custom configuration attribute API */
	/*************************************************/

	/**
	 * This attribute is used to provide a name of a directory that will
	 * be used to override individual directory configurations. It provides
	 * convenience and flexibility with updating file system locations when 
	 * destinations are in a common locale.
	 * 
	 * @return String the name of directory used to override other directory 
	 * 		   configurations when non-empty.
	 */
	public String getLocationOverride()
	{
		return this.locationOverride;
	}
	
	/**
	 * @return how long to wait between polling cycles in seconds
	 */
	public int getPollingInterval()
	{
	    return this.pollingInterval;
	}
	
	/**
	 * set how long to wait between polling cycles in seconds.
	 */
	public void setPollingInterval(int newPollingInterval) 
	{
		this.pollingInterval = newPollingInterval;
	}
	
}
