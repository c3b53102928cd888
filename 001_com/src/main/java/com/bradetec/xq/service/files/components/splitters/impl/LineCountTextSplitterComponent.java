package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.files.components.IComponentCallback;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.IComponentToken;
import com.bradetec.xq.service.files.components.impl.BaseComponent;
import com.bradetec.xq.service.files.components.impl.ComponentCallbackTokenDispatchable;
import com.bradetec.xq.service.files.components.splitters.ISplitterComponent;
import com.bradetec.xq.service.files.components.splitters.ISplitterReaderRunToken;
import com.bradetec.xq.service.util.LineRead;
import com.bradetec.xq.service.util.ServicesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>This component is to split text files into batches of multiple lines. For example, there could be
 * 5 lines to a record, with maybe 2 lines of header and 1 line of trailer.</p>
 * <p>This component relies on the LineCountSplitterComponentConfiguration
 * class that resides in the same package for its configuration, which specifies
 * the number of header lines, lines per record, and trailer lines.</p>
 */
public class LineCountTextSplitterComponent extends BaseComponent implements ISplitterComponent
{
	// =============== CLASS DATA ============================

    /**
	 * Tokens we understand.
	 */
    protected static final Class[] RUN_TOKENS_UNDERSTOOD =
    {
    	ISplitterReaderRunToken.class
    };
	
    //==================INSTANCE DATA===========================

	/**
	 * Default line termination sequence.
	 */
	protected String defaultLineTerminationSequence = "\n";
	
	// =============== CONSTRUCTORS ==========================
	/**
	 * Construct.
	 */
	public LineCountTextSplitterComponent()
	{
		super();
	} 
	
	/**
	 * Construct with a callback object.
	 */
	public LineCountTextSplitterComponent(
		IComponentCallback newCallbackObject)
	{
		super(newCallbackObject);
	}
	
	// ========= MANDATORY OVERRIDES ==========
	/**
	 * @see com.bradetec.xq.service.files.components.impl.BaseComponent#getUnderstoodRunTokenClasses()
	 */
	public Class[] getUnderstoodRunTokenClasses()
	{
		// The same static array is returned to every caller, so a caller that changes its entries
		// changes it for all instances.
		return RUN_TOKENS_UNDERSTOOD;
	}
	
	/**
	 * @see com.bradetec.xq.service.files.components.impl.BaseComponent#doInitProcess(com.bradetec.xq.service.files.components.IComponentConfiguration)
	 */
	protected void doInitProcess(
		IComponentConfiguration configObject)
	{
		// A null configuration also fails this instanceof test and is rejected the same way as a
		// wrong type. The configuration is stored only once it passes.
		if (!(configObject instanceof LineCountSplitterComponentConfiguration))
		{
			throw new IllegalArgumentException("IFileProcessConfiguration received in " +
				"LineCountTextSplitterProcess.doInitProcess(...) MUST be an instanceof ILineCountSplitterProcessConfiguration");
		}
		
		setConfiguration(configObject);
	}

	/**
	 * Mostly checks that the incoming token is a <code>ISplitterReaderRunToken</code>,
	 * and if it is continues the split.
	 */
	protected void doRunProcess(IComponentToken inToken)
	{	
		if (inToken instanceof ISplitterReaderRunToken)
		{
			doSplitFromReader((ISplitterReaderRunToken)inToken);
		}
		else
		{
			throw new IllegalArgumentException("IFileProcessRunToken used as input to " +
				"LineCountTextSplitterProcess.doRunProcess(...) MUST be an instance of ISplitterReaderRunToken");
		}
	}
		
	/**
	 * barebones implementation that just calls 
	 * com.bradetec.xq.service.util.ServicesUtil#readLineFrom()
	 */
	protected LineRead readLineFrom(
		Reader fromReader,
		LineRead inLineRead)
	throws IOException
	{
		// Subclasses can override this to change how lines are found. The split loops treat a null
		// return as end of input and rely on the eofAfterContent flag of the returned LineRead.
		return ServicesUtil.getDefault().readLineFrom(fromReader,inLineRead);
	}
	
