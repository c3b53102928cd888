/*
 * Walks the direct children of a DOM node and passes each element child, with its tag name, to a
 * subclass hook. Text, comment and other non-element children are skipped. Subclasses implement
 * processChildElement, and callers start the walk with processChildren. Debug messages go to the
 * optional log handler; when there is none, logDebug writes nothing.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.service.util.ILogHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ChildrenElementsProcessor
{
	/**
	 * Leaves logHandler null, so every logDebug call here does nothing.
	 */
	public ChildrenElementsProcessor(Node node)
	{
		this.node = node;
	}

	public ChildrenElementsProcessor(Node node, ILogHandler logHandler)
	{
		this.node = node;
		this.logHandler = logHandler;
	}

	protected abstract void processChildElement(Element childElement, String childElementTag);

	public void processChildren()
	{
		logDebug("Entered ChildrenElementsProcessor.processChildren ");
		// A null node, a null child list or zero children each end the walk before the hook is
		// called once.
		if (null == node)
		{
			logDebug("NULL node, Exited ChildrenElementsProcessor.processChildren ");
			return;
		}

		NodeList docChildren = node.getChildNodes();
		if (null == docChildren)
		{
			logDebug("NULL docChildren, Exited ChildrenElementsProcessor.processChildren ");
			return;
		}


		if (docChildren.getLength() <= 0)
		{
			logDebug("docChildren.getLength() <= 0, Exited ChildrenElementsProcessor.processChildren ");
			return;
		}

		Element childElement = null;
		Node anChild = null;

		for (int i = 0; i < docChildren.getLength(); i++)
		{
			anChild = docChildren.item(i);
			// Only element children reach the hook, in document order. For children text, element,
			// text, only the middle one is processed.
			if (null != anChild && anChild.getNodeType() == Node.ELEMENT_NODE)
			{
				logDebug("Found ELEMENT node: \"" + anChild.getNodeName() + "\"");
				childElement = (Element)anChild;
				processChildElement(childElement, anChild.getNodeName());
			}
		}

		logDebug("Exited ChildrenElementsProcessor.processChildren ");
	}

	protected void logDebug(String message)
	{
		if (null != logHandler)
		{
			logHandler.logDebug(message);
		}
	}

	protected Node node;
	protected ILogHandler logHandler;
}
