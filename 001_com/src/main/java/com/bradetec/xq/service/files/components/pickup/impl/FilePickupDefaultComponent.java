/*
 * Scans a configured pickup directory, or a single configured file, for regular files that match a
 * filename regular expression, are old enough and are not empty, and passes each one to the
 * component callback as a token. doRunProcess drives a run: it holds a lock object obtained for
 * the directory string, may wait and rescan until files appear or a timeout passes, then picks one
 * of four pickup methods by the splitter flag and whether the content type is binary. Each pickup
 * method fills a shared property map per file, dispatches either the whole content or a reader or
 * stream for a splitter, fires notification events, and records in pickedUpFiles each file whose
 * dispatch returned true. After the run the finish callback reports the count, and
 * doCleanupProcess later applies the configured cleanup action to the recorded files.
 */
package com.bradetec.xq.service.files.components.pickup.impl;

import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.components.ComponentEvent;
import com.bradetec.xq.service.files.components.IComponentCallback;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.IComponentToken;
import com.bradetec.xq.service.files.components.IComponentsConstants;
import com.bradetec.xq.service.files.components.SimpleComponentNotificationEvent;
import com.bradetec.xq.service.files.components.impl.BaseComponent;
import com.bradetec.xq.service.files.components.impl.ComponentCallbackToken;
import com.bradetec.xq.service.files.components.impl.ComponentCallbackTokenDispatchable;
import com.bradetec.xq.service.files.components.pickup.FilePickupLocksManager;
import com.bradetec.xq.service.files.components.pickup.IFilePickupComponent;
import com.bradetec.xq.service.files.components.pickup.IFilePickupComponentConfiguration;
import com.bradetec.xq.service.files.components.splitters.impl.SplitterReaderRunTokenCallback;
import com.bradetec.xq.service.files.components.splitters.impl.SplitterStreamRunTokenCallback;
import com.bradetec.xq.service.util.ServicesUtil;
import com.bradetec.xq.service.util.StringComparator;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Instances hold per-run state in the fields below and reuse it across runs; doRunProcess clears
 * the collections at its start and doCleanupProcess reads pickedUpFiles, so cleanup for one run
 * has to happen before the next run begins.
 */
public class FilePickupDefaultComponent extends BaseComponent implements IFilePickupComponent
{
    /**
     * Configuration tag for the default file pickup component, used in the configuration xml
     */
    public static final String TAG_DEFAULT_FILE_PICKUP          = "defaultFilePickup";
    
    /**
     * Configuration tag for the max number of files to pickup, used in the configuration xml
     */
    public static final String TAG_MAX_FILES_TO_PICKUP          = "maxFilesToPickup";
    
    /**
     * Configuration tag for the pickup directory, used in the configuration xml
     */
    public static final String TAG_PICKUP_DIRECTORY             = "pickupDirectory";
    
    /**
     * Configuration tag for the file name pattern, used in the configuration xml
     */
    public static final String TAG_FILENAME_PATTERN             = "filenamePattern";
    
    /**
     * Configuration tag for the timeout, in seconds, used in the configuration xml
     */
    public static final String TAG_TIMEOUT_SECONDS              = "timeoutSeconds";
    
    /**
     * Configuration tag for the max file size in KB, used in the configuration xml
     */
    public static final String TAG_MAX_FILE_SIZE_KB             = "maxFileSizeKb";
    
    /**
     * Configuration tag for the content type, used in the configuration xml
     */
    public static final String TAG_CONTENT_TYPE                 = "contentType";
    
    /**
     * Configuration tag for the cleanup action, used in the configuration xml
     */
    public static final String TAG_CLEANUP_ACTION               = "cleanupAction";
    
    
    /**
     * Configuration tag for the charset, used in the configuration xml
     */
    public static final String TAG_CHARSET                      = "charset"; 
    
    /**
     * Configuration tag for the minimum number of seconds old a file must be to pick up, used in the configuration xml
     */
    public static final String TAG_MIN_SECONDS_OLD              = "minSecondsOld";
    

    //read buffer size for text files
    protected static final int MAX_BUF_SIZE = 1024;
    
    /**
     * Empty file array
     */
    protected static final File[] EMPTY_FILE_ARRAY = new File[0]; //reuse
    
    /**
     * String set ordered by StringComparator; doRunProcess empties it at the start of a run and
     * again just before the finish callback.
     */
    protected Set skipNotificationsMap;
    
    /**
     * Single Date reused by getNow and putFileProperties instead of allocating one per call; every
     * call overwrites it, so a value taken from it must be formatted before the next call.
     */
    protected Date tmpDate = new Date();
    
    /**
     * Files whose dispatch returned true during the current run, in pickup order; cleared at the
     * start of each doRunProcess and walked by doCleanupProcess.
     */
    protected List pickedUpFiles;
    
    
    /**
     * Default constructor
     */
    public FilePickupDefaultComponent()
    {
        super();
    }
    
    /**
     * Constructor that allows to specify the callback object
     * @param cb
     */
    public FilePickupDefaultComponent(IComponentCallback cb)
    {
        super(cb);
    }

    //    ***************************
    //         Protected Section
    //    ***************************
    
    protected void construct()
    {
        // Creates the per-run collections; the set orders its strings by StringComparator, so
        // strings that compare equal under it are stored once.
        super.construct();
        pickedUpFiles = new LinkedList();
        skipNotificationsMap = new TreeSet(new StringComparator());
    }
    
    /**
     * Returns the shared tmpDate set to the current time, not a new Date, so the value changes on
     * the next call to getNow or putFileProperties.
     */
    protected java.util.Date getNow()
    {
        //timestamps for the message will be the same
        tmpDate.setTime( System.currentTimeMillis() );
        return tmpDate;
    }
    
    
    /**
     * Rejects a null configuration with NullPointerException and any configuration that is not an
     * IFilePickupComponentConfiguration with IllegalArgumentException before storing it.
     */
    protected void doInitProcess(IComponentConfiguration config)
    {
        if (null == config)
        {
            throw new NullPointerException("config must not be null");
        }
        
        if ( !(config instanceof IFilePickupComponentConfiguration) )
        {
            throw new IllegalArgumentException("config MUST be an instance of IFilePickupConfiguration");
        }
        
        setConfiguration(config);
    }
    
    /**
     * Casts without a check, relying on doInitProcess having accepted only
     * IFilePickupComponentConfiguration instances.
     */
    protected IFilePickupComponentConfiguration getCastedConfiguration()
    {
        return (IFilePickupComponentConfiguration)getConfiguration();
    }

