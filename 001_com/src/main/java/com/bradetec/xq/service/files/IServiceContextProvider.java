package com.bradetec.xq.service.files;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQServiceContext;

/**
 * This interface should be implemented by services that want to provide file components
 * with access to Sonic context
 *
 */
public interface IServiceContextProvider 
{
	public IFileServiceConfiguration getConfiguration();
	
    public XQInitContext getContext();

    public XQEnvelope getCurrentEnvelope();
    
    /**
     * Reports whether the envelope returned by getCurrentEnvelope is the last or only one to
     * process.
     */
    public boolean isCurrentEnvelopeIsLastOrOnly();
    
    public XQInitContext getInitialContext();
    
    public XQServiceContext getCurrentServiceContext();
}
