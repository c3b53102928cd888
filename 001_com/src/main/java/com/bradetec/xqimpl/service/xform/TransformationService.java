/*
 * Concrete subclass of the base transformation service that adds nothing and only calls the
 * inherited no-argument constructor.
 */
package com.bradetec.xqimpl.service.xform;

/**
 * Class extends com.bradetec.xq.service.xform.TransformationService
 */
public class TransformationService
	extends com.bradetec.xq.service.xform.TransformationService {
	
	public TransformationService() {
		super();
	}
}
