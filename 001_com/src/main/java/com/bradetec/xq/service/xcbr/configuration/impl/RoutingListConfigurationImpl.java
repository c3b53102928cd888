/*
 * Turns a parsed destinations element into either a list of routing destinations or an exception
 * description, never both. The constructor picks the branch, and isException() reports which one
 * was taken by checking whether the destination list was created. Callers must ask it first,
 * because the destination getters need the list and the exception getters return null on the other
 * branch.
 */
package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingDestination;
import com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration;
import com.bradetec.xq.service.xcbr.schema.Destination;
import com.bradetec.xq.service.xcbr.schema.Destinations;
import com.bradetec.xq.service.xcbr.schema.RoutingException;

import java.util.ArrayList;

/**
 * 路由列表实现类
 */
public class RoutingListConfigurationImpl implements RoutingListConfiguration {
    
    public RoutingListConfigurationImpl(Destinations destInfo) throws RoutingRuleException{
        try 
        {
            // When a routing exception is present, its class and message are stored and
            // destinations_ stays null, even if destinations are also listed.
            if (destInfo.getRoutingException() != null)
            {
                RoutingException routingException = destInfo.getRoutingException();
                
                setExceptionClass(routingException.getClazz());
                setExceptionMessage(routingException.getMessage());
            }
            else
            {
                // Each destination is copied in schema order, so index 0 here matches the first
                // destination in the XML; zero destinations give an empty list and isException()
                // false.
                destinations_ = new ArrayList();
                int destinationCounter = destInfo.getDestinationCount();
                for (int destIndex=0; destIndex<destinationCounter; destIndex++) 
                {
                    Destination destination = destInfo.getDestination(destIndex);
                    destinations_.add(new RoutingDestinationImpl(destination));
                } 
            }
        }
        catch( Exception e )
        {
            // A null destInfo, as for a rule without destinations, ends here as a
            // NullPointerException wrapped in RoutingRuleException.
            if( e instanceof RoutingRuleException )
            {
                throw (RoutingRuleException)e;
            }
            throw new RoutingRuleException( e );
        }
    }


    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration#getDestination(int)
     */
    public RoutingDestination getDestination(int index) 
        throws RoutingRuleException {
        // Valid only when isException() is false; on the exception branch destinations_ is null
        // and this throws NullPointerException.
        return (RoutingDestination)destinations_.get(index);
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration#getNumberOfRoutingDestinations()
     */
    public int getNumberOfRoutingDestinations() throws RoutingRuleException {
        return destinations_.size();
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration#getExceptionClass()
     */
    public String getExceptionClass() throws RoutingRuleException {
        // Null unless the constructor took the exception branch.
        return exceptionClass_;
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration#getExceptionMessage()
     */
    public String getExceptionMessage() throws RoutingRuleException {
        return exceptionMessage_;
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration#isException()
     */
    public boolean isException() throws RoutingRuleException {
        boolean ret = false;
        // The null list is the only marker for the exception branch, so destinations_ must stay
        // unassigned there.
        if (destinations_ == null)
        {
          ret = true;
        }
        return ret;
    }
    
    
    private ArrayList destinations_;
    private String exceptionClass_;
    private String exceptionMessage_;



    /**
     * @param exceptionClass_ The exceptionClass_ to set.
     * @throws RoutingRuleException 
     */
    private void setExceptionClass(String exceptionClass_)
        throws RoutingRuleException {
        
        this.exceptionClass_ = exceptionClass_;
    }


    /**
     * @param exceptionMessage_ The exceptionMessage_ to set.
     * @throws RoutingRuleException 
     */
    private void setExceptionMessage(String exceptionMessage_)
        throws RoutingRuleException {
        
        this.exceptionMessage_ = exceptionMessage_;
    }
}
