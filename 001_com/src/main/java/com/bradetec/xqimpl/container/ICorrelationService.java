/*
 * ICorrelationService receives endpoint registrations from Coordinator, one `registerEndpoint`
 * call per registration. RegisteredEndpoint is an immutable holder for an endpoint config, an
 * optional handler for messages that match no correlation id, and an optional correlation field
 * name. Its constructors chain so the config is always set first. A field a constructor does not
 * take stays null.
 */
package com.bradetec.xqimpl.container;

import com.bradetec.xq.XQEndpointCreationException;
import com.bradetec.xqimpl.config.XQEndpointConfig;

public interface ICorrelationService
{
	public void registerEndpoint(IRegistrationSPI listener) throws XQEndpointCreationException; 
	
	static class RegisteredEndpoint
	{
		private XQEndpointConfig config;
		private IUncorrelatedMessageHandler messageHandler;
        private String correlationField;
        
        public RegisteredEndpoint (XQEndpointConfig cfg)
		{
			this.config = cfg;
		}
		
		public RegisteredEndpoint(XQEndpointConfig cfg, IUncorrelatedMessageHandler mh)
		{
			this(cfg);
			this.messageHandler= mh;
		}
        
        public RegisteredEndpoint(XQEndpointConfig cfg, String correlationField)
        {
            this(cfg);
            this.correlationField= correlationField;
        }
        
        /**
         * Chains through the handler constructor, then sets the field, so all three values are
         * set.
         */
        public RegisteredEndpoint(XQEndpointConfig cfg, String correlationField, IUncorrelatedMessageHandler mh)
        {
            this(cfg, mh);
            this.correlationField= correlationField;
        }
		
		public XQEndpointConfig getConfig()
		{
			return config;
			
		}
        
        public String getCorrelationField()
        {
            return correlationField;
        }
		
		
		public IUncorrelatedMessageHandler getMessageHandler()
		{
			return messageHandler;
		}	
	}
}
