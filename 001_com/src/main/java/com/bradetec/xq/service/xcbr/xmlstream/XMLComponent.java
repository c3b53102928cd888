package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * Implemented by objects that can report whether their state is valid.
 */
public interface XMLComponent {

    /**
     *  A convenience method to determin if the current object is in a valid
     *  state.
     *  @return Valid state of the current object
     */
    public boolean isValid();

}