    /**
     * Runs one pickup pass. Returning early on an abort request skips the finish callback, so
     * doFinishCallback fires only for runs that were not aborted. A FileServicesException from a
     * pickup method also leaves this method without the finish callback.
     */
    protected void doRunProcess(IComponentToken objWork)
    {        
        // Clearing here discards the previous run's picked files, so doCleanupProcess for that run
        // must already have been called.
        this.pickedUpFiles.clear();
        this.skipNotificationsMap.clear();

        
        String pickupDirectory =  getCastedConfiguration().getPickupDirectoryString();
        
        //some abort processing here...
        if ( this.isAbortRequested() )
        {
            return;
        }
        
        // Synchronizes on the object the lock manager returns for this directory string; runs that
        // receive the same object cannot interleave their scan, wait and dispatch steps.
        Object lockObj = FilePickupLocksManager.getDefault().getLockableObjectForDirectoryOrUrl( pickupDirectory );
        synchronized( lockObj ) 
        {
            IFilePickupComponentConfiguration cfg = getCastedConfiguration();
            // Read once per run; the same limit applies to the first scan and to every rescan.
            int filesToPickup = cfg.getFilesToPickup();
           
            // First scan; a limit of zero or less means no limit, as handled in getFiles.
            File[] fileArray = this.getFiles( filesToPickup );
            
            
            // The timeout is configured in seconds; a value of 5 gives 5000 ms. Zero or less skips
            // waiting, so an empty first scan goes straight to the finish callback with a count of
            // 0.
            long timeoutMillis = cfg.getIntervalTimeout()*1000;
            
            // The wait loop runs only when waiting is enabled and the first scan found nothing.
            if ( timeoutMillis > 0  && fileArray.length <= 0 )
            {
                boolean done = false;
                long startTimeMillis = System.currentTimeMillis();
                long countedTimeMillis = 0;
                
                // One event object with code 100 is fired before each one-second sleep, so
                // listeners see it once per retry.
                ComponentEvent startEvent = new ComponentEvent( 100, this );
                
                while ( fileArray.length <= 0 && !done )
                {
                    //some abort processing here...
                    if ( this.isAbortRequested() )
                    {
                        // Abort is checked around each sleep and rescan, so a request takes effect
                        // within about one second, and each of these returns skips the finish
                        // callback.
                        return;
                    }
                    
                    this.fireComponentEvent( startEvent );

                    // An interrupt during the sleep is swallowed by doWait; the abort check right
                    // after is what ends the run.
                    doWait( 1000 );

                    //some abort processing here...
                    if ( this.isAbortRequested() )
                    {
                        return;
                    }

                    // If this rescan finds files, the loop condition ends the loop and they are
                    // picked up below.
                    fileArray = this.getFiles( filesToPickup );

                    //some abort processing here...
                    if ( this.isAbortRequested() )
                    {
                        return;
                    }
                    
                    //counted time is from after fetching the files
                    countedTimeMillis = System.currentTimeMillis() - startTimeMillis;
                    
                    // Elapsed time is measured after the rescan, so a scan always runs before
                    // giving up. With a 5000 ms timeout, scans at about 1, 2, 3, 4 and 5 seconds
                    // run, and the loop ends on the first one finishing past 5000 ms. The
                    // timed-out notification below depends only on elapsed time and polling mode,
                    // not on whether that last scan found files.
                    if (countedTimeMillis > timeoutMillis)
                    {
                        //fire an event if no files were found
                        if (fileArray.length <= 0)
                        {
                            // Code 200 signals that the wait ended with nothing found.
                            ComponentEvent noFilesFoundEvent = new ComponentEvent( 200, this );
                            this.fireComponentEvent( noFilesFoundEvent );
                        }
                        
                        done = true;
                        
                        // The timed-out notification, code 1103, is only fired when the
                        // configuration is not being used for polling.
                        if (! cfg.isBeingUsedForPolling() )
                        {
                            SimpleComponentNotificationEvent pickupTimedOutNotification = new SimpleComponentNotificationEvent( 
                                                            1103, 
                                                            "FilePickupTimedOut", this );
                            pickupTimedOutNotification.setTimestampNow();
                            pickupTimedOutNotification.setNotificationMessage( "Timed out waiting for files to pickup" );
                            this.fireComponentEvent( pickupTimedOutNotification );
                        }
                    }
                }
    
            }
            
            // Stays 0 when nothing was found, and the finish callback still runs with that 0.
            int picked = 0;
            
            //check for files again and call the callback to handle the files
            //
            if (fileArray.length > 0)
            {
                //some abort processing here...
                if ( this.isAbortRequested() )
                {
                    return;
                }
                
                
                //generate a token for each file IF splitting
                if ( cfg.getUseSplitter() )
                {
                    //continue to set up the token for processing
                    if ("application/octet-stream".equalsIgnoreCase( cfg.getContentType()) )
                    {
                        // The content type is compared without regard to case, so
                        // "APPLICATION/OCTET-STREAM" also selects the binary paths; any other
                        // value, including null, selects the text paths.
                        picked = this.pickupBinaryForSplitter(fileArray, cfg);
                    }
                    else
                    {
                        picked = this.pickupTextForSplitter(fileArray, cfg);
                    }
                }
                else
                {
                    if ("application/octet-stream".equalsIgnoreCase( cfg.getContentType()) )
                    {
                        picked = this.pickupContentsBinaryStandalone( fileArray, cfg );
                    }
                    else
                    {
                        picked = this.pickupContentsTextStandalone( fileArray, cfg );
                    }
                    
                }
            
            }
            else
            {
                //some abort processing here...
                if ( this.isAbortRequested() )
                {
                    // An abort after an empty result also skips the finish callback.
                    return;
                }
            }
            
            //we're done
            this.skipNotificationsMap.clear();
            // Reports the number of dispatched files, e.g. 3 when the callback accepted three of
            // five scanned files; files skipped, failed or refused by the callback are not
            // counted.
            this.doFinishCallback( picked );
		} // end synch on lock object
        
    }
    
