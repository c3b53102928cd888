/*
 * Reads XML configuration into a line-pattern splitter configuration and creates splitter
 * components that use it. initializeProvider walks the given node and its siblings. For each
 * patternSplitter element, processPickupConfig reads the attributes and child pattern elements,
 * and getPatternFrom turns each pattern element into a RecordPattern. createInstance and
 * getComponentConfiguration both hand out the same workingConfig object, so initializeProvider
 * must run first or they see null. getProvidedClass loads the component class by name once and
 * caches it in a static field shared by all providers.
 */
package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.extensions.IServiceExtension;
import com.bradetec.xq.service.files.IComponentProvider;
import com.bradetec.xq.service.files.components.IComponentConfiguration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
 * Pickup Component Provider (Factory) for text line patterns pickup component
 */
public class LinePatternTextSplitterProvider 
	implements IComponentProvider {

	/**
	 * Holds the settings for every component this provider creates; it is null until
	 * initializeProvider runs.
	 */
	protected LinePatternSplitterComponentConfiguration workingConfig;
	/**
	 * Default constructor
	 */
	public LinePatternTextSplitterProvider() {
		super();

	}

	/*
	 * @see com.bradetec.xq.service.files.IComponentProvider#initializeProvider(org.w3c.dom.Node)
	 */
	public void initializeProvider(Node configurationNode) {
		
		// reuse an existing configuration if there is one
		if(null == workingConfig) {
			workingConfig = new LinePatternSplitterComponentConfiguration();
		} else {
			// A later call resets the same object instead of replacing it, so anyone holding the
			// result of getComponentConfiguration sees the new settings.
			workingConfig.resetToDefaults();
		}

		// scan the given node and its siblings for patternSplitter elements
		Node n = configurationNode;
		// The loop starts with the given node itself, then moves through its siblings, so several
		// patternSplitter elements all feed the same configuration; later attributes override
		// earlier ones and their patterns are appended.
		while(null != n) {
			// Text, whitespace and comment nodes between elements are skipped.
			if(n instanceof Element && (Node.ELEMENT_NODE == n.getNodeType())) {
				if("patternSplitter".equals(n.getNodeName())) {
					processPickupConfig((Element)n);
				}
			}
			n = n.getNextSibling();
		}
		
	}

	protected void processPickupConfig(Element pickupConfig) {

		Node n;
		String value;

		// Only "true" or "false", in any letter case, change the flag; any other value leaves it
		// as it was.
		if(pickupConfig.hasAttribute("ignoreComments")) {
			value = pickupConfig.getAttribute("ignoreComments").trim();
			if("false".equalsIgnoreCase(value)) {
				workingConfig.setIgnoreComments(false);
			} else if("true".equalsIgnoreCase(value)) {
				workingConfig.setIgnoreComments(true);
			}
		}

		// search buffer size
		if(pickupConfig.hasAttribute("searchBufferSizeInLines")) {
			value = pickupConfig.getAttribute("searchBufferSizeInLines").trim();
			// The default is stored first, so a non-numeric value or one below
			// MINIMUM_SEARCH_BUFFER_LINES ends at the default rather than keeping a value from an
			// earlier element.
			workingConfig.setSearchBufferSizeInLines(LinePatternSplitterComponentConfiguration.DEFAULT_SEARCH_BUFFER_SIZE_IN_LINES);
			try {
				int searchBuff = Integer.parseInt(value);
				if(searchBuff >= LinePatternSplitterComponentConfiguration.MINIMUM_SEARCH_BUFFER_LINES) {
					workingConfig.setSearchBufferSizeInLines(searchBuff);
				}
			} catch (NumberFormatException e) {
				// ignore, leave default in place
			}
		}
		

		// config might be mixed - ignore all irrelevant nodes
		n = pickupConfig.getFirstChild();
		String name = null;
		while(null != n) {
			if( (n instanceof Element) && (Node.ELEMENT_NODE == n.getNodeType()) ) {
				name = n.getNodeName();
				// A header element replaces any earlier header, while record and comment elements
				// accumulate in document order.
				if("headerPattern".equals(name)) {
					RecordPattern r = getPatternFrom((Element)n);
					r.setType(RecordPattern.TYPE_HEADER);
					workingConfig.setHeaderPattern(r);
				} else 
				if("recordPattern".equals(name)) {
					RecordPattern r = getPatternFrom((Element)n);
					r.setType(RecordPattern.TYPE_RECORD);
					workingConfig.addRecordPattern(r);
				} else 
				if("commentPattern".equals(name)) {
					RecordPattern r = getPatternFrom((Element)n);
					r.setType(RecordPattern.TYPE_COMMENT);
					// Comment patterns share the record list with record patterns and are told
					// apart only by their type.
					workingConfig.addRecordPattern(r);
				} else 
				if("trailerPattern".equals(name)) {
					RecordPattern r = getPatternFrom((Element)n);
					r.setType(RecordPattern.TYPE_TRAILER);
					workingConfig.setTrailerPattern(r);
				}
			}
			n = n.getNextSibling();
		}
	}

	/**
	 * recType falls back to "UNDEFINED_REC_TYPE". If several start or end children appear, each
	 * one overwrites the values set by the previous one, so the last one wins.
	 */
	protected RecordPattern getPatternFrom(Element aTag) {
		RecordPattern retVal = new RecordPattern();
		
		// first check recType attribute

		if(aTag.hasAttribute("recType")) {
			retVal.setRecType(aTag.getAttribute("recType"));
		} else {
			retVal.setRecType("UNDEFINED_REC_TYPE");
		}

		Node scan = aTag.getFirstChild();
		
		String value = null;
		String name = null;
		Element el;
		// This variable is shared by the start and end shift parsing; each parse overwrites it
		// before it is used.
		int length = 0;
		// config might be mixed - ignore all irrelevant nodes
		while(null != scan) {
			if( (scan instanceof Element) && (Node.ELEMENT_NODE == scan.getNodeType()) ) {
				el = (Element)scan;
				name = el.getNodeName();
				if("start".equals(name)) {
					// pick up start pattern value from the first child node
					Node textNode = el.getFirstChild();
					if(null != textNode) {
						// Only the first child node is read, so the pattern text must come first
						// inside the element. An empty element leaves the pattern string unset,
						// and hasStartPattern then reports no pattern.
						value = textNode.getNodeValue().trim();
						retVal.setStartPatternString(value);
					}
					if(el.hasAttribute("inclusive")) {
						value = el.getAttribute("inclusive").trim();
						if("false".equalsIgnoreCase(value)) {
							retVal.setIncludeStartingPattern(false);
						} else if("true".equalsIgnoreCase(value)) {
							retVal.setIncludeStartingPattern(true);
						}
					}
					// check if we have a content start index shift
					if(el.hasAttribute("contentIndexShift")) {
						value = el.getAttribute("contentIndexShift").trim();
						try {
							length = Integer.parseInt(value);
							retVal.setContentStartIndex(length);
						} catch (NumberFormatException e) {
							// ignore - leave default in place (0)
						}
					}
					// startOnAny and the other boolean attributes follow the same rule: only
					// "true" or "false" take effect.
					if(el.hasAttribute("startOnAny")) {
						value = el.getAttribute("startOnAny").trim();
						if("false".equalsIgnoreCase(value)) {
							retVal.setStartOnAnyCharacter(false);
						} else if("true".equalsIgnoreCase(value)) {
							retVal.setStartOnAnyCharacter(true);
						}
					}
				} else if("end".equals(name)) {
					Node textNode = el.getFirstChild();
					if(null != textNode) {
						value = textNode.getNodeValue().trim();
						retVal.setEndPatternString(value);
					}
					if(el.hasAttribute("inclusive")) {
						value = el.getAttribute("inclusive").trim();
						if("false".equalsIgnoreCase(value)) {
							retVal.setIncludeEndingInPattern(false);
						} else if("true".equalsIgnoreCase(value)) {
							retVal.setIncludeEndingInPattern(true);
						}
					}
					// check if we have a content end index shift
					if(el.hasAttribute("contentIndexShift")) {
						value = el.getAttribute("contentIndexShift").trim();
						try {
							length = Integer.parseInt(value);
							retVal.setContentEndIndex(length);
						} catch (NumberFormatException e) {
							// ignore - leave default in place (0)
						}
					}
					// When set, RecordPattern.getEndIndexStartingFrom takes everything from the
					// search start to the end of the content and ignores the end pattern.
					if(el.hasAttribute("takeAllRemaining")) {
						value = el.getAttribute("takeAllRemaining").trim();
						if("false".equalsIgnoreCase(value)) {
							retVal.setTakeAllRemaining(false);
						} else if("true".equalsIgnoreCase(value)) {
							retVal.setTakeAllRemaining(true);
						}
					}
					if(el.hasAttribute("endOnNextPatternMatch")) {
						value = el.getAttribute("endOnNextPatternMatch").trim();
						if("false".equalsIgnoreCase(value)) {
							retVal.setEndOnNextPatternMatch(false);
						} else if("true".equalsIgnoreCase(value)) {
							retVal.setEndOnNextPatternMatch(true);
						}
					}
				}
			}
			scan = scan.getNextSibling();
		}
		
		return retVal;
		
	}

	/**
	 * This cache is static, so it is shared by all providers; the first getProvidedClass call
	 * fills it.
	 */
	static Class providedComponentClass = null;

	/*
	 * @see com.bradetec.xq.service.files.IComponentProvider#getProvidedClass()
	 */
	public Class getProvidedClass() {
		if(null == providedComponentClass) {
			providedComponentClass = loadClass(
					"com.bradetec.xq.service.files.components.splitters.impl.LinePatternTextSplitterComponent");
		}

		return providedComponentClass;
	}

	/*
	 * @see com.bradetec.xq.service.files.IComponentProvider#createInstance()
	 */
	public IServiceExtension createInstance() {
		// create a plugin 
		LinePatternTextSplitterComponent retVal = new LinePatternTextSplitterComponent();
		// The component gets this provider's own configuration object; no copy is made here.
		retVal.initComponent(workingConfig);
		return retVal;
	}

	/*
	 * @see com.bradetec.xq.service.files.IComponentProvider#getComponentConfiguration()
	 */
	public IComponentConfiguration getComponentConfiguration() {
		return workingConfig;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// The checked ClassNotFoundException is rethrown as an Error, with the original kept
			// as its cause, so getProvidedClass needs no throws clause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		} 
	}
}
