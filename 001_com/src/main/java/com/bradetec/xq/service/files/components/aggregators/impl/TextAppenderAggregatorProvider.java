package com.bradetec.xq.service.files.components.aggregators.impl;

import com.bradetec.xq.service.extensions.IServiceExtension;
import com.bradetec.xq.service.files.IComponentProvider;
import com.bradetec.xq.service.files.components.IComponentConfiguration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Text Appender aggregator provider.  It accepts segment contents (text) and 
 * appends each segment to a stringbuffer up until the end.... then it sends
 * a callback with the content contained in the data.
 * 
 *
 */
public class TextAppenderAggregatorProvider implements IComponentProvider {

    /**
     * createInstance hands this same object to every component it creates.
     */
    protected AggregatorComponentConfiguration workingConfig;

    /**
     * The aggregator handed out by createInstance; it keeps the segments received so far.
     */
    protected TextAppenderAggregatorComponent aggregator;

    /** 
     * Constructor for the aggregator provider, a.k.a. prototype for the instances.
     */
    public TextAppenderAggregatorProvider() {
        workingConfig = null;
    }

    /**
     * @see com.bradetec.xq.service.files.IComponentProvider#initializeProvider(Node)
     */
    public void initializeProvider(Node providerNode) {

        // Re-initialising starts from defaults so settings absent from the new node are not kept.
        if (null == workingConfig) {
            workingConfig = new AggregatorComponentConfiguration();
        } else {
            workingConfig.resetToDefaults();
        }

        Node componentConfigNode = providerNode;

        if (null != componentConfigNode) {
            // Merges adjacent text nodes within this node only; the following siblings read below
            // are not normalized.
            componentConfigNode.normalize();
        }

        // Scans the given node and its following siblings, not its children; only
        // textAppenderAggregator elements are read.
        while (null != componentConfigNode) {
            if (componentConfigNode instanceof Element && componentConfigNode.getNodeType() == Node.ELEMENT_NODE) {
                if (AggregatorComponentConfiguration.TAG_TEXT_APPENDER_AGGREGATOR.equals(componentConfigNode.getNodeName())) {
                    processComponentConfigNode(componentConfigNode);
                }
            }
            componentConfigNode = componentConfigNode.getNextSibling();
        }
    }

    /**
     * Extract a node looking for a configuration value.
     * @param componentConfigNode the <code>componentConfig</code> node to process
     */
    protected void processComponentConfigNode(Node componentConfigNode) {

        Node node = componentConfigNode.getFirstChild();
        String nodeName = null;
        while (null != node) {
            if (node instanceof Element && node.getNodeType() == Node.ELEMENT_NODE) {
                nodeName = node.getNodeName();
                if (AggregatorComponentConfiguration.TAG_TIMEOUT_SECONDS.equals(nodeName)) {
                    String valueStr = (null == node.getFirstChild()) ? null : (node.getFirstChild()).getNodeValue();
                    try {
                        // parseInt does not trim, so surrounding whitespace or other non-numeric
                        // text is ignored and the earlier value stays; with several timeoutSeconds
                        // elements the last valid one wins.
                        int timeout = Integer.parseInt(valueStr);
                        // Negative values are clamped, e.g. -5 becomes 0.
                        if (timeout < 0) {
                            timeout = 0;
                        }
                        workingConfig.setTimeoutSeconds(timeout);
                    } catch (NumberFormatException nfe) {
                        //ignore bad values
                    }
                }
            }
            node = node.getNextSibling();
        }
    }

    /**
     * @see com.bradetec.xq.service.files.IComponentProvider#getProvidedClass()
     */
    public Class getProvidedClass() {
        return TextAppenderAggregatorComponent.class;
    }

    /**
     * Get the aggregator to be used
     * @return the aggregator
     */
    public IServiceExtension createInstance() {
        // create the aggregator once, so the segments arriving in separate messages are
        // collected by the same one, and then init it
        if (null == aggregator) {
            aggregator = new TextAppenderAggregatorComponent();
        }
        // workingConfig is still null if initializeProvider has not run.
        aggregator.initComponent(workingConfig);
        return aggregator;
    }

    public IComponentConfiguration getComponentConfiguration() { return workingConfig; }
}