   /**
    * Reads each file fully into a StringBuffer with the configured charset and dispatches the text
    * as one token. Files over the size limit are renamed to a fail name and skipped, and a read or
    * dispatch failure renames just that file and moves on, but a file that cannot be opened ends
    * the whole method with FileServicesException.
    */
   protected int pickupContentsTextStandalone( File[] files,  IFilePickupComponentConfiguration cfg )
   {
        //go through each File in this array and generate a token for each
       int picked = 0;
       BufferedReader reader = null;
       
       // Characters per read: the smaller of 1024 and the size limit times 1000, or 1024 when that
       // is below one. With a 0.5 KB limit this gives 500, and with a 10 KB limit it gives 1024.
       int bufferSize = (int)Math.min( MAX_BUF_SIZE, (cfg.getMaxFilesize() * 1000) );
       if ( bufferSize <= 0 )
       {
           bufferSize = MAX_BUF_SIZE;
       }
       char[] cbuf = new char[bufferSize];
       long len = 0;
       long now = 0;
       StringBuffer sBuff = null;

       
       // A null charset is replaced by the sentinel name so the trim and compare below never see
       // null.
       String charsetStr = cfg.getCharset(); //if null, get platform default
       if (null == charsetStr)
       {
           charsetStr = "CHARSET_NAME_SYSTEM_DEFAULT";
       }
       
       Charset charset = null;
       // The sentinel selects the platform default; an illegal or unsupported name also leaves
       // charset null and falls back to the platform default, while the charset-encoding property
       // below still carries the configured name.
       if ( !("CHARSET_NAME_SYSTEM_DEFAULT".equalsIgnoreCase( charsetStr.trim() )) )
       {
           try
           {
               charset = Charset.forName( charsetStr );
           }
           catch (IllegalCharsetNameException ince)
           {
               //not a valid charset name
           }
           catch (UnsupportedCharsetException unsc)
           {
               //encoding is not supported
           }
       }
       
       //this is the max size.  if file size is > this number, skip the file
       long maxFilesize = (long)(cfg.getMaxFilesize() * 1000.0); //convert to bytes (K)
       
       //multiplying by 1000 is a conversion.  it could be a double and exceed the
       //max long value so don't allow this to ever be an issue
       if ( maxFilesize > Long.MAX_VALUE )
       {
           maxFilesize = Long.MAX_VALUE;
       }
       
       // One map from the base class is reused for every file, cleared and refilled per file, so
       // its contents describe only the file currently being dispatched.
       Map propertyCache = getPropertiesCache();
       propertyCache.clear();
       
       // Both events are created once and changed per file, so a listener that keeps a reference
       // sees the values of later files.
       FilePickupNotificationEvent pickupNotificationEvent = new FilePickupNotificationEvent( this );
       SimpleComponentNotificationEvent userNotificationEvent = new SimpleComponentNotificationEvent( 1105, 
                                                                        "FileFailedToPickup", this );
       String errorMessage = null;
       
       FileInputStream fIn = null;
       InputStreamReader inReader = null;
       
       // Ends the inner read loop once read reports end of stream.
       boolean finalInnerLoop = false;
       
       for (int i=0; i<files.length; i++)
       {
           //some processing here...
           if ( this.isAbortRequested() )
           {
               // Abort stops before the next file; files already dispatched stay counted in the
               // returned total.
               return picked;
           }
           
           File nextFile = files[i];
           
           // The limit is the configured size times 1000, so 2.5 becomes 2500 bytes; a 3000-byte
           // file is then reported with code 1104, renamed and skipped. A limit of 0 or less
           // disables the check.
           if ( isFileTooLong( nextFile, maxFilesize) )
           {
               continue;
           }
           
           // Must be reset per file, because the previous file left it true and the next file
           // would otherwise skip its read loop and be dispatched empty.
           finalInnerLoop = false;
           
           //put file props into the token
           propertyCache.clear();
           // File name, path, size and last-modified time go in first, then the pickup timestamp;
           // see putFileProperties.
           this.putFileProperties(nextFile, propertyCache );
           
           // Records the configured name or the sentinel, not the charset actually used after a
           // failed lookup.
           propertyCache.put("SonicESB_CharsetEncoding", charsetStr);

           // The read mode is xml for "text/xml" and for any content type ending in lowercase
           // "xml", such as "application/xml"; everything else, including null or "TEXT/XML", is
           // text.
           if ("text/xml".equals(cfg.getContentType())) {
        	   propertyCache.put("SonicESB_ReadMode", "xml");
           } else if (null != cfg.getContentType() && cfg.getContentType().endsWith("xml")) {
        	   propertyCache.put("SonicESB_ReadMode", "xml");
           } else {
        	   propertyCache.put("SonicESB_ReadMode", "text");
           }
           
           // The outer catch handles only failure to open the file, since the inner try catches
           // every exception raised while reading or dispatching.
           try
           {
               fIn = new FileInputStream( nextFile );
               
               // A null charset here means the platform default decoder.
               if ( null == charset )
               {
                   inReader = new InputStreamReader(fIn); //default encoding
               }
               else
               {
                   inReader = new InputStreamReader(fIn, charset );
               }
               
               reader = new BufferedReader( inReader );
               
               
               try
               {
                   if ( len > Integer.MAX_VALUE )
                   {
                       sBuff = new StringBuffer();
                   }
                   else
                   {
                       sBuff = new StringBuffer( (int)len ); //size it appropriately
                   }
                   
                   
                   // Reads in chunks of bufferSize characters; BufferedReader.read blocks rather
                   // than returning 0 for a positive length, so a non-positive result only occurs
                   // at end of stream.
                   while ( !finalInnerLoop )
                   {
                       now = reader.read( cbuf, 0, bufferSize );
                       
                       if ( now > 0 )
                       {
                           sBuff.append( cbuf, 0, (int)now );
                       }
                       else
                       {
                           finalInnerLoop = true;
                       }
                   }
                   
                   //the file is closed before its contents are dispatched
                   try
                   {
                       if (null != reader)
                       {
                           reader.close();
                       }
                       if ( null != inReader )
                       {
                           inReader.close();
                       }
                       if ( null != fIn )
                       {
                           fIn.close();
                       }
                   }
                   catch (IOException ignoreInClose)
                   {
                   }
                   // Nulling the references stops the finally block from closing the same streams
                   // a second time.
                   reader = null;
                   inReader = null;
                   fIn = null;
                   
                   // picked is passed as the file's position among the files dispatched so far in
                   // this call, starting at 0.
                   boolean written = this.dispatchStringBuffer( sBuff, picked, nextFile,  charsetStr, propertyCache );
                   // Only an accepted dispatch fires the pickup notification, records the file for
                   // cleanup and counts it; a refused file gets no cleanup action.
                   if (written)
                   {
                       pickupNotificationEvent.setTimestampNow();
                       pickupNotificationEvent.setFileName( nextFile.getName() );
                       pickupNotificationEvent.setPickupDirectory( ServicesUtil.getDefault().getPathOnly( nextFile ) );
                       this.fireComponentEvent( pickupNotificationEvent );
                       this.pickedUpFiles.add( nextFile );
                       
                       picked++; //increase count 
                   }
               }
               catch ( Exception ex )
               {
                   //simply log
                   String failFileName = this.getFailNewName( nextFile );
                   // The fail name in this message is computed separately from the one used by the
                   // rename below, and each reads the current time, so the two can differ.
                   errorMessage = "Pickup operation failed on file: " + nextFile.getAbsolutePath() + 
                                   ", File may be corrupt. Will attempt to rename to " + failFileName 
                                   + "\nException Message:" + ex.getMessage();
                   logWarning( errorMessage );
                   
                   userNotificationEvent.setNotificationMessage( errorMessage );
                   userNotificationEvent.setTimestampNow();
                   // After the warning and the code 1105 event the file is renamed with a fail
                   // suffix; a rename failure is only logged, and the loop goes on with the next
                   // file.
                   this.fireComponentEvent( userNotificationEvent );

                   
                   //rename
                   this.renameFileToFailExtension( nextFile );
                              
               }
               finally
               {
                   try
                   {
                       // Closes whatever the normal path left open, which only happens when
                       // reading or dispatch threw; close errors are ignored.
                       if (null != reader)
                       {
                           reader.close();
                       }       
                       reader = null;
      
                       if ( null != inReader )
                       {
                           inReader.close();
                       }
                       inReader = null;
                       
                       if ( null != fIn )
                       {
                           fIn.close();
                       }
                       fIn = null;
                       
                   }
                   catch (IOException ignoreInClose)
                   {
                   }
               }
           }
           catch (IOException iox)
           {
               errorMessage = "Unable to open file for reading:" + nextFile.getAbsolutePath();
               logWarning( errorMessage );
               // FileServicesException is thrown from a method with no throws clause, so it is
               // unchecked; it stops the remaining files and skips the finish callback in
               // doRunProcess.
               throw new FileServicesException( errorMessage, iox );
           }
           
       }
       
       
       return picked;
   }
    
