package com.bradetec.xq.service.files;

import com.bradetec.xq.service.files.components.IComponentToken;

import java.util.List;

/**
 * Pairs content conditions with the destination addresses they select.
 */
public interface IDestinationMapping
{
    /**
     * Raw lists of IContentCondition and IDestinationAddress, matching the add methods below.
     */
    public List getContentConditions();
    public List getDestinationAddresses();
    
    /** add a condition */
    public void addContentCondition(IContentCondition condition);
    
    /** if any conditions exists, destination only used if condition is succesfully met */
    public void addDestinationAddress(IDestinationAddress destination);
    
    /** returns deep copy */
    public IDestinationMapping getCopy();

    /** used by components to see if a token matches this condition(s) */
    public boolean matchesToken(IComponentToken token);
}
