package com.bradetec.xq.service.xcbr.utils;

import java.util.Date;

/**
 * helper class performs date manipulations.  note this
 * does not use any ISO conversions.  if date time conversion
 * is required, see the DateTime class.
 * 
 * 
 */
public class OSDate
{
    /**
     * Kept as milliseconds rather than a Date, so no caller can change it through a shared Date
     * object.
     */
    private long        _date = new Date().getTime();

    /**
     * default constructor sets the date to the current time.
     */
    public OSDate()
    {
        super();
    }

    /**
     * used to set the date to the current time.
     */
    public void now()
    {
        _date = new Date().getTime();
    }

    /**
     * used to access the date.
     * 
     * @return the date.
     */
    public Date getDate()
    {
        // A new Date is made on each call, so changing the returned object does not affect this
        // one.
        return ( new Date( _date ) );
    }

    /**
     * used to set the date object.
     * 
     * @param date a date to be set
     */
    public void setDate( Date date )
    {
        // Only the time value is kept, and a null date throws NullPointerException.
        _date = date.getTime();
    }

    /**
     * this method is used for debugging to print out the date in milliseconds.
     */
    public void print()
    {

        System.out.println( "Date = " + _date );


    }

    /**
     * used to check if the date in this object is after the
     * passed in date
     * 
     * @param testDate date to test against
     * 
     * @return true if the date in this is after the testDate
     */
    public boolean after( Date testDate )
    {
        // Strictly after: equal times return false.
        return ( _date > testDate.getTime() );
    }

    /**
     * used to check if the date in this object is after the
     * passed in date
     *
     * @param testDate date to test against
     *
     * @return true if the date in this is after the testDate
     */
    public boolean after( OSDate testDate )
    {
        return ( _date > testDate._date );
    }

    public static void main( String[] args )
    {

        OSDate date = new OSDate();

        date.print();

    }


}
