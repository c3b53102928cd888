package com.bradetec.xq.service.files;

import java.util.Comparator;

/**
 * Represents a message destination address
 *
 */
public interface IDestinationAddress 
{
    /**
     * Compares the names and types of the two addresses.
     * Each address is compared as the string [name:type], with the type in lower case.
     * For example, if an address is an outbox and name is "outbox1", 
     * then the compared string is "outbox1:exit"
     */
    public static Comparator ADDRESS_COMPARATOR = new Comparator() 
    {         
        // Both arguments must be IDestinationAddress, otherwise this throws ClassCastException. A
        // null name or type throws NullPointerException.
        public int compare (Object o1, Object o2)
        {
            IDestinationAddress address = (IDestinationAddress) o1;
            IDestinationAddress targetAddress = (IDestinationAddress) o2;
            
            // Name is trimmed but keeps its case, and type is trimmed and lower-cased. For
            // example, name " outbox1 " with type "EXIT" gives "outbox1:exit".
            String thisString = ( new StringBuffer().append(address.getName().trim()).append(":").append( address.getType().trim().toLowerCase() ) ).toString();
            String targetString = ( new StringBuffer().append(targetAddress.getName().trim()).append(":").append( targetAddress.getType().trim().toLowerCase() ) ).toString();
            
            // This is only a shortcut: compareTo below already returns 0 for equal strings.
            if ( thisString.equals(targetString) )
            {
                return 0;
            }

            return thisString.compareTo(targetString);
        }
    };
    
    public static final String TYPE_PROCESS = "process";
    public static final String TYPE_SERVICE = "service";
    public static final String TYPE_ENDPOINT = "endpoint";
    public static final String TYPE_REPLY_TO = "reply_to";
    /**
     * Outbox addresses carry the type string "exit", which is the form the comparator sees for
     * them.
     */
    public static final String TYPE_OUTBOX = "exit";
    public static final String TYPE_UNDEFINED = "";
    
    /**
     * These default-endpoint markers are not in VALID_ADDRESS_TYPES, and neither is
     * TYPE_UNDEFINED.
     */
    public static final String TYPE_DEFAULT_EXIT_ENDPOINT = "TYPE_DEFAULT_EXIT_ENDPOINT";
    public static final String TYPE_DEFAULT_FAULT_ENDPOINT = "TYPE_DEFAULT_FAULT_ENDPOINT";
              
    public static final String NAME_UNDEFINED = "";
    
    // these values must correspond to the ones declared above
    public static final String [] VALID_ADDRESS_TYPES = new String [] { TYPE_SERVICE, TYPE_PROCESS, TYPE_ENDPOINT, TYPE_REPLY_TO, TYPE_OUTBOX };    

    public String getName();
    public String getType();
    public IDestinationAddress getCopy();
    public boolean isExit();
    
}
