package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.files.IFileService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * This abstract class serves as a shell for services that will be performing 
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
public abstract class FileServiceShell implements IFileService
{
    /**
     * An empty array.
     */
    protected static String[][] EMPTY_STRING_ARR2 = new String[0][]; 

    /**
     * Initialization context.
     */
    protected XQInitContext initialContext;
    
    /**
     * The last context that was used for servicing.
     */
    protected XQServiceContext lastServiceContextUsed;
    
    /**
     * The init configuration document. 
     * May be null if non supplied on init.
     */
    protected String initCRDContents;
    
    /**
     * The log to use.
     */
    protected XQLog log = null;
 
    
    protected String contentIdCRD;
    protected int partIndexCRD = -1;
    
    
    
    public FileServiceShell()
    {
        // construct() runs before subclass field initializers. A subclass override must not rely
        // on its own initialized fields, and any initializer on a field it sets would overwrite
        // that value afterwards.
        construct();
    }


    /**
     * Initialize instance.
     */
    protected void construct() 
    {
        contentIdCRD = null;
        partIndexCRD = -1;
    }


    
    protected abstract void handleEnvelopeReceived(XQEnvelope env
                                                , XQServiceContext serviceContext)
                                                throws XQServiceException;
       
    
    public void init(XQInitContext initContext) throws XQServiceException
    {
        try
        {
            this.initialContext = initContext;
            log = initialContext.getLog();
            
            logDebug("[FilePickup] Initializing ...");

            XQParameters parameters = initContext.getParameters();

            //Read the Init ConfigfurationRequestDocument if it exists.
            logDebug("About to retrieve Init ConfigfurationRequestDocument");
            initCRDContents = parameters.getParameter("ConfigurationRequestDocument", 1);
            
            if (null != initCRDContents)
            {
                logDebug("Read configuration document to use for creating default configuration, contents:\n"
                                + initCRDContents);
            }
            else
            {
                logDebug("No initialization document or invalid, service will run with no default configuration");
            }
            
            
            //if this instance was start from a messageFlow, and we need to load a CRD 
            //use the contentId provided in the service xml-bean to read the contents of the CRD
            //from the envelope.
            contentIdCRD = parameters.getParameter("CRDContentId", 1);
            partIndexCRD = -1;
            if (null != contentIdCRD)
            {
                try
                {
                    final int contentIndex = Integer.parseInt(contentIdCRD);
                    // The round trip rejects forms that parse but are written differently. "007"
                    // parses to 7 but reads back as "7", and "+5" reads back as "5", so both stay
                    // -1 and count only as content ids. Negative numbers are rejected as well. The
                    // id is kept even when it is numeric, so readConfiguration tries it by content
                    // id before trying it by index.
                    if ((contentIndex >= 0) && (contentIdCRD.equals(String.valueOf(contentIndex))))
                    {
                        partIndexCRD = contentIndex;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    //assume is a contentId, do nothing
                }
            }
            
        }
        catch (Exception e)
        {
            throw new XQServiceException(e);
        }
        
    }

    public void start()
    {
    }

    public void stop()
    {
    }

    protected String getCRDContentsFromPath(String path)
    {
        logDebug("Trying to read contents from:" + path + "-----");
        
        String contents  = null;
        URI uri = null;
        URL url = null;
                
        try
        {
            uri = new URI(path);
            if (!uri.isAbsolute())
            {
                throw new URISyntaxException(path, "URI is not absolute");
            }

            url = uri.toURL();
            
            contents = readInitializationDocumentURL(url);
        }
        catch (URISyntaxException syntaxException)
        {
            //might be a filesystem path
            File possibleFile = new File(path);
            if (possibleFile.exists())
            {
                try
                {
                    url = possibleFile.toURL();
                    contents = readInitializationDocumentURL(url);
                }
                catch (MalformedURLException ue)
                {
                    logError("Invalid initialization document URL: " + path + "\n" 
                            + ue.toString());
                }
            }
            else
            {
                logError("Invalid initialization document URI: " + path + "\n" 
                        + syntaxException.toString());
            }
        }
        catch (MalformedURLException urlException)
        {
            logError("Invalid initialization document URL: " + path + "\n" 
                    + urlException.toString());
        }

        return contents;
    }

    /**
     * Reads the whole document at the supplied URL.
     * @param url location of the document.
     * @return the document contents, or null if it could not be read.
     */
    protected String readInitializationDocumentURL(URL url)
    {
        String contents = null;
        InputStream xmlDocStrean = null;
        try
        {
            xmlDocStrean = url.openStream();
            InputStreamReader xmlDocReader = null;
            BufferedReader bufReader = null;
            
            long totalSize = 0;
            int  chunkSize = 1024;
            char [] readBuffer = new char[chunkSize];
            
            long  sizeLastRead;
            StringBuffer contentsSB = null;
            boolean readIt = false;

            // No charset is given, so bytes are decoded with the platform default charset.
            xmlDocReader = new InputStreamReader(xmlDocStrean);
            bufReader = new BufferedReader(xmlDocReader);
            contentsSB = new StringBuffer();
            readIt = false;
            
            // Reads 1024-char chunks until read() returns -1 (end of stream) or 0. An empty
            // document yields "" rather than null.
            while (!readIt)
            {
                sizeLastRead = bufReader.read(readBuffer, 0, chunkSize);
                if (sizeLastRead > 0)
                {
                    contentsSB.append(readBuffer, 0, (int)sizeLastRead);
                }
                else
                {
                    readIt = true;
                }
            }
            try
            {
                if (null != bufReader)
                {
                    // Closing the BufferedReader already closes the wrapped reader and stream; the
                    // later closes are harmless repeats.
                    bufReader.close();
                    bufReader  = null;
                }
                if (null != xmlDocReader)
                {
                    xmlDocReader.close();
                    xmlDocReader = null;
                }
                if (null != xmlDocStrean)
                {
                    xmlDocStrean.close();
                    xmlDocStrean = null;
                }
            }
            catch (IOException ioe2)
            {
                //Nothing: stream couldn't close apparently
            }

            
            contents = contentsSB.toString();
        }
        catch (IOException e)
        {
            logError("Unable to open read stream for initialization document URL: " + url.toString() + "\n"
                    + e.toString());
            logError(e);
            if (null != xmlDocStrean)
            {
                try
                {
                    xmlDocStrean.close();
                }
                catch (IOException ioe3)
                {
                    //Nothing: stream couldn't close apparently
                }
            }
            contents = null;
        }
        return contents;
    }


    public void service(XQServiceContext serviceContext) throws XQServiceException
    {
        // The null check comes before the assignment, so a null call never clears the previous
        // context.
        if (serviceContext == null)
        {
            throw new XQServiceException("Service Context cannot be null.");
        }

        this.lastServiceContextUsed = serviceContext;
        
        logDebug("Entered service");

        final XQServiceContext context = serviceContext;
        XQEnvelope env = null;
        // Envelopes are handled one after another on this thread. An exception from one envelope
        // ends the loop and leaves the rest unread.
        while (lastServiceContextUsed.hasNextIncoming())
        {
            env = lastServiceContextUsed.getNextIncoming();
            
            handleEnvelopeReceived(env, context);

        }      
        logInformation("Exiting service");
    }

    public void destroy()
    {
        // After this, every log* wrapper silently does nothing.
        log = null;
        lastServiceContextUsed = null;
        initCRDContents = null;
    }

    /**
     * @return Returns the lastServiceContextUsed.
     */
    public XQServiceContext getLastServiceContextUsed()
    {
        return lastServiceContextUsed;
    }

    public XQInitContext getInitialContext()
    {
        return initialContext;
    }

    public String getInitCRDContents()
    {
        return initCRDContents;
    }
    

    //Logging wrapper methods
    protected void logDebug(String str)
    {
        // The log is null before init() and after destroy(), so every wrapper checks for it.
        if (null != log)
        {
            log.logDebug(str);
        }
    }
    
    protected void logDebug(Throwable th)
    {
        if (null != log)
        {
            log.logDebug(th);
        }
    }
    
    protected void logError(String str)
    {
        if (null != log)
        {
            log.logError(str);
        }
    }
    
    protected void logError(Throwable th)
    {
        if (null != log)
        {
            log.logError(th);
        }
    }

    protected void logInformation(String str)
    {
        if (null != log)
        {
            log.logInformation(str);
        }
    }
    
    protected void logInformation(Throwable th)
    {
        if (null != log)
        {
            log.logInformation(th);
        }
    }

    protected void logWarning(String str)
    {
        if (null != log)
        {
            log.logWarning(str);
        }
    }
    
    protected void logWarning(Throwable th)
    {
        if (null != log)
        {
            log.logWarning(th);
        }
    }
    
    protected XQLog getLog()
    {
        return log;
    }
    
    protected String getContentIdCRD()
    {
        return contentIdCRD;
    }
    /**
     * Can use for cases that the operation depends on a  content id of the 
     * part in messages to contain the CRD. Otherwise is ignored as other strategies exists.
     * @param contentId content id of the part holding the CRD.
     */
    protected void setContentIdCRD(String contentId)
    {
        this.contentIdCRD  = contentId;
    }

    protected int getPartIndexCRD()
    {
        return partIndexCRD;
    }
    
    protected void setPartIndexCRD(int index)
    {
        partIndexCRD = index;
    }
}
