package com.bradetec.xq.service.xform;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xqimpl.service.XQContainer;
import com.bradetec.xqimpl.util.ObjectPool;

/**
 * The Transformation Service implementation.
 * The Transformation service uses pooled instances of the transformer implementation
 * to process the transform rules of each incoming message.
 */
public class TransformationService implements XQService {

	/**
	 * Constructs a TransformationService instance
	 *
	 */
	public TransformationService() {
	}

	/**
	 * Initializes each instance, basically sets up pooling strategy
	 * 
	 * @param context Init context
	 */
	public void init(XQInitContext context) {

		XformFactory factory = new XformFactory();
		
		m_objectPool = new ObjectPool(factory);
		m_objectPool.setType("xform");

		XQParameters params = context.getParameters();
        
        // The pool depth follows SonicXQ.Listeners, defaulting to 16; a non-numeric value makes
        // parseInt throw during init.
        int poolSize = Integer.parseInt(params.getParameter("SonicXQ.Listeners", 
				1, "16"));
        m_objectPool.setMaxQueueDepth(poolSize);
        
        // The factory is given the init parameters and the cache setting used when it creates
        // pooled transformers.
        factory.setInitInfo("init", context.getParameters(), XQContainer.isCacheEnabled());
	}

	/**
	 * Tears down the service, by setting the pool to null
	 * 
	 */
	public void destroy() 
	{
		this.m_objectPool = null;
	}

	/**
	 * Service entry point
	 * 
	 * @param context Service context
	 */
	public void service(XQServiceContext context) throws XQServiceException
	{
		// process transform rules when message comes and put transform info to
		// outgoing envelope
		Xformer x = null;
		
		if (context == null)
			throw new XQServiceException("Service Context cannot be null.");
		try
		{
			try
			{
				x = (Xformer) m_objectPool.getInstance(true, "xform");

				if (context != null)
				{
					XQParameters serviceParams = context.getParameters();
					x.setServiceContext(context);
					// One pooled Xformer handles every incoming envelope in turn, with rules
					// applied once per envelope.
					while (context.hasNextIncoming()) 
					{
						XQEnvelope envelope = context.getNextIncoming();
						if (envelope != null)
						{
							x.setEnvelope(envelope);
							x.setMessage(envelope.getMessage());
						}
						x.processRules(serviceParams);
					}
				}
			}
			catch (XQServiceException e)
			{
				// Service exceptions pass through unchanged; anything else, including Errors, is
				// wrapped with the original as its cause.
				throw e;
			}
			catch (Throwable e)
			{
				throw new XQServiceException("Error encountered processing transform rules: " + e.getMessage(), e);
			}
		}
		finally 		
		{
			try
			{
				// The instance goes back to the pool whether processing succeeded or failed. An
				// exception thrown here replaces any exception already leaving the try block.
				if (x != null)
				{
					m_objectPool.putInstance(x);
				}
			}
			catch (XQServiceException e)
			{
				throw e;
			}
			catch (Throwable e)
			{
				throw new XQServiceException("Unable to return the Transformer instance to pool: " + e.getMessage(), e);
			}
		}
	}


	private ObjectPool m_objectPool = null;
}
