package com.bradetec.xqimpl;

/**
 * Stand-in for the host's version information.
 */
public class Version
{
    public static final int MAJOR = 1;
    public static final int MINOR = 0;

    private Version()
    {
    }

    /**
     * The version as "major.minor".
     */
    public static String getMajorMinorVersion()
    {
        return MAJOR + "." + MINOR;
    }
}
