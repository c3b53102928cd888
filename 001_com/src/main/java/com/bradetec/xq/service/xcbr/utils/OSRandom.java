package com.bradetec.xq.service.xcbr.utils;

import java.util.Random;

/**
 * generate a random value using a java.util.Random object.
 * 
 * 
 */
public class OSRandom
{

    // static
    private static Random sRandom_ = null;
    private final static String EXCEPT_MESG_1 = "No Random instance passed into the method";
    private final static String EXCEPT_MESG_2 = "Start of the range is greater than the end";

    /**
     * used to calculate the next random int value using a presupplied Random
     * object.
     * 
     * @param theRandom the random generator. cannot be null
     * @param fromThis the lower end of the range
     * @param toThis the upper end of the range, exclusive
     * 
     * @return a random int value in the supplied range.
     */
    public static int nextInt( Random theRandom, int fromThis, int toThis )
    {

        if ( theRandom == null )
        {
            throw new NullPointerException( EXCEPT_MESG_1 );
        }

        int fromValue = fromThis;

        if ( fromThis > toThis )
        {
            throw new RuntimeException( EXCEPT_MESG_2 );
        }

        // The upper bound is exclusive here, so (5, 8) yields 5, 6 or 7. Equal bounds give a range
        // of 0, which Random.nextInt rejects with IllegalArgumentException.
        int range = toThis - fromThis;

        return ( theRandom.nextInt( range ) + fromValue );

    }


    public static long nextLong( Random theRandom, long fromThis, long toThis )
    {

        if ( theRandom == null )
        {
            throw new NullPointerException( EXCEPT_MESG_1 );
        }

        long fromValue = fromThis;

        // floorMod keeps the offset in 0..range-1 even when nextLong is negative, so (5, 8) yields
        // 5 to 7. Equal bounds make floorMod divide by zero and throw ArithmeticException.
        long range = toThis - fromThis;

        if ( fromThis > toThis )
        {
            throw new RuntimeException( EXCEPT_MESG_2 );
        }

        return ( Math.floorMod( theRandom.nextLong(), range ) + fromValue );

    }


    public static long nextLong( long fromThis, long toThis )
    {

        long fromValue = fromThis;

        long range = toThis - fromThis;

        if ( fromThis > toThis )
        {
            throw new RuntimeException( EXCEPT_MESG_2 );
        }

        return ( Math.floorMod( getRandom().nextLong(), range ) + fromValue );

    }


    public static int nextInt( int fromThis, int toThis )
    {

        int fromValue = fromThis;

        if ( fromThis > toThis )
        {
            throw new RuntimeException( EXCEPT_MESG_2 );
        }

        // Unlike the overload taking a Random, the upper bound is inclusive: (0, 10) covers 11
        // values, 0 to 10.
        int range = ( toThis + 1 ) - fromThis;

        return ( getRandom().nextInt( range ) + fromValue );

    }


    private static Random getRandom()
    {

        Random r = sRandom_;

        if ( r == null )
        {
            // Seeded from the clock once, then shared by the overloads that take no Random.
            r = new Random( System.currentTimeMillis() );
            sRandom_ = r;
        }

        return r;
    }

    public static void main( String[] args )
    {

        try
        {

            for( int i = 0; i < 100; i++ )
            {
                int xx = nextInt( 0, 10 );
                System.out.println( xx );
            }

        }
        catch ( Throwable th )
        {
            th.printStackTrace();
        }

    }
}
