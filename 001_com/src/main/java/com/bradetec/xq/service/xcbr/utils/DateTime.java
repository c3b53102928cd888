/*
 * Converts between millisecond times or Date objects and text in several fixed patterns: ISO-style
 * date-time, year-month-day, a compact timestamp, the CRIS pattern, and month, year or day alone.
 * Each public method gets a formatter from one private synchronized getter. The getter builds a
 * shared prototype SimpleDateFormat on first use, then returns a clone, so the format or parse
 * call runs on an instance no other caller holds. Parsing methods return null when the text does
 * not match, and they use the JVM's default time zone and locale.
 */
package com.bradetec.xq.service.xcbr.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * contains a set of static methods that convert the system time
 * (in milliseconds) to and from ISO 8601 date and times.
 * 
 * 
 */
public class DateTime
{

    // constants
    private static final String     ISO_DATE_FORMAT         = "yyyy'-'MM'-'dd'T'HH:mm:ss.SSS";
    /**
     * A full month name, whose language follows the JVM's default locale.
     */
    private static final String     MONTH_NAME_FORMAT       = "MMMM";
    private static final String     YEAR_FORMAT             = "yyyy";
    private static final String     DAY_FORMAT              = "dd";
    private static final String     YMD_FORMAT              = "yyyy'-'MM'-'dd";
    /**
     * Produces a fixed 21-character string: 8 date digits, a literal ';', then hours, minutes and
     * seconds separated by ':', and a further ':' with 3 millisecond digits.
     */
    private static final String     TIMESTAMP_FORMAT        = "yyyyMMdd';'HH':'mm':'ss':'SSS";
    /**
     * Eight digits with no separators: year, month and day.
     */
    private static final String     CRIS_FORMAT             = "yyyyMMdd";

    // statics
    private   static SimpleDateFormat   sISODateFormat_ = null;
    /**
     * Each formatter is created on first use by its getter; every caller gets its own copy of it.
     */
    private   static SimpleDateFormat   sMonthNameFormat_ = null;
    private   static SimpleDateFormat   sYearFormat_ = null;
    private   static SimpleDateFormat   sDayFormat_ = null;
    private   static SimpleDateFormat   sYMDFormat_ = null;
    private   static SimpleDateFormat   sTimestampFormat_  = null;
    private   static SimpleDateFormat   sCRISFormat_ = null;
    /**
     * This prototype uses the YMD pattern, so fromC2KLoadFormat accepts the same text as
     * fromYMDFormat.
     */
    private   static SimpleDateFormat   sC2KFormat_  = null;


    /**
     * used to convert the current time in millis to a 
     * current ISO date format.  it is useful to format
     * the date in a publishable format.
     * 
     * @param itsTimeInMillis the system time in millis
     * 
     * @return a string value that represents the current
     *         date in ISO format
     */
    public static String asISODateTime( long itsTimeInMillis )
    { return getISOFormat().format( new Date( itsTimeInMillis ) ); }

    /**
     * The output depends on the default locale, so it can differ between JVMs.
     */
    public static String asMonthNameFormat( long itsTimeInMillis )
    { return getMonthNameFormat().format( new Date( itsTimeInMillis ) ); }

    public static String asYearFormat( long itsTimeInMillis )
    { return getYearFormat().format( new Date( itsTimeInMillis ) ); }

    public static String asDayFormat( long itsTimeInMillis )
    { return getDayFormat().format( new Date( itsTimeInMillis ) ); }

    /**
     * The result has no zone marker, so it is read in the local time zone of whoever formatted it.
     */
    public static String asTimestamp( long itsTimeInMillis )
    { return getTimestampFormat().format( new Date( itsTimeInMillis ) ); }

    /**
     * Only the year-month-day part is written; the time of day in itsDateTime is dropped.
     */
    public static String asXSDDate( Date itsDateTime )
    { return getYMDFormat().format( itsDateTime ); }

    public static String asCRISFormat( Date itsDateTime )
    { return getCRISFormat().format( itsDateTime ); }

    /**
     * Returns null instead of throwing when the text does not match the ISO pattern, so callers
     * must check for null.
     */
    public static Date fromISODateTime( String itsISODate )
    {
        Date date = null;
        ParsePosition pp = new ParsePosition( 0 );

        // Parsing starts at index 0 and stops at the end of the pattern, so any text after the
        // milliseconds is ignored.
        date = getISOFormat().parse( itsISODate, pp );

        return date;
    }

