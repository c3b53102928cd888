package com.bradetec.mf.common.metrics.manager;

/**
 * Stand-in for the host's statistic: the value kept for one enabled metric. Nothing here
 * calls a member of it.
 */
public interface IStatistic
{
}
