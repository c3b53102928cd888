/*
 * Holds six string keys for the built-in file services (one text appender aggregator, three
 * splitters, and default pickup and drop), each value spelled the same as its constant's name.
 */
package com.bradetec.xq.service.files.impl;

public interface BuiltInFileServicesConstants
{
    public static final String TEXT_APPENDER_AGGREGATOR = "TEXT_APPENDER_AGGREGATOR";
    public static final String LINE_COUNT_SPLITTER = "LINE_COUNT_SPLITTER";
    public static final String LINE_PATTERN_SPLITTER = "LINE_PATTERN_SPLITTER";
    public static final String REGEXP_PATTERN_SPLITTER = "REGEXP_PATTERN_SPLITTER";
    public static final String DEFAULT_PICKUP = "DEFAULT_PICKUP";
    public static final String DEFAULT_DROP = "DEFAULT_DROP";
}