    /**
     * Reads each file whole into a byte array and dispatches it as one binary token, with the same
     * size check, failure renaming and open-failure exception as the text standalone path.
     */
    protected int pickupContentsBinaryStandalone( File[] files,  IFilePickupComponentConfiguration cfg )
    {
        int picked = 0;
        
        //go through each File in this array and generate a token for each
        
        Map propertyCache = this.getPropertiesCache();
        
        FileInputStream in = null;
 
        //this is the max size.  if file size is > this number, skip the file
        long maxFilesize = (long)(cfg.getMaxFilesize() * 1000.0); //convert to bytes (K)
        if ( maxFilesize > Long.MAX_VALUE )
        {
        	maxFilesize = Long.MAX_VALUE;
        }
         
        FilePickupNotificationEvent pickupNotificationEvent = new FilePickupNotificationEvent( this );
        SimpleComponentNotificationEvent userNotificationEvent = new SimpleComponentNotificationEvent( 1105, 
                                                                         "FileFailedToPickup", this );
        String errorMessage = null;
        
        for (int i=0; i<files.length; i++)
        {
            if ( this.isAbortRequested() )
            {
                return picked;
            }
            File nextFile = files[i];
            
            // Same limit rule as the text path: the configured size times 1000 in bytes, and 0 or
            // less means no limit.
            if ( isFileTooLong(nextFile, maxFilesize) )
            {
                continue;
            }
            
            //put file props into the token
            propertyCache.clear();
            this.putFileProperties(files[i], propertyCache );
            
            // Binary reads set no charset property.
            propertyCache.put("SonicESB_ReadMode", "binary");

            
            try
            {
                in = new FileInputStream(nextFile);
               
                try
                {
                    // The array is sized from the length at this moment, and the loop below fills
                    // it until that size is reached or the stream has no more data.
                    int size = (int)nextFile.length();
                    byte[] fileBytes = new byte[size]; //processing all at once
                    int numRead = 0;
                    int n = 0;
                    // A 10000-byte file may take several reads, for example 8192 and then 1808
                    // bytes; the loop also stops if read returns -1 early because the file shrank.
                    while ( numRead < size && (n = in.read( fileBytes, numRead, size - numRead )) > 0 )
                    {
                        numRead += n;
                    }
                    // The stream is closed before dispatch; the length is then compared again, and
                    // a file that grew or shrank during the read is neither dispatched, renamed
                    // nor counted.
                    in.close();
                    in = null;
                    
                    //ensure that the entire file has been read
                    if ( numRead == nextFile.length() )
                    {
                        //return the batch of data just read as a byte[]
                        boolean written = this.dispatchByteArray( fileBytes, picked, nextFile, propertyCache );
                        if (written)
                        {
                            pickupNotificationEvent.setTimestampNow();
                            pickupNotificationEvent.setFileName( nextFile.getName() );
                            pickupNotificationEvent.setPickupDirectory( ServicesUtil.getDefault().getPathOnly( nextFile ) );
                            this.fireComponentEvent( pickupNotificationEvent );
                            
                            this.pickedUpFiles.add( nextFile );
                            
                            picked++; //increase count 
                        }
                    }
                }
                catch (Exception ex)
                {
                    //simply log
                    String failFileName = this.getFailNewName( nextFile );
                    // Any exception while reading or dispatching is logged, reported with code
                    // 1105 and the file renamed; the loop continues with the next file.
                    errorMessage = "Pickup operation failed on file: " + nextFile.getAbsolutePath() + 
                                    ", File may be corrupt. Will attempt to rename to " + failFileName 
                                    + "\nException Message:" + ex.getMessage();
                    logWarning( errorMessage );
                    
                    userNotificationEvent.setNotificationMessage( errorMessage );
                    userNotificationEvent.setTimestampNow();
                    this.fireComponentEvent( userNotificationEvent );

                    
                    //rename
                    this.renameFileToFailExtension( files[i] );
                               
                }
               
            }
            catch (IOException iox)
            {
                errorMessage = "Unable to open file for reading:" + nextFile.getAbsolutePath();
                logWarning( errorMessage );
                // Reached only when the FileInputStream cannot be created; as on the text path, it
                // ends the method and the run.
                throw new FileServicesException( errorMessage, iox );
            }
            finally
            {
                // Closes the stream only when the normal path did not already close and null it.
                try
                {
                    if ( null != in )
                    {
                        in.close();
                    }
                    
                    in = null;
                     
                }
                catch (IOException ignoreOnClose)
                {
                }
            }
            
        }
        
        return picked;
    }
    
