/*
 * Subclasses the bpe ProcessEntryService unchanged, so all its behaviour is inherited.
 */
package com.bradetec.xqimpl.service.bpe;

public class ProcessEntryService  extends com.bradetec.xq.service.bpe.ProcessEntryService {

}
