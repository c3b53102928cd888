package com.bradetec.xq.service.files.pickup;

import com.bradetec.xq.service.files.ISplitterServiceConfigurationBase;

/**
 * Splitter Service Configuration used by the Pickup Service to configure
 * record splitting for the Pickup Component
 */
 
public class SplitterServiceConfigForPickup  
	implements ISplitterServiceConfigurationBase {

	protected boolean	sendHeader;
	protected int 		records;
	protected boolean	sendTrailer;
	protected boolean   wrapInXML;
	protected boolean	includeHeaderInRecords;
	
	public SplitterServiceConfigForPickup() {
		super();
		construct();
	}

	/**
	 * Defaults are one record per message, no header, no trailer, no XML wrapping, and the header
	 * left out of messages. A subclass overriding this changes the defaults for every construction
	 * and copy.
	 */
	protected void construct() {
		setRecords( 1 );
		setHeaderSent( false );
		setTrailerSent( false );		
		setWrapInXML( false );
		setIncludeHeaderInMessages( false );
	}
	
	/**
	 * @param _headerSent value of whether the header should be sent.
	 */
	public void setHeaderSent( boolean _headerSent ) {
		sendHeader = _headerSent;
	}

	/**
	 * @return int number of records to be sent
	 */
	public int getRecords() {
		return records;
	}

	/**
	 * @param _records number of records to be sent
	 */
	public void setRecords( int _records) {
		records = _records;
	}

	/**
	 * @param _trailerSent value of whether the trailer should be sent.
	 */
	public void setTrailerSent( boolean _trailerSent ) {
		sendTrailer = _trailerSent;
	}

	public void setWrapInXML( boolean _wrapInXML ) {
		this.wrapInXML = _wrapInXML;
	}

	/**
	 * @return true if header should be sent, false otherwise
	 */
	public boolean sendHeader() {
		return sendHeader;
	}

	/**
	 * @return true if trailer should be sent, false otherwise
	 */
	public boolean sendTrailer() {
		return sendTrailer;
	}

	public boolean wrapInXML() {
		return this.wrapInXML;
	}
	
	/**
	 * @return SplitterServiceConfigForPickup - Copy of the original
	 */
	public SplitterServiceConfigForPickup getCopy() {
		// The copy keeps the runtime subclass through createInstance and then copies only these
		// five settings. Fields added by a subclass are not copied.
		SplitterServiceConfigForPickup nueva = createInstance();
		nueva.setHeaderSent( sendHeader() );
		nueva.setRecords( getRecords() );
		nueva.setTrailerSent( sendTrailer() );
		nueva.setWrapInXML( wrapInXML() );
		nueva.setIncludeHeaderInMessages( getIncludeHeaderInMessages() );
		return nueva;
	}
	
	protected SplitterServiceConfigForPickup createInstance() {
		SplitterServiceConfigForPickup returnValue = null;
		try {
			// Reflection needs an accessible no-argument constructor. If instantiation fails, the
			// base class is used, so the copy loses its subclass type.
			returnValue = (SplitterServiceConfigForPickup) getClass().newInstance();
		} catch ( InstantiationException ie ) {
			returnValue = new SplitterServiceConfigForPickup();
		} catch ( IllegalAccessException iae ) {
			returnValue = new SplitterServiceConfigForPickup();
		}
		return returnValue;
	}

    /**
     * Method setIncludeHeaderInMessages
     *
     * @param _includeHeaderInRecords
     * 
     * @sonicesb.note
     */
    public void setIncludeHeaderInMessages( boolean _includeHeaderInRecords ) {
        includeHeaderInRecords = _includeHeaderInRecords;
    }

	/**
	 * @return boolean true if header should be in messages
	 */
	public boolean getIncludeHeaderInMessages() 
		{ return includeHeaderInRecords; }
}
