package com.bradetec.xq.service.xcbr.schema;

/**
 * Class Namespaces.
 * The namespace prefixes the XPath rules use.
 */
public class Namespaces {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.ArrayList _namespaceList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Namespaces() {
        super();
        this._namespaceList = new java.util.ArrayList();
    } //-- com.bradetec.xq.service.xcbr.schema.Namespaces()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Adds a namespace, in document order.
     * 
     * @param vNamespace
     */
    public void addNamespace(
            final com.bradetec.xq.service.xcbr.schema.Namespace vNamespace) {
        this._namespaceList.add(vNamespace);
    } //-- void addNamespace(com.bradetec.xq.service.xcbr.schema.Namespace) 

    /**
     * Method getNamespace.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the com.bradetec.xq.service.xcbr.schema.Namespace at the given index
     */
    public com.bradetec.xq.service.xcbr.schema.Namespace getNamespace(
            final int index) {
        return (com.bradetec.xq.service.xcbr.schema.Namespace) this._namespaceList.get(index);
    } //-- com.bradetec.xq.service.xcbr.schema.Namespace getNamespace(int) 

    /**
     * Method getNamespaceCount.
     * 
     * @return the size of this collection
     */
    public int getNamespaceCount(
    ) {
        return this._namespaceList.size();
    } //-- int getNamespaceCount() 

}
