/*
 * Marker interface declaring no methods, so implementing it adds no obligations.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public interface XMLObjectOutputStream  {

}