	/**
	 * Method that gets called by doRunProcess to do the actual splitting functions.
	 * @param inToken The token to process.
	 */
	protected void doSplitFromReader(
		ISplitterReaderRunToken inToken)
	{
		Reader inputReader = inToken.getInputReader();
		BufferedReader bufferedReader = null;
		
		// ==============GLOBAL FILE VARS==================
		int currSegmentIndex = 0;
		
		/* get reader into buffered reader */
		if (inputReader instanceof BufferedReader)
		{
			// An existing BufferedReader is used as it is rather than wrapped again. In that case
			// both references name the same object, and the repeated closes below are harmless
			// because closing an already closed BufferedReader has no effect.
			bufferedReader = (BufferedReader)inputReader;
		}
		else
		{
			bufferedReader = new BufferedReader(inputReader);
		}
		
		// ==============ABORT CHECK=======================
		if (isAbortRequested())
		{
			// Every abort check closes the input and returns without sending a segment marked
			// last, so after an abort no segment may carry SonicESB_IsLastOrOnlySegment true.
			try
			{	if (null != bufferedReader)
				{
					bufferedReader.close();
				}
				if (null != inputReader)
				{
					inputReader.close();
				}
			}
			catch (IOException closeIOEx)
			{
				/*--swallow ex--*/
			}
			
			return;
		}
		
		// ==============SPLIT VARS==================
		LineCountSplitterComponentConfiguration config = (LineCountSplitterComponentConfiguration)getConfiguration();
		int numHeaderLines = config.getHeaderLineCount();
		int numRecordLines = config.getRecordLineCount();
		int numTrailerLines = config.getTrailerLineCount();
		// Negative counts from the configuration are treated as zero, which disables that section.
		// Without this, the array allocations below would throw NegativeArraySizeException.
		if (numHeaderLines < 0) { numHeaderLines = 0; }
		if (numRecordLines < 0) { numRecordLines = 0; }
		if (numTrailerLines < 0) { numTrailerLines = 0; }
		
		/* buffer for just the header */
		String[] headerBuffer = new String[numHeaderLines];
		for (int i = 0; i < headerBuffer.length; ++i)
		{
			headerBuffer[i] = null;
		}			
		
		/* IO VARS */
		LineRead currLineRead = new LineRead(null,-1);
		
		/*
		 * Attempt to get the header lines
		 */
		int currHeaderIndex = 0;
		boolean error = false;
		
		// ==============ABORT CHECK=======================
		if (isAbortRequested())
		{
			try
			{
				if (null != bufferedReader)
				{
					bufferedReader.close();
				}
				if (null != inputReader)
				{
					inputReader.close();
				}
			}
			catch (IOException closeIOEx)
			{
				/*--swallow ex--*/
			}
			
			return;
		}

		// Header phase: up to numHeaderLines lines are read. With headers 3 and only 2 lines of
		// input, the header is sent with its third entry null, which sendWorkCallbackLines skips.
		if (numHeaderLines > 0)
		{
			int numLinesStillLeftToRead = numHeaderLines;
			try
			{
				while (numLinesStillLeftToRead > 0) /* will exit via break below */
				{
					// currLineRead becomes null at end of input; the EOF check after this loop
					// depends on that.
					currLineRead = readLineFrom(bufferedReader,currLineRead);
					if (null == currLineRead)
					{
						break;	/* out of while loop */
					}
					else
					{
						headerBuffer[currHeaderIndex] = currLineRead.content;
						--numLinesStillLeftToRead;
						// currHeaderIndex is advanced only while more lines are wanted, so it
						// never goes past the last slot of headerBuffer.
						if (numLinesStillLeftToRead > 0)
						{
							++currHeaderIndex;
						}
						else
						{
							break;	/* out of while loop */
						}
					}
					
					// ==============ABORT CHECK=======================
					if (isAbortRequested())
					{
						try
						{
							if (null != bufferedReader)
							{
								bufferedReader.close();
							}
							if (null != inputReader)
							{
								inputReader.close();
							}
						}
						catch (IOException closeIOEx)
						{
							/*--swallow ex--*/
						}
						
						return;
					}
				}
			}
			catch (IOException inEx)
			{
				error = true;
				inEx.printStackTrace();
				throw new RuntimeException(inEx);
			}
			finally
			{
				if (error)
				{
					try
					{
						if (null != bufferedReader)
						{
							bufferedReader.close();
						}
						if (null != inputReader)
						{
							inputReader.close();
						}
					}
					catch (IOException closeIOEx)
					{
						/*--swallow ex--*/
					}
				}
			}
			
			// ==============ABORT CHECK=======================
			if (isAbortRequested())
			{
				try
				{
					if (null != bufferedReader)
					{
						bufferedReader.close();
					}
					if (null != inputReader)
					{
						inputReader.close();
					}
				}
				catch (IOException closeIOEx)
				{
					/*--swallow ex--*/
				}
			
				return;
			}
			
			// ===================CALCULATE AT EOF=====================
			/* calculate if read last line--if the first lines were
			 * all null then we didn't read a line, else we use the
			 * property of the last line we read */
			boolean atEOF = false;
			// If the header loop ended at end of input, currLineRead is null. Otherwise the last
			// header line's eofAfterContent says whether anything follows it.
			if (null == currLineRead)
			{
				atEOF = true; // didn't even read one line
			}
			else
			{
				atEOF = currLineRead.eofAfterContent; // read at least one
			}
			
			/* send the header only if at least one header line was read */
			if (numLinesStillLeftToRead < numHeaderLines)
			{
				// currSegmentIndex++ passes the current index and then advances it, so a header,
				// when present, is always segment 0.
				sendWorkCallbackLines(
					headerBuffer,
					"HEADER",
					atEOF,
					currSegmentIndex++,
					inToken);
			}

			// Nothing follows the header, so the record phase is skipped; the header was already
			// sent with isLastSegment true.
			if (atEOF)
			{
				try
				{
					if (null != bufferedReader)
					{
						bufferedReader.close();
					}
					if (null != inputReader)
					{
						inputReader.close();
					}
				}
				catch (IOException closeIOEx)
				{
					/*--swallow ex--*/
				}
				
				return;
			}
		}
		
		// ==============ABORT CHECK=======================
		if (isAbortRequested())
		{
			try
			{
				if (null != bufferedReader)
				{
					bufferedReader.close();
				}
				if (null != inputReader)
				{
					inputReader.close();
				}
			}
			catch (IOException closeIOEx)
			{
				/*--swallow ex--*/
			}
		
			return;
		}
		
		// ====================RECORD PHASE==============================
		/*
		 * Number of lines read into the current chunk
		 */
		int numLinesReadInCurrentChunk = 0;

		// With both record and trailer counts zero, no branch below runs and lines after the
		// header are never read.
		if (numTrailerLines > 0)
		{	/* with numTrailerLines>0, we allow for none, one, or more record
			 * lines, which are divided by trailer line(s)*/
			
			if (numRecordLines > 0)
			{	/*-----numTrailerLines>0, numRecordLines>0----*/
				/*
				 * Get records and trailers--keep running buffer in
				 * order to search for trailer lines; the last lines
				 * read are held back as trailer, the rest is sent
				 * as records
				 */
				String[] workRecordBuffer = new String[numRecordLines];
				String[] workTrailerBuffer = new String[numTrailerLines];
				int currRecordIndex = 0;
				int currTrailerIndex = 0;
				for (int i = 0; i < workRecordBuffer.length; ++i)
				{
					workRecordBuffer[i] = null;
				}
				for (int i = 0; i < workTrailerBuffer.length; ++i)
				{
					workTrailerBuffer[i] = null;
				}

				/*
				 * trigger switches to mark whether we're now counting trailers or not
				 */
				boolean inRecordPhase = false;
				
				/*
				 * Loop reading lines: first fill the trailer buffer, then for
				 * each further line move the oldest trailer line into the
				 * record buffer and shift the trailer buffer down; the record
				 * buffer is sent each time it is full.
				 */
				try
				{
					// Worked example with records 2 and trailer 1 on lines A to E: A fills the
					// trailer; B moves A into the record buffer; C moves B in, filling it, so
					// [A,B] is sent; D and E then send [C,D]; at end of input E is left and is
					// sent as the trailer.
					while ((currLineRead = readLineFrom(bufferedReader,currLineRead)) != null)
					{
						// ==============ABORT CHECK=======================
						if (isAbortRequested())
						{
							try
							{	if (null != bufferedReader)
								{
									bufferedReader.close();
								}
								if (null != inputReader)
								{
									inputReader.close();
								}
							}
							catch (IOException closeIOEx)
							{
								/*--swallow ex--*/
							}
							
							return;
						}

						if (inRecordPhase)
						{	/* "bring" the oldest trailer line into
							 * the record buffer as the newest record
							 */
							workRecordBuffer[currRecordIndex] = workTrailerBuffer[0];
							++currRecordIndex;
							if (currRecordIndex == numRecordLines)
							{
								// then we have reached our count of record lines so send
								// records, and shift trailer down
								sendWorkCallbackLines(
									workRecordBuffer,
									"RECORD",
									false,
									currSegmentIndex++,
									inToken);
								// Record segments sent inside this loop are never marked last,
								// because at least the trailer still follows them.
								currRecordIndex = 0;
								for (int i = 0; i < workRecordBuffer.length; ++i)
								{
									workRecordBuffer[i] = null;
								}
							}
							
							// This shifts the window down by one and puts the new line at the end.
							// With one trailer line the loop does nothing and index 0 is
							// overwritten.
							for (int i = 0; i < numTrailerLines-1; ++i)
							{
								workTrailerBuffer[i] = workTrailerBuffer[i+1];
							}
							workTrailerBuffer[numTrailerLines-1] = currLineRead.content;
						}
						else
						{	/*--in trailer phase--*/
							workTrailerBuffer[currTrailerIndex] = currLineRead.content;
							currTrailerIndex += 1;
							if (currTrailerIndex == numTrailerLines)
							{
								inRecordPhase = true;
							}
						}
					}
				}
				catch (IOException inEx)
				{
					error = true;
					inEx.printStackTrace();
					throw new RuntimeException(inEx);
				}
				finally
				{
					if (error)
					{
						try
						{
							if (null != bufferedReader)
							{
								bufferedReader.close();
							}
							if (null != inputReader)
							{
								inputReader.close();
							}
						}
						catch (IOException closeIOEx)
						{
							/*--swallow ex--*/
						}
					}
				}
				
				// ==============ABORT CHECK=======================
				if (isAbortRequested())
				{
					try
					{
						if (null != bufferedReader)
						{
							bufferedReader.close();
						}
						if (null != inputReader)
						{
							inputReader.close();
						}
					}
					catch (IOException closeIOEx)
					{
						/*--swallow ex--*/
					}
				
					return;
				}
				
				/* after hitting EOF, we may or may not have anything
				 * left to send for this section
				 */

				/* either in a trailer or we only have a record remaining */
				if (workTrailerBuffer[0] != null)
				{
					// there is still a trailer set remaining so send
					// it, but if there are any remaining records first
					// send those

					if (workRecordBuffer[0] != null)
					{
						sendWorkCallbackLines(
							workRecordBuffer,
							"RECORD",
							false,
							currSegmentIndex++,
							inToken);
					}
					sendWorkCallbackLines(
						workTrailerBuffer,
						"TRAILER",
						true,
						currSegmentIndex++,
						inToken);
				}
				else
				{	/*---still in the record phase with lines in buffer---*/
					// still in record phase and we have a buffer
					// of only some record lines, send them up without a trailer
					if (workRecordBuffer[0] != null)
					{
						sendWorkCallbackLines(
							workRecordBuffer,
							"RECORD",
							true,
							currSegmentIndex++,
							inToken);
					}
				}
			}
			else
			{	/*-----numTrailerLines>0, numRecordLines==0----*/
				/*-----the record phase consists of no lines and we just read in trailers----*/
				/*
				 * Put in whole trailer buffer and check for trailer every time
				 * we read a line
				 */
				String[] workTrailerBuffer = new String[numTrailerLines];
				int currTrailerIndex = 0;
				for (int i = 0; i < workTrailerBuffer.length; ++i)
				{
					workTrailerBuffer[i] = null;
				}
				
				try
				{
					while ((currLineRead = readLineFrom(bufferedReader,currLineRead)) != null)
					{
						// ==============ABORT CHECK=======================
						if (isAbortRequested())
						{
							try
							{
								if (null != bufferedReader)
								{
									bufferedReader.close();
								}
								if (null != inputReader)
								{
									inputReader.close();
								}
							}
							catch (IOException closeIOEx)
							{
								/*--swallow ex--*/
							}
							
							return;
						}

						/*--process trailers--*/
						workTrailerBuffer[currTrailerIndex] = currLineRead.content;
						++currTrailerIndex;
						if (currTrailerIndex == numTrailerLines)
						{
							sendWorkCallbackLines(
								workTrailerBuffer,
								"TRAILER",
								currLineRead.eofAfterContent,
								currSegmentIndex++,
								inToken);
							
							if (currLineRead.eofAfterContent)
							{
								// then we are done and no further
								// records should be sent
								workTrailerBuffer[0] = null;
								break;
							}
							else
							{
								currTrailerIndex = 0;
								for (int i = 0; i < workTrailerBuffer.length; ++i)
								{
									workTrailerBuffer[i] = null;
								}
							}
						}
					}
				}
				catch (IOException inEx)
				{
					error = true;
					inEx.printStackTrace();
					throw new RuntimeException(inEx);
				}
				finally
				{
					if (error)
					{
						try
						{
							if (null != bufferedReader)
							{
								bufferedReader.close();
							}
							if (null != inputReader)
							{
								inputReader.close();
							}
						}
						catch (IOException closeIOEx)
						{
							/*--swallow ex--*/
						}
					}
				}
				
				// ==============ABORT CHECK=======================
				if (isAbortRequested())
				{
					try
					{
						if (null != bufferedReader)
						{
							bufferedReader.close();
						}
						if (null != inputReader)
						{
							inputReader.close();
						}
					}
					catch (IOException closeIOEx)
					{
						/*--swallow ex--*/
					}
				
					return;
				}

				/* after hitting EOF, an incomplete trailer set
				 * may be left to send
				 */
				if (workTrailerBuffer[0] != null)
				{
					sendWorkCallbackLines(
						workTrailerBuffer,
						"TRAILER",
						true,
						currSegmentIndex++,
						inToken);
				}
			}
		}
		/* ------ NO TRAILERS ------ */
		else if (numRecordLines > 0)
		{	/*-----NO TRAILERS, numRecordLines>0----*/
			/*
			 * As soon as buffer is filled with numRecordLines, send it;
			 * lines remaining at the end of input are sent as a final record
			 */
			String[] workRecordBuffer = new String[numRecordLines];
			for (int i = 0; i < workRecordBuffer.length; ++i)
			{
				workRecordBuffer[i] = null;
			}
			
			try
			{
				while ((currLineRead = readLineFrom(bufferedReader,currLineRead)) != null)
				{
					// ==============ABORT CHECK=======================
					if (isAbortRequested())
					{
						try
						{
							if (null != bufferedReader)
							{
								bufferedReader.close();
							}
							if (null != inputReader)
							{
								inputReader.close();
							}
						}
						catch (IOException closeIOEx)
						{
							/*--swallow ex--*/
						}
						
						return;
					}

					/*--process records--*/
					workRecordBuffer[numLinesReadInCurrentChunk] = currLineRead.content;
					++numLinesReadInCurrentChunk;
					if (numLinesReadInCurrentChunk == numRecordLines)
					{
						sendWorkCallbackLines(
							workRecordBuffer,
							"RECORD",
							currLineRead.eofAfterContent,
							currSegmentIndex++,
							inToken);
						
						if (currLineRead.eofAfterContent)
						{
							// then we are done and no further
							// records should be sent
							workRecordBuffer[0] = null;
							break;
						}
						else
						{
							numLinesReadInCurrentChunk = 0;
							for (int i = 0; i < workRecordBuffer.length; ++i)
							{
								workRecordBuffer[i] = null;
							}
						}
					}
				}
				
				/* EOF REACHED HERE UNLESS EARLIER EXIT */
				if (workRecordBuffer[0] != null)
				{
					sendWorkCallbackLines(
						workRecordBuffer,
						"RECORD",
						true,
						currSegmentIndex++,
						inToken);
				}
			}
			catch (IOException inEx)
			{
				error = true;
				inEx.printStackTrace();
				throw new RuntimeException(inEx);
			}
			finally
			{
				if (error)
				{
					try
					{
						if (null != bufferedReader)
						{
							bufferedReader.close();
						}
						if (null != inputReader)
						{
							inputReader.close();
						}
					}
					catch (IOException closeIOEx)
					{
						/*--swallow ex--*/
					}
				}
			}			
		}
		
		// Normal completion closes the input too, so the reader supplied by the token is always
		// closed when the split finishes.
		try
		{
			if (null != bufferedReader)
			{
				bufferedReader.close();
			}
			if (null != inputReader)
			{
				inputReader.close();
			}
		}
		catch (IOException closeIOEx)
		{
			/*--swallow ex--*/
		}
	}

