package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;

/**
* Parallel Split Configuration implementation. Implementation of the <i>com.bradetec.xq.service.sj.SplitConfig</i> class
*
* @see com.bradetec.xq.service.sj.SplitConfig
*/
public final class ParallelSplitConfig extends SplitConfig {

    /**
     * Unlike ForEachSplitConfig, this lists calledAddresses and no split settings. printParameters
     * dumps exactly these names.
     */
    private static final String[] ALL_PARAMS =  { Constants.TIMEOUT,
                                                  Constants.KEEP_ORIG_PART,
                                                  Constants.ADDRESSES,
                                                  Constants.ACTIVE_WAIT_POLL,
                                                  Constants.TIMEOUT_POLICY };

    /**
     * Constructor for the ParallelSplitConfig class.
     *
     * @param initContext_    service init context. Provided to the object by the XQ ESB framework 
     * @param serviceContext_ service context. Provided to the object by the XQ ESB framework
     * @param xqMessage_      message context. Provided to the object by the XQ ESB framework
     */
    public ParallelSplitConfig(XQInitContext initContext_, XQServiceContext serviceContext_,
                                 XQMessage xqMessage_) {

        // Nothing is validated at construction, and checkConfig accepts any configuration.
        super(initContext_, serviceContext_, xqMessage_ );

    }// end of ParallelSplitConfig constructor


   /**
     * Method to check configuration 
     *
     * @exception XQServiceException XQServiceException thrown if the configuration is deemed invalid
     */
    public void checkConfig() throws XQServiceException {
    }

   /**
     * Method to get list the parameter names. Implements abstract method in superclass
     *
     * @return String[] array containing the parameter names
     */
    public String[] getParameters() {

        // Returns the shared array itself, so a caller that changes it changes it for every
        // instance.
        return ALL_PARAMS ;

    }// end of getParameters
}// end of ParallelSplitConfig class
