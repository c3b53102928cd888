/*
 * Routes messages by rules, handing the work to a pooled CBR instance unless the XCBR service
 * claims the context. init builds an object pool whose CBRFactory creates the CBR objects, and
 * starts the XCBR service. service borrows one CBR, points it at the context, and feeds it each
 * incoming envelope and its message. It runs the rules for each, then returns the CBR to the pool
 * whether processing succeeded or failed.
 */
package com.bradetec.xq.service.cbr;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.XCBRService;
import com.bradetec.xqimpl.service.XQContainer;
import com.bradetec.xqimpl.util.ObjectPool;
import com.bradetec.xqimpl.util.XQFactory;

/**
 * Content-based Router (Rules-based)
 *
 */
public class CBRService implements XQService
{
    /**
     * Holds the CBR instances shared across service calls; it is set in init and cleared by
     * destroy.
     */
    private ObjectPool m_objectPool = null;
    private XCBRService m_xcbrService = null;

    public CBRService() 
    {
        super();
    }

    /**
     * Init implementation
     * 
     * @param initCtx the XQInitContext
     * @throws com.bradetec.xq.XQServiceException if the XCBR service fails to initialize
     */
    public void init(XQInitContext initCtx) throws XQServiceException
    {
        XQFactory factory = new CBRFactory();

        m_objectPool = new ObjectPool( factory );
        m_objectPool.setType("CBR");

        //maxQueueDepth is integer stored as a String    
        String tempDepth = initCtx.getParameters().getParameter( "SonicXQ.Listeners", 1, "16");
        // The pool's depth follows the listener count, which is 16 when the parameter is absent; a
        // non-numeric value makes parseInt throw a NumberFormatException out of init.
        int maxQueueDepth = Integer.parseInt( tempDepth );
        m_objectPool.setMaxQueueDepth( maxQueueDepth );

        // The factory keeps these parameters and the cache flag and passes them to init on each
        // CBR it creates.
        factory.setInitInfo("init", initCtx.getParameters(), XQContainer.isCacheEnabled());
                
        m_xcbrService = new XCBRService();
        m_xcbrService.init(initCtx);
    }
    
    /**
     * Destroy implementation
     */
    public void destroy()
    {
        this.m_objectPool = null;
        this.m_xcbrService = null;
    }
    
    public void service(XQServiceContext sc)
        throws XQServiceException
    {
        CBR cbr = null;
        XQEnvelope envelope = null;
        
        // When the XCBR service accepts the context, it handles all of it and no CBR is taken from
        // the pool.
        if (m_xcbrService.isXCBR(sc))
        {
            m_xcbrService.service(sc);
            return;
        }

        if (sc == null)
            throw new XQServiceException("Service Context cannot be null.");

        try
        {
            cbr = (CBR) m_objectPool.getInstance( true, "CBR" );
            // If the pool yields null, the incoming envelopes are left unread and the method
            // returns normally.
            if (cbr != null)
            {
                XQParameters params = sc.getParameters();
                cbr.setServiceContext( sc );
                while ( sc.hasNextIncoming() )
                {
                    envelope = sc.getNextIncoming();
                    if (envelope != null)
                    {
                        cbr.setEnvelope( envelope );
                        cbr.setMessage( envelope.getMessage() );
                    }
                    cbr.processRules( params );
                }
            }
           
        }
        // don't wrap our exceptions
        catch (XQServiceException xqse)
        {
            // The instance goes back to the pool before the error is rethrown, so a failed call
            // does not take it out of circulation.
            returnToPool( cbr );
            throw xqse;
        }
        catch (Throwable e)
        {
            returnToPool( cbr );
            throw new XQServiceException("Error encountered processing content based routing rules: "+ e.getMessage(), e);
        }

        // don't return null CBR refs to Pool
        try
        {
            if (cbr != null)
            {
                m_objectPool.putInstance( cbr );
            }
        }
        // don't wrap our exceptions
        catch (XQServiceException xqse)
        {
            throw xqse;
        }
        catch (Throwable e)
        {
            throw new XQServiceException("Unable to return the CBR instance to Pool: "+ e.getMessage(), e);
        }        
    }

    /**
     * Returns a CBR instance to the pool after a processing error, keeping the original error.
     */
    private void returnToPool(CBR cbr)
    {
        if (cbr == null)
            return;
        try
        {
            m_objectPool.putInstance( cbr );
        }
        catch (Throwable t)
        {
            // the processing error is the one reported to the caller
        }
    }
}
