package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.extensions.IServiceExtension;
import com.bradetec.xq.service.files.IComponentProvider;
import com.bradetec.xq.service.files.components.IComponentConfiguration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Standard extension that is a factory for the component itself.
 */
public class LineCountTextSplitterProvider implements IComponentProvider
{
	// ===============INSTANCE DATA==========================
	/**
	 * Working config
	 */
	protected LineCountSplitterComponentConfiguration workingConfig;

	// ===============LIFECYCLE METHODS======================
	/**
	 * Just parses the xml structure in node for expected xml nodes and attributes.
	 * It could error out or just be generally unpredictable if there happens to be
	 * similar xml structures.
	 */
	public void initializeProvider(Node configNode)
	{
		// The configuration object is reused and reset on each call, so values from an earlier
		// configuration node do not carry over.
		if (null == workingConfig)
		{
			workingConfig = new LineCountSplitterComponentConfiguration();
		}
		else
		{
			workingConfig.resetToDefaults();
		}
		
		Node currConfigNode = configNode;
		
		/* outer nodes of xml might have removeable or consolidatable text nodes */
		if (null != currConfigNode)
		{
			// normalize merges adjacent text nodes and removes empty ones, so getFirstChild() of
			// each count element returns its whole text. Only this node's subtree is normalized,
			// not the siblings scanned below.
			currConfigNode.normalize();
		}
		
		/* search for the node name that matches us */
		while (null != currConfigNode)
		{
			if (currConfigNode instanceof Element)
			{
				if (Node.ELEMENT_NODE == currConfigNode.getNodeType())
				{
					if ("lineCountSplitterComponent"
						.equals(currConfigNode.getNodeName()))
					{
						processComponentConfigNode(currConfigNode);
					}
				}
			}
			currConfigNode = currConfigNode.getNextSibling();
		}
	}
	
	/**
	 * Processes a node, normally a <lineCountSplitterComponent>
	 * node for component elements.
	 */
	protected void processComponentConfigNode(Node dtdConfigNode)
	{
		Node currChildNode = dtdConfigNode.getFirstChild();
		Element currElement = null;
		String currNodeName = null;
		String tempStr = null;
		int tempInt = 0;

		while (null != currChildNode)
		{
			if ( (currChildNode instanceof Element)
				&& (currChildNode.getNodeType() == Node.ELEMENT_NODE))
			{
				currNodeName = currChildNode.getNodeName();
				
				if ("headerLineCount"
					.equals(currNodeName))
				{
					tempStr = (null == currChildNode.getFirstChild()) ? null : currChildNode.getFirstChild().getNodeValue();
					try
					{
						// Integer.parseInt does not trim, so a value with surrounding whitespace
						// fails like any non-number and the count keeps its previous value.
						// Negative numbers are accepted here, and the component treats them as
						// zero.
						tempInt = Integer.parseInt(tempStr);
						workingConfig.setHeaderLineCount(tempInt);
					}
					catch (NumberFormatException nfEx)
					{
						/* swallow ex */
					}
				}
				else if	
					("recordLineCount"
						.equals(currNodeName))
				{
					tempStr = (null == currChildNode.getFirstChild()) ? null : currChildNode.getFirstChild().getNodeValue();
					try
					{
						tempInt = Integer.parseInt(tempStr);
						workingConfig.setRecordLineCount(tempInt);
					}
					catch (NumberFormatException nfEx)
					{
						/* swallow ex */
					}
				}
				else if ("trailerLineCount"
						.equals(currNodeName))
				{
					tempStr = (null == currChildNode.getFirstChild()) ? null : currChildNode.getFirstChild().getNodeValue();
					try
					{
						tempInt = Integer.parseInt(tempStr);
						workingConfig.setTrailerLineCount(tempInt);
					}
					catch (NumberFormatException nfEx)
					{
						/* swallow ex */
					}
				}
			}
			
			currChildNode = currChildNode.getNextSibling();
		}
	}
	
	/**
	 * @return Returns the class of the component this provider creates
	 */
	public Class getProvidedClass()
	{
		return LineCountTextSplitterComponent.class;
	}

	/**
	 * Creates an instance of the component and passes along the config.
	 * @return The component instance, inited and ready to run.
	 */
	public IServiceExtension createInstance()
	{
		LineCountTextSplitterComponent newInstance =
			new LineCountTextSplitterComponent();
		// Every instance is initialised with this provider's single workingConfig.
		newInstance.initComponent(workingConfig);
		
		return newInstance;
	}
	
	/**
	 * @see com.bradetec.xq.service.files.IComponentProvider#getComponentConfiguration()
	 */
	public IComponentConfiguration getComponentConfiguration()
	{
		return workingConfig;
	}
}
