/*
 * Holds package-visible fields for a child collection and one child XMLTag, with no methods.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

import java.util.Vector;

public class XMLTags {
	
	Vector _children;

	XMLTag _child;
}
