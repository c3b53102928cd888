package com.bradetec.xqimpl.envelope;

import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xqimpl.service.XQContainer;

/**
 * Stand-in for the host's address of a single-use process. A name that the running
 * container knows nothing of is refused.
 */
public class ProcessAddressImpl extends XQProcessAddressImpl
{
    public ProcessAddressImpl(String processName) throws XQAddressNotFoundException
    {
        this(processName, true);
    }

    /**
     * An address that refuses an unknown name if check is set; the address factory makes
     * its single-use process addresses without the check.
     */
    ProcessAddressImpl(String processName, boolean check) throws XQAddressNotFoundException
    {
        super(processName, 2);
        XQContainer container = XQContainer.getCurrent();
        if (check && container != null && !container.isProcessDefined(processName))
            throw new XQAddressNotFoundException("No process named " + processName);
    }
}