	/**
	 * Just a non-super general method to handle the repetitive task code around
	 * sending the header/record/trailer via the component callback, which may
	 * look very different from component to component.
	 * @param lines The lines to send.
	 * @param messageType The message type of the segment.
	 * @param isLastSegment Whether this is the last segment.
	 * @param segIndex Which segment this is.
	 * @param originatingToken The token whose properties are copied to the output.
	 */
	protected void sendWorkCallbackLines(
		String[] lines,
		String messageType,
		boolean isLastSegment,
		int segIndex,
		ISplitterReaderRunToken originatingToken)
	{
		if ( null == lines )
			{ return; }
		
		IComponentCallback workCallback = getCallbackObject();
		// Without a callback object the segment is dropped silently, and the caller's segment
		// index has still been advanced.
		if ( null == workCallback )
			{ /* just swallow, dont support cb*/ return;}
		
		ComponentCallbackTokenDispatchable outputContentToken = new ComponentCallbackTokenDispatchable();
		
		//----------COPY IN ALL PARENT PROPERTIES----------
		Set parentPropKeys = originatingToken.getExistingPropertyKeys();
		String currPropertyName = null;
		String currPropertyValue = null;
		for (Iterator it = parentPropKeys.iterator(); it.hasNext();)
		{
			currPropertyName = (String)it.next();
			// The (String) cast throws ClassCastException if a parent property value is not a
			// String.
			outputContentToken.setProperty(currPropertyName,(String)originatingToken.getTokenProperty(currPropertyName));
		}
		//----------SET CURRENT PROPERTIES-----------------
		outputContentToken.setProperty(
			"SonicESB_MessageType", messageType);
		// set this component as the source so the callback
		// object knows where this output was created
		outputContentToken.setSourceComponent(this);
		if (isLastSegment)
		{
			outputContentToken.setProperty(
				"SonicESB_IsLastOrOnlySegment", "true");
		}
		else
		{
			outputContentToken.setProperty(
				"SonicESB_IsLastOrOnlySegment", "false");
		}
		// Indexes start at 0 for each split and rise by one per sent segment in send order:
		// header, records, then trailers.
		outputContentToken.setProperty(
			"SonicESB_SegmentIndex",
			String.valueOf(segIndex));						
		outputContentToken.setProperty(
			"SonicESB_ReadMode", 
			"text");
		//--------------IMPORTANT CODE HERE--------------------
		/* the non-null lines are concatenated as they were read
		 * into a single content string
		 */
		StringBuffer lineContent = new StringBuffer();
		// Null entries from a partly filled buffer are skipped. Lines are appended with nothing
		// between them, so line breaks appear in the content only if the LineRead content carries
		// them.
		for (int i = 0; i < lines.length; ++i)
		{
			if (null != lines[i])
			{
				lineContent.append(lines[i]);
			}
		}
		outputContentToken.setContent(lineContent.toString());
		//-----------DO WORK CALLBACK---------------------
		workCallback.workCallback(outputContentToken);
	}

	// ==================ACCESSORS/MUTATORS===============================
	/**
	 * Gets the defaultLineTerminationSequence
	 * @return Returns an String
	 */
	public String getDefaultLineTerminationSequence()
	{
		return defaultLineTerminationSequence;
	}
	/**
	 * Sets the defaultLineTerminationSequence
	 * @param defaultLineTerminationSequence The defaultLineTerminationSequence to set
	 */
	public void setDefaultLineTerminationSequence(
		String defaultLineTerminationSequence)
	{
		this.defaultLineTerminationSequence = defaultLineTerminationSequence;
	}

	/**
	 * @see com.bradetec.xq.service.files.components.impl.BaseComponent#doCleanupProcess()
	 */
	protected void doCleanupProcess()
	{
		// no resources
	}
}