    public static Date fromYMDFormat( String itsYMD )
    {
        Date date = null;
        ParsePosition pp = new ParsePosition( 0 );

        date = getYMDFormat().parse( itsYMD, pp );

        return date;

    }

    public static Date fromCRISFormat( String itsYMD )
    {
        Date date = null;
        ParsePosition pp = new ParsePosition( 0 );

        date = getCRISFormat().parse( itsYMD, pp );

        return date;

    }

    /**
     * Uses a separate prototype but the same year-month-day pattern as fromYMDFormat.
     */
    public static Date fromC2KLoadFormat( String itsYMD )
    {
        Date date = null;
        ParsePosition pp = new ParsePosition( 0 );

        date = getC2KLoadFormat().parse( itsYMD, pp );

        return date;


    }


    /**
     * Synchronized so that two threads calling it first cannot both see null and each create the
     * prototype.
     */
    private static synchronized SimpleDateFormat getC2KLoadFormat()
    {
        SimpleDateFormat sdf = sC2KFormat_;

        if ( sdf == null )
        {
            sC2KFormat_ = new SimpleDateFormat( YMD_FORMAT );
            sdf = sC2KFormat_;
        }

        // Cloning happens inside the lock, so each caller formats or parses on its own instance
        // and never on the shared prototype.
        return (SimpleDateFormat) sdf.clone();
    }


    private static synchronized SimpleDateFormat getCRISFormat()
    {
        SimpleDateFormat sdf = sCRISFormat_;

        if ( sdf == null )
        {
            sCRISFormat_ = new SimpleDateFormat( CRIS_FORMAT );
            sdf = sCRISFormat_;
        }

        return (SimpleDateFormat) sdf.clone();
    }


    /**
     * With this pattern the result is 23 characters long: date, a literal 'T', the time, and 3
     * millisecond digits.
     */
    private static synchronized SimpleDateFormat getISOFormat()
    {
        SimpleDateFormat sdf = sISODateFormat_;

        if ( sdf == null )
        {
            sISODateFormat_ = new SimpleDateFormat( ISO_DATE_FORMAT );
            sdf = sISODateFormat_;
        }

        return (SimpleDateFormat) sdf.clone();
    }


    private static synchronized SimpleDateFormat getMonthNameFormat()
    {
        SimpleDateFormat sdf = sMonthNameFormat_;

        if ( sdf == null )
        {
            sMonthNameFormat_ = new SimpleDateFormat( MONTH_NAME_FORMAT );
            sdf = sMonthNameFormat_;
        }

        return (SimpleDateFormat) sdf.clone();
    }


    private static synchronized SimpleDateFormat getYearFormat()
    {
        SimpleDateFormat sdf = sYearFormat_;

        if ( sdf == null )
        {
            sYearFormat_ = new SimpleDateFormat( YEAR_FORMAT );
            sdf = sYearFormat_;
        }

        return (SimpleDateFormat) sdf.clone();
    }


    private static synchronized SimpleDateFormat getDayFormat()
    {
        SimpleDateFormat sdf = sDayFormat_;

        if ( sdf == null )
        {
            sDayFormat_ = new SimpleDateFormat( DAY_FORMAT );
            sdf = sDayFormat_;
        }

        return (SimpleDateFormat) sdf.clone();
    }


    private static synchronized SimpleDateFormat getYMDFormat()
    {
        SimpleDateFormat sdf = sYMDFormat_;

        if ( sdf == null )
        {
            sYMDFormat_ = new SimpleDateFormat( YMD_FORMAT );
            sdf = sYMDFormat_;
        }

        return (SimpleDateFormat) sdf.clone();
    }


    private static synchronized SimpleDateFormat getTimestampFormat()
    {
        SimpleDateFormat sdf = sTimestampFormat_;

        if ( sdf == null )
        {
            sTimestampFormat_ = new SimpleDateFormat( TIMESTAMP_FORMAT );
            sdf = sTimestampFormat_;
        }

        return (SimpleDateFormat) sdf.clone();
    }

    /**
     * Prints the current time in the timestamp pattern, as a quick check of asTimestamp.
     */
    public static void main( String[] args )
    {

        long currentTime = System.currentTimeMillis();

        System.out.println( "Timestamp = " + DateTime.asTimestamp( currentTime ) );

    }


}