    /**
     * This method is to pick up files one by one with buffered reader.
     * Then setup each of them to a new token
     * @param files
     * @param cfg
     * @return int - picked
     */
    protected int pickupTextForSplitter( File[] files, IFilePickupComponentConfiguration cfg )
    {
        int picked = 0;
        
        //go through each File in this array and generate a token for each
       
       FileInputStream in = null;
       BufferedReader reader = null;
       
       // Same charset rules as the text standalone path: null becomes the sentinel, and illegal or
       // unsupported names fall back to the platform default.
       String charsetStr = cfg.getCharset(); //if null, get platform default
       
       if (null == charsetStr)
       {
           charsetStr = "CHARSET_NAME_SYSTEM_DEFAULT";
       }
       
       Charset charset = null;
       if ( !("CHARSET_NAME_SYSTEM_DEFAULT".equalsIgnoreCase( charsetStr.trim() )) )
       {
           try
           {
               charset = Charset.forName( charsetStr );
           }
           catch (IllegalCharsetNameException ince)
           {
               //not a valid charset name
           }
           catch (UnsupportedCharsetException unsc)
           {
               //encoding is not supported
           }
       }

       
       Map propertyCache = this.getPropertiesCache();
        
       FilePickupNotificationEvent pickupNotificationEvent = new FilePickupNotificationEvent( this );
       SimpleComponentNotificationEvent userNotificationEvent = new SimpleComponentNotificationEvent( 1105, 
                                                                        "FileFailedToPickup", this );
       String errorMessage = null;
       
       InputStreamReader inReader = null;
       
       for (int i=0; i<files.length; i++)
       {
           //some processing here...
           if ( this.isAbortRequested() )
           {
               return picked;
           }         

           File nextFile = files[i];
                               
           //put file props into the token
           propertyCache.clear();
           this.putFileProperties(nextFile, propertyCache );
           
           propertyCache.put("SonicESB_CharsetEncoding", charsetStr);
           
           if ("text/xml".equals(cfg.getContentType())) {
        	   propertyCache.put("SonicESB_ReadMode", "xml");
           } else if (null != cfg.getContentType() && cfg.getContentType().endsWith("xml")) {
        	   propertyCache.put("SonicESB_ReadMode", "xml");
           } else {
        	   propertyCache.put("SonicESB_ReadMode", "text");
           }
                    
           // The opened reader is handed to the splitter callback; unlike the standalone path,
           // nothing is read here.
           try
           {
               in = new FileInputStream(nextFile);
               
               if ( null == charset )
               {
                   inReader = new InputStreamReader(in);
               }
               else
               {
                   inReader =  new InputStreamReader(in, charset );
               }
               
               reader = new BufferedReader( inReader );

               try
               {
                   // The splitter callback has to read the file within workCallback, because the
                   // finally block below closes the reader as soon as this call returns.
                   boolean written = this.dispatchReader( reader, picked, nextFile, propertyCache );
                   if (written)
                   {
                       pickupNotificationEvent.setTimestampNow();
                       pickupNotificationEvent.setFileName( nextFile.getName() );
                       pickupNotificationEvent.setPickupDirectory( ServicesUtil.getDefault().getPathOnly( nextFile ) );
                       this.fireComponentEvent( pickupNotificationEvent );
                       
                       this.pickedUpFiles.add( nextFile );
                       
                       picked++; //increase count 
                   }
               }
               catch ( Exception ex )
               {
                   String failFileName = this.getFailNewName( nextFile );
            
                   
                   errorMessage = "Pickup operation failed on file: " + files[i].getAbsolutePath() + 
                                   ", File may be corrupt. Will attempt to rename to " + failFileName 
                                   + "\nException Message:" + ex.getMessage();

                   logWarning( errorMessage );
                   
                   userNotificationEvent.setNotificationMessage( errorMessage );
                   userNotificationEvent.setTimestampNow();
                   this.fireComponentEvent( userNotificationEvent );

                   
                   //rename
                   this.renameFileToFailExtension( nextFile );
                              
               }
               finally
               {
                   // Closing the BufferedReader also closes the InputStreamReader and file stream
                   // beneath it, so the later close of in has nothing left to release when reader
                   // was set.
                   try
                   {
                       if ( null != reader )
                       {
                           reader.close();
                       }
                       reader = null;

                       
                       if ( null != in )
                       {
                           in.close();
                       }
                       in = null;
                       
                      
                   }
                   catch (IOException ignoreOnClose)
                   {
                   }
               }
           }
           catch (IOException iox)
           {
               // Open failure ends the method with FileServicesException, as on the other paths.
               errorMessage = "Unable to open file for reading:" + nextFile.getAbsolutePath();
               logWarning( errorMessage );
               throw new FileServicesException( errorMessage, iox );
           }

       }
       
       
       
       return picked;
    }
    
    /**
     * Opens each file as a buffered byte stream and hands it to a stream splitter callback, so the
     * bytes are read by the callback rather than here.
     */
    protected int pickupBinaryForSplitter( File[] files, IFilePickupComponentConfiguration cfg )
    {
    	int picked = 0;

        //go through each File in this array and generate a token for each
               
        Map propertyCache = this.getPropertiesCache();
        
        FileInputStream fIn = null;
        BufferedInputStream bisIn = null;
        
        FilePickupNotificationEvent pickupNotificationEvent = new FilePickupNotificationEvent( this );
        SimpleComponentNotificationEvent userNotificationEvent = new SimpleComponentNotificationEvent( 1105, 
                                                                         "FileFailedToPickup", this );
        String errorMessage = null;
          
        // An abort before the loop returns 0 without touching any file.
        if ( this.isAbortRequested() )
        {
            return 0;
        }
        
         
        for (int i=0; i<files.length; i++)
        {
        	
            if ( this.isAbortRequested() )
            {
                return picked;
            }           

            File nextFile = files[i];
   
            
            //put file props into the token
            propertyCache.clear();
            this.putFileProperties(files[i], propertyCache );
            
            //not really needed here but we'll put it in anyway
            propertyCache.put( "SonicESB_CharsetEncoding", cfg.getCharset() );
            // The charset property holds the raw configured value, which may be null here, since
            // no sentinel substitution happens on this path.
            propertyCache.put("SonicESB_ReadMode", "binary");
            
            
            try
            {
                fIn = new FileInputStream(nextFile);
                // The buffered stream wraps the file stream; closing it in the finally block also
                // closes fIn.
                bisIn = new BufferedInputStream( fIn );
                
                try
                {
                    // As with the reader path, the callback has to consume the stream inside
                    // workCallback, since the finally block closes it right after.
                    boolean written = this.dispatchStream( bisIn, picked, nextFile, propertyCache );
                    if (written)
                    {
                        pickupNotificationEvent.setTimestampNow();
                        pickupNotificationEvent.setFileName( nextFile.getName() );
                        pickupNotificationEvent.setPickupDirectory( ServicesUtil.getDefault().getPathOnly( files[i] ) );
                        this.fireComponentEvent( pickupNotificationEvent );
                        
                        this.pickedUpFiles.add( nextFile );
                        
                        picked++; //increase count 
                    }
                }
                catch (Exception ex)
                {
                    //simply log
                    String failFileName = this.getFailNewName( nextFile );
                    errorMessage = "Pickup operation failed on file: " + nextFile.getAbsolutePath() + 
                                    ", File may be corrupt. Will attempt to rename to " + failFileName 
                                    + "\nException Message:" + ex.getMessage();

                    logWarning( errorMessage );
                    
                    userNotificationEvent.setNotificationMessage( errorMessage );
                    userNotificationEvent.setTimestampNow();
                    this.fireComponentEvent( userNotificationEvent );

                    
                    //rename
                    this.renameFileToFailExtension( files[i] );
                               
                }
               
            }
            catch (IOException iox)
            {
                errorMessage = "Unable to open file for reading:" + nextFile.getAbsolutePath();
                logWarning( errorMessage );
                throw new FileServicesException( errorMessage, iox );
            }
            finally
            {
                try
                {
                    if ( null != bisIn )
                    {
                        bisIn.close();
                    }
                    bisIn = null;
                    
                    if ( null != fIn )
                    {
                        fIn.close();
                    }
                    fIn = null;
                }
                catch (IOException ignoreOnClose)
                {
                }
            }
            
            
        }
        
        
        
        
        return picked;
    }
    
    
    /**
     * Fills the file metadata properties. For an existing regular file the size is the byte length
     * as text, e.g. "2048", and the last-modified time is formatted with the shared date
     * formatter; otherwise those two values are empty strings while name and absolute path are
     * still set.
     */
    protected void putFileProperties( File f, Map props )
    {
        if ( f.exists() && f.isFile() )
        {
            // tmpDate is set and formatted right away; the pickup timestamp below reuses the same
            // Date through getNow, so each value must be formatted before the Date is set again.
            tmpDate.setTime( f.lastModified() );
            props.put( "SonicESB_FileName", f.getName() );
            props.put( "SonicESB_FileLastModified", IComponentsConstants.DATE_FORMATTER.format(tmpDate) );
            props.put( "SonicESB_FullPath", f.getAbsolutePath() );
            props.put( "SonicESB_FileSize", String.valueOf( f.length() ) );
        }
        else
        {
            props.put( "SonicESB_FileName", f.getName() );
            props.put( "SonicESB_FileLastModified", "" );
            props.put( "SonicESB_FullPath", f.getAbsolutePath() );
            props.put( "SonicESB_FileSize", "" );

        }
        
        
        //always put this one in if we get called
        props.put( "SonicESB_FilePickupTimestamp", IComponentsConstants.DATE_FORMATTER.format(this.getNow())  );
    }
    
