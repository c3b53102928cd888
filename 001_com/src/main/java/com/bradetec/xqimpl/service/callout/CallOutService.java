/*
 * Subclasses the callout CallOutService unchanged, so all its behaviour is inherited.
 */
package com.bradetec.xqimpl.service.callout;

public class CallOutService extends com.bradetec.xq.service.callout.CallOutService {

}
