/*
 * Subclasses the cbr CBRService unchanged, so all its behaviour is inherited.
 */
package com.bradetec.xqimpl.service.cbr;

public class CBRService extends com.bradetec.xq.service.cbr.CBRService {
}