    /**
     * Appends an underscore, the current timestamp from ServicesUtil and ".fail" to the absolute
     * path, so "/in/a.txt" becomes "/in/a.txt_<timestamp>.fail" in the same directory.
     */
    protected String getFailNewName(File currentFile)
    {
        return currentFile.getAbsolutePath() + "_" + ServicesUtil.getDefault().getNowStringTimestamp( ) + ".fail";
    }
    
    
    
    /**
     * Renames a file to its fail name. A missing path or a directory is left alone without
     * logging, and a failed rename is only logged as a warning, so callers never see an exception
     * from here.
     */
    protected void renameFileToFailExtension( File fileToRename )
    {
        
        String newFileName = this.getFailNewName( fileToRename );
        File fRename = new File(newFileName);
        
        try
        {
            if ( !fileToRename.exists() )
            {
                return;
            }
            
            if ( !(fileToRename.isFile()) )
            {
                return;
            }
            
            // File.renameTo reports failure through its return value rather than an exception,
            // which is why both branches log the same warning.
            if ( !fileToRename.renameTo( fRename ) )
            {
                this.logWarning( "Unable to rename file " + fileToRename.getAbsolutePath() + " to " + newFileName );
            }

        }
        catch (Exception ex)
        {
            this.logWarning( "Unable to rename file " + fileToRename.getAbsolutePath() + " to " + newFileName );
        }
    }
    
	/**
	 * Builds a dispatchable token whose content is the whole text, with the configured content
	 * type, or "text/plain" when it is null or equals "CONTENT_TYPE_UNDEFINED" ignoring case and
	 * surrounding spaces. The callback's boolean answer becomes the caller's written flag.
	 */
	protected boolean dispatchStringBuffer( StringBuffer sBuffer, int fileNumberInOp, File currentFile, String charsetName, Map propertiesMap )
	{		
	    String contentType = getCastedConfiguration().getContentType();
		 
		if (null == contentType) 
		{
		    contentType = "text/plain";
		}
		else if ( "CONTENT_TYPE_UNDEFINED".equalsIgnoreCase(contentType.trim()) )
		{
			contentType = "text/plain";
		}
		
		ComponentCallbackTokenDispatchable t = new ComponentCallbackTokenDispatchable();
		t.setContent( sBuffer.toString() );
		t.setContentType( contentType );
		t.setSourceComponent( this );
		t.copyProperties( propertiesMap );
		 
		
		return this.getCallbackObject().workCallback( t );
	}
	
	/**
	 * Wraps the open reader in a splitter token that carries the file properties and returns
	 * whether the callback accepted it; the caller closes the reader once this returns.
	 */
	protected boolean dispatchReader( BufferedReader bReader, int fileNumberInOp, File currentFile, Map propertiesMap )
	{
		
		boolean dispatched = false;
		
		String contentType = getCastedConfiguration().getContentType();
		 
		if (null == contentType) 
		{
		    contentType = "text/plain";
		}
		else if ( "CONTENT_TYPE_UNDEFINED".equalsIgnoreCase(contentType.trim()) )
		{
			contentType = "text/plain";
		}
		 
		SplitterReaderRunTokenCallback cbFromReader = new SplitterReaderRunTokenCallback( bReader, this );
		
		cbFromReader.copyProperties( propertiesMap );
		
		dispatched = this.getCallbackObject().workCallback( cbFromReader );
		     
		return dispatched;
	}
	
	/**
	 * Same as dispatchReader for a byte stream, with "application/octet-stream" as the fallback
	 * content type.
	 */
	protected boolean dispatchStream( BufferedInputStream bStream, int fileNumberInOp, File currentFile, Map propertiesMap )
	{		
		boolean dispachted = false;
        String contentType = getCastedConfiguration().getContentType();
         
        if (null == contentType) 
        {
            contentType = "application/octet-stream";
        }
        else if ( "CONTENT_TYPE_UNDEFINED".equalsIgnoreCase(contentType.trim()) )
        {
            contentType = "application/octet-stream";
        }
        
        SplitterStreamRunTokenCallback cbFromStream = new SplitterStreamRunTokenCallback( bStream, this );
		
		cbFromStream.copyProperties( propertiesMap );
		
		dispachted = this.getCallbackObject().workCallback( cbFromStream );
	     
		return dispachted;
	}
    
    /**
     * Builds a dispatchable token holding the whole file as bytes; a null or
     * "CONTENT_TYPE_UNDEFINED" content type becomes "application/octet-stream".
     */
    protected boolean dispatchByteArray( byte[] fileByteArray, int fileNumberInOp, File currentFile, Map propertiesMap )
    {           
        String contentType = getCastedConfiguration().getContentType();
         
        if (null == contentType) 
        {
            contentType = "application/octet-stream";
        }
        else if ( "CONTENT_TYPE_UNDEFINED".equalsIgnoreCase(contentType.trim()) )
        {
            contentType = "application/octet-stream";
        }
        
        ComponentCallbackTokenDispatchable token = new ComponentCallbackTokenDispatchable();
        
        token.setContent( fileByteArray );
        token.setContentType( contentType );
        token.setSourceComponent(this);
        
        token.copyProperties( propertiesMap );
        
        return this.getCallbackObject().workCallback( token );
    }
    
