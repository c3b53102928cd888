package com.bradetec.xq.service.xcbr.utils;

import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/** allowes values to be ordered by there index and keyed by the same value.  
 * basically a much simpler version of a queue.
 * 
 * 
 */
public class OrderedAndKeyedStrings
{
    private boolean   _allowDuplicates = DEFAULT_ALLOW_DUPLICATES;
    private Vector    _orderedValues   = new Vector();
    /**
     * Each stored string is both key and value, so get returns the stored copy, and the duplicate
     * check is a hash lookup rather than a scan of _orderedValues.
     */
    private Hashtable _keyedValues     = new Hashtable();
    private String    _collectionTag;   // tag of the collection
    private String    _valueTag;        // tag for one value in the collection
    
    private static final boolean DEFAULT_ALLOW_DUPLICATES = false;
    private static final long RANDOM_SEED = 10567;

    /**
     * The seed is fixed and the generator is shared by all instances, so the same sequence of
     * calls picks the same indexes on every run.
     */
    private static Random randIndex = new Random( RANDOM_SEED );

    /** add a value into the value list.  note this function will check to see if a value can be 
     * included in the list. if it already exists within the list, then the value will not be
     * included in the ordered list.
     * 
     * @param value the value to be added into the list.
     */
    public void add( String value ) {
        
        if ( value != null) {
            // null is ignored, and duplicates are dropped. A value already present keeps its first
            // position in the order.
            if (get( value ) == null) {
                
                String copy = new String(value);
                _orderedValues.add( copy );
                _keyedValues.put( copy, copy );
            }
        }
        
    }
    
    /** used to access a value in the list
     * 
     * @param index index of the value in the list
     * 
     * @return a value in the list
     */
    public String atIndex( int index ) {
        String retVal = null;
        // An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException from Vector.
        retVal = (String) _orderedValues.elementAt( index );
        return retVal;
    }

    
    /** used to access an element by key
     * 
     * @param key key to the element
     * 
     * @return value for the key if it exists, otherwise null.
     */
    public String get( String key ) {
        String retVal = null;
        if (key != null) {
            retVal = (String) _keyedValues.get( key );
        }
        return retVal;
    }

    
    /** access a value at random from the collection.
     * 
     * @return a string from the collection randomly.
     */
    public String getRandom( ) {
        // An empty collection passes 0 to Random.nextInt, which throws IllegalArgumentException.
        int index = randIndex.nextInt( _orderedValues.size() );
        return atIndex( index );
    }

    /** used to access the size of the collection
     * 
     * @return size of the collection
     */
    public int size( ) {
        return _orderedValues.size();
    }

    /** used to store the collection tag.
     * 
     * @param tag tag of the collection
     */
    public void setCollectionTag( String tag ) {
        // A null or empty tag is ignored, and the previous tag is kept.
        if (tag != null && tag.length() > 0) {
            _collectionTag = new String( tag );
        }       
    }

    /** used to store the tag for a value in the collection.
     * 
     * @param tag tag for one value in the collection.
     */
    public void setValueTag( String tag ) {
        if (tag != null && tag.length() > 0)
        _valueTag = new String( tag );
    }

    
    /** renders the object to an xml stream
     * 
     * @param xmlOut xmlOut stream to render the object to.
     * @throws Exception failure to render
     */
    public void toXML( XMLOutputStream xmlOut ) throws Exception
    {
        if ( xmlOut != null ) {
            // With no collection tag, the values are written without an enclosing element. Start
            // and end are skipped together, so the tags stay balanced.
            writeStartTag( xmlOut );
            for ( int i = 0; i < _orderedValues.size(); i++ ) {
                String value = (String) _orderedValues.elementAt( i );
                xmlOut.writeTag( null, _valueTag, null, value );
            }
            writeEndTag( xmlOut );
        }
    }

    private void writeStartTag( XMLOutputStream xmlOut ) throws Exception {
        if (_collectionTag != null) {  // don't start the element if not provided
            xmlOut.startTag( _collectionTag );
        }
    }
    
    private void writeEndTag( XMLOutputStream xmlOut ) throws Exception {
        if (_collectionTag != null) {   // don't end the element if not started
            xmlOut.endTag();
        }
    }
    

}
