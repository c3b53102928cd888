package com.bradetec.xq.service.xcbr.configuration;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.impl.CBRConfigurationImpl;
import com.bradetec.xq.service.xcbr.schema.RoutingRules;

import java.io.Reader;
import java.io.StringReader;

/** CBRConfigurationFactory
 * This class provides methods for creating CBRConfiguration objects.
 * The methods within this factory do not deal with the internal configuration structures, 
 * but with the XML (The external configuration structures).
 * These methods create CBRConfiguration objects from the Xml.
 * To get configuration components parsed from an XML configuration, use the
 * returned CBRConfiguration object.
 */
public class CBRConfigurationFactory  {
    
    /**
     * creates a new CBRConfiguration object based on the string.
     * 
     * @param xmlcbr xmlcbr configuration to parse
     * @return the parsed configuration
     * @throws RoutingRuleException if the configuration cannot be parsed
     */
    public static CBRConfiguration create(String xmlcbr) throws RoutingRuleException {
        try
        {
            RoutingRules xcbrConfiguration = null;
            RoutingRules routingRules;
            CBRConfiguration cbrConfig;
            Reader reader = new StringReader(xmlcbr);
            // The whole XML string is parsed in one pass. A null string makes StringReader throw,
            // and that exception is wrapped below like any other.
            routingRules = (RoutingRules)RoutingRules.unmarshal(reader);
            cbrConfig = new CBRConfigurationImpl(routingRules);
            return cbrConfig;
        }
        catch(Exception e)
        {
            // A RoutingRuleException from building the configuration objects is rethrown unchanged
            // so it is not wrapped twice. Every other exception, runtime ones included, is
            // wrapped.
            if( e instanceof RoutingRuleException )
            {
                throw (RoutingRuleException)e;
            }
            throw new RoutingRuleException( e );
        } 
    }
} // CBRConfigurationFactory