    /**
     * Applies the configured cleanup action to one picked-up file; delete and the default branch
     * remove the file, and none leaves it in place.
     */
    protected void doCleanupActionForFile( File file )
    {
    	
        IFilePickupComponentConfiguration cfg = getCastedConfiguration();
        
        // The value is compared against the configuration interface's constants; any other value
        // goes to the default branch.
        switch ( cfg.getCleanupAction() )
        {
            case IFilePickupComponentConfiguration.CLEANUP_ACTION_DELETE:
                
                this.deleteFile( file );
                break;
                
            case IFilePickupComponentConfiguration.CLEANUP_ACTION_NONE:

                break;
                
            case IFilePickupComponentConfiguration.CLEANUP_ACTION_RENAME:
                this.renameFile( file );
                break;
                
            case IFilePickupComponentConfiguration.CLEANUP_ACTION_MOVE:
                this.moveFile( file );
                break;
                
            default:
                //unknown actions fall back to delete
                this.deleteFile( file );
                break;
        }
    }
    
    protected boolean renameFile(File file)
    {
        return false;
    }
    
    protected boolean moveFile( File file )
    {
        return false;
    }
    
    /**
     * A file that is already gone counts as deleted and returns true; otherwise the result is
     * File.delete's answer, which doCleanupActionForFile does not pass on.
     */
    protected boolean deleteFile(File file)
    {
        if ( !file.exists() )
        {
            return true;
        }
        
        return file.delete();
    }
    
    
    /**
     * An interrupt ends the sleep early and is swallowed, and Thread.sleep clears the interrupt
     * status when it throws, so callers rely on isAbortRequested, not interruption, to stop.
     */
    protected void doWait( long millis )
    {
        try
        {
            Thread.sleep( millis );
        }
        catch (InterruptedException unableToSleep)
        {
            
        }
    }
    
    /**
     * Sends a plain token to the callback's finish method carrying the total count as a string
     * property, e.g. "0" after an empty run.
     */
    protected void doFinishCallback( int totalFilesPickedUp )
    {
        ComponentCallbackToken finishCallbackToken = new ComponentCallbackToken();
        finishCallbackToken.setSourceComponent(this);
        finishCallbackToken.setProperty( "SonicESB_TotalFilesPickedUp", String.valueOf(totalFilesPickedUp) );
        this.getCallbackObject().finishCallback( finishCallbackToken );
    }
    
    
    /**
     * Derives a content type from the suffix after the last dot: "report.csv" gives the type for
     * "csv", while "README" and "name." have no usable suffix and get the default.
     */
    protected String determineContentTypeOLD( File file )
    {
        //content type is looked up from the file suffix, with the default as fallback
        
        String fileName = file.getName();
        String suffix = null;
        int index = fileName.lastIndexOf(".");
        
        if ( index < 0 )
        {
            return this.getDefaultContentType();
        }
        else if ( index == (fileName.length() -1) ) //index is last, doesnt count
        {
            return this.getDefaultContentType();
        }
        else
        {
            suffix = fileName.substring( index+1, fileName.length() );
            return this.getContentTypeForSuffix( suffix );
        }
    }
    
    /**
     * Looks the suffix up through ServicesUtil; a null or blank answer falls back to the default
     * content type.
     */
    protected String getContentTypeForSuffix( String suffix )
    {
        String mimeType = ServicesUtil.getDefault().getMimeTypeForExtension( suffix );
        if (null == mimeType)
        {
            return this.getDefaultContentType();
        }
        else if ( mimeType.trim().equals( "" ) )
        {
            return this.getDefaultContentType();
        }
        
        
        return mimeType;
    }
    
    /**
     * Fallback used by the suffix lookup when no type is known.
     */
    protected String getDefaultContentType( )
    {
        return "text/plain";
    }
    
    /**
     * Walks the files recorded during the last run in pickup order and applies the cleanup action
     * to each; files that were skipped, failed or refused are not recorded and are left alone.
     */
    protected void doCleanupProcess()
    {
        //called when done... runs the cleanup action for each picked up file
        File f = null;
        Iterator i = this.pickedUpFiles.iterator();
        while ( i.hasNext() )
        {
            f = (File)i.next();
            this.doCleanupActionForFile( f );
        }
        
    }
    
    
    /**
     * Keeps the URLs whose file part or whole external form fully matches the filename pattern as
     * a regular expression. A pattern of "*" returns the given list itself, not a copy.
     */
    protected List filterURLs( List requestURLs )
    {
        String pattern = this.getCastedConfiguration().getFilenamePattern();
        // Trimming means " * " also counts as match-all.
        if ( pattern.trim().equals("*") )
        {
            //all matches
            return requestURLs;
        }

        String regExpNamePattern = this.getRegExpPattern( pattern );
        List returnList = new LinkedList();
        
        URL u = null;
        Iterator i = requestURLs.iterator();
        while ( i.hasNext() )
        {
        	// Pattern.matches needs the whole string to match: with .*\.xml the URL
        	// "file:/in/a.xml" matches on its file part "/in/a.xml", while "file:/in/a.xml?x=1"
        	// matches neither form because the query is part of both.
        	u = (URL)i.next();
            
            //match against the file part first, then the full url
            if ( Pattern.matches( regExpNamePattern, u.getFile() ) )
        	{
        		returnList.add( u );
        	}
            else if ( Pattern.matches( regExpNamePattern, u.toExternalForm() ) )
            {
                returnList.add( u );
            }
        		
        }
        
        return returnList;
    }
    
