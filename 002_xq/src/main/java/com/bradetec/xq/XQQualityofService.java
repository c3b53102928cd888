/*
 * Models quality-of-service levels as three shared constants with ids 0, 1 and 2, and converts
 * between those ids, their names and the shared instances.
 */
package com.bradetec.xq;

/**
 * Quality of Service Type
 */
public final class XQQualityofService
{
    private int id;
    /**
     * The constructor is private, so the three constants below are the only instances and can be
     * compared with ==.
     */
    private XQQualityofService(int id) { this.id = id;} 

    public String toString(){
        switch(id){
            case 0:
                return "BEST_EFFORT" ;
            case 1:
                return "AT_LEAST_ONCE" ;
            case 2:
                return "EXACTLY_ONCE" ;
        }
        return null;
    }  

    public int intValue(){
        return id;
    }

    /**
     * Any value other than 0, 1 or 2 yields null rather than an exception, so callers must check
     * the result.
     */
    public static XQQualityofService valueOf(int value){
        switch(value){
            case 0:
                return BEST_EFFORT ;
            case 1:
                return AT_LEAST_ONCE ;
            case 2:
                return EXACTLY_ONCE ;
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive, so "exactly_once", an unknown name or null all yield
     * null.
     */
    public static XQQualityofService valueOf(String value){
        if (value == null) return null ;
        if(value.equals("BEST_EFFORT"))
                return BEST_EFFORT;
        if(value.equals("AT_LEAST_ONCE"))
                return AT_LEAST_ONCE;
        if(value.equals("EXACTLY_ONCE"))
                return EXACTLY_ONCE;
        return null;
    }

    public static final XQQualityofService BEST_EFFORT = new XQQualityofService( 0) ;
    public static final XQQualityofService AT_LEAST_ONCE = new XQQualityofService( 1) ;
    public static final XQQualityofService EXACTLY_ONCE = new XQQualityofService( 2) ;
}
