/*
 * Abstract base for routing destinations; it adds no members of its own to the interface.
 */
package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.configuration.RoutingDestination;

public abstract class BaseRoutingDestination implements RoutingDestination {
	
}