    //could be moved into a util class for external use/share
    public String doReplace( String theString, String searchString, String replaceString )
    {
        // Replaces every non-overlapping occurrence from left to right. For doReplace("a.b.c",
        // ".", "-") the first match at index 1 moves "a-" into startString and leaves "b.c", the
        // next match leaves "c", and the result is "a-b-c".
        String startString = "";
        String returnString = theString;
        
        //reset searchIndex
        int searchIndex = returnString.indexOf( searchString );
        
        while ( searchIndex != -1 )
        {
            //chop here - remember a returnString is fine
            startString = startString + returnString.substring(0, searchIndex) + replaceString;
            if ( searchIndex + searchString.length() < returnString.length() )
            {
                returnString = returnString.substring( searchIndex + searchString.length(), returnString.length() );
            }
            else
            {
                returnString = "";
            }
            
            searchIndex = returnString.indexOf( searchString );
        }
        
        return startString + returnString;
    }
    
    
    /**
     * Returns true when the file's last modification is at least secondsOld seconds in the past.
     * With secondsOld 30, a file modified 10 s ago has an age of 10000 ms, below 30000, so it is
     * not picked up yet; one modified 45 s ago is. A value of 0 or less turns the check off.
     */
    protected boolean isFileOldEnough( File f, int secondsOld )
    {
        if ( secondsOld <= 0 )
        {
            return true;
        }
        
        long lastModified = f.lastModified();
        
        long nowMillis = System.currentTimeMillis();
        
        long clampNowMillis = nowMillis - lastModified;

        //just in case...
        if ( clampNowMillis <= 0 )
        {
            // A modification time at or after the current time gives an age of 0, and such a file
            // is treated as too new.
            clampNowMillis = 0;
        }
        
        if ( clampNowMillis > 0 )
        {
            if ( clampNowMillis < ((secondsOld*1000)) )
            {
                return false;
            }

        }
        else
        {
            return false;
        }
        
        
        
        return true;

    }
    
    
    /**
     * Reports whether a file exceeds the byte limit; a limit of 0 or less never rejects. A
     * rejected file is logged, announced with event code 1104 and renamed to its fail name before
     * returning true, so callers only need to skip it.
     */
    protected boolean isFileTooLong( File file, long maxFileLength )
    {
        if ( file.length() > maxFileLength && maxFileLength > 0 )
        {
            String failFileName = this.getFailNewName( file );
            String skipMsg = "File '" + file.getAbsolutePath()  +  "' is larger than max size defined or just too big, skipped. Will attempt to rename to " + failFileName;
            logWarning( skipMsg );
            
            SimpleComponentNotificationEvent skippedFileNotification = new SimpleComponentNotificationEvent( 
                                                            1104, 
                                                            "SkippedFile", this );
            skippedFileNotification.setNotificationMessage( skipMsg );
            skippedFileNotification.setTimestampNow();
            this.fireComponentEvent( skippedFileNotification );
            
            this.renameFileToFailExtension( file );
    		
            //notify and skip over this file...
    		
            return true;
    	}
        
        return false;
    }
    
    /**
     * Returns up to maxFilesToReturn candidate files for a run. The configured path may name a
     * directory, whose regular files are filtered, or a single file, which must pass the same
     * filters; each failure case returns an empty array rather than null.
     */
    protected File[] getFiles( int maxFilesToReturn )
    {
        IFilePickupComponentConfiguration cfg = this.getCastedConfiguration();
        
        String directoryOrUrl =  cfg.getPickupDirectoryString();
        int minSecondsOld = 0;
        
        // The minimum age is only read from the concrete FilePickupComponentConfiguration; other
        // configurations get 0, which disables the age check.
        if ( cfg instanceof FilePickupComponentConfiguration )
        {
        	FilePickupComponentConfiguration fileCfg = (FilePickupComponentConfiguration)cfg;
        	minSecondsOld = fileCfg.getMinimumSecondsOld();
        }
        

        
        File srcFile = new File(directoryOrUrl);
        
        
        
        if ( !srcFile.exists() )
        {
            String msg = "File Pickup error: requested directory does not exist: " + directoryOrUrl;
            
            // A missing path is logged as an error only outside polling mode, while an unreadable
            // path is always logged.
            if (! cfg.isBeingUsedForPolling() )
            {
                logError( msg );
            }
            
            return FilePickupDefaultComponent.EMPTY_FILE_ARRAY;
        }
        else if ( !srcFile.canRead() )
        {
            String msg = "File Pickup error: requested directory cannot be read: " + directoryOrUrl;
            logError( msg );
            
            return FilePickupDefaultComponent.EMPTY_FILE_ARRAY;
        }
        
        File[] filesArray = null;
        
        List fileList = new ArrayList();
        
        // A single configured file is rejected with a warning when it fails the name pattern, the
        // minimum age or is empty, checked in that order.
        if (srcFile.isFile())
        {
            File retFile = srcFile;
            
            if ( !( this.matchesPattern(retFile) ) )
            {
                //return nothing
                logWarning( "File not picked up: the requested file does not match pattern - " + retFile.getAbsolutePath() );
                return FilePickupDefaultComponent.EMPTY_FILE_ARRAY;
            }
            
            if ( !(this.isFileOldEnough( retFile, minSecondsOld ) ) )
            {
                logWarning( "File not picked up: the requested file has been modified less than " + 
                                                    minSecondsOld + " seconds ago - " + retFile.getAbsolutePath() );
                return FilePickupDefaultComponent.EMPTY_FILE_ARRAY;
            }
            
            
            if ( retFile.length() == 0 )
            {
                logWarning( "File not picked up: the requested file is empty - " + retFile.getAbsolutePath() );
                return FilePickupDefaultComponent.EMPTY_FILE_ARRAY;
            }
            
            //we're good
            fileList.add( retFile );
        }
        else if ( srcFile.isDirectory() )
        {
            // Entries come in the order listFiles returns, which the File API does not guarantee,
            // so which files fill the limit can vary between platforms.
            File[] chkFiles = srcFile.listFiles();
            //need to chk all or until maxreached
            int count = 0;
            File nextFile = null;
            
            // Zero or less means no limit.
            if (maxFilesToReturn <= 0)
            {
                maxFilesToReturn = Integer.MAX_VALUE;
            }
            
            // Subdirectories and files failing the pattern or age check are passed over silently.
            // With a limit of 2 and entries a.txt (empty), b.txt, c.txt and d.txt, a.txt is warned
            // about and skipped without counting, b.txt and c.txt are taken, and the loop stops
            // before d.txt.
            for (int i=0; (i<chkFiles.length) && (count < maxFilesToReturn); i++)
            {
            	nextFile = chkFiles[i];
                if ( nextFile.isFile() && this.matchesPattern(nextFile) && this.isFileOldEnough( nextFile, minSecondsOld ) )
                {
                    if ( nextFile.length() <= 0 )
                    {
                        String emptyFileMsg = "File skipped: requested file is empty - " + nextFile.getAbsolutePath();
                        logWarning( emptyFileMsg );
                    	continue;
                    }
                    
                    fileList.add( nextFile );
                    count++;
                }
            }
        
        }
        
        // A path that is neither a file nor a directory falls through with an empty list and
        // yields an empty array.
        filesArray = new File[fileList.size()];
        fileList.toArray( filesArray );
        return filesArray;
    }
    
    
    /**
     * The configured pattern reaches Pattern.matches unchanged, so a glob such as "*.txt" is not
     * translated; only the exact value "*" is treated specially, by the callers.
     */
    protected String getRegExpPattern( String pattern )
    {
        //no substitution here, the pattern is used as a regular expression as is
        return pattern;
        
    }
    
    
    /**
     * Matches the file's name alone, not its path, against the configured pattern as a
     * whole-string regular expression: .*\.csv accepts "orders.csv" but not "orders.csv.bak".
     */
    protected boolean matchesPattern( File file )
    {
        String pattern = this.getCastedConfiguration().getFilenamePattern();
        if ( pattern.trim().equals("*") )
        {
            //all matches
            return true;
        }

        
        String regExpNamePattern =  this.getRegExpPattern( pattern );
        
        boolean returnBool = false;
        
        String chkName = file.getName();
        
        if ( Pattern.matches( regExpNamePattern, chkName ) )
        {
            returnBool = true;
        }
        return returnBool;
        
    }
    
}
