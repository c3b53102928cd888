/*
 * Describes to the Castor XML framework how a RoutingRules object maps to and from a
 * "RoutingRules" XML element. The constructor builds one field descriptor per mapped field: three
 * attributes (xcbrVersion, processType, xcbrEvaluationMode), then four child elements in sequence
 * (Note, Namespaces, a repeating RoutingRule, Destinations). Each descriptor pairs an anonymous
 * XMLFieldHandler with a FieldValidator. When marshalling, Castor reads values through the
 * handler's getValue; when unmarshalling, it creates child objects through newInstance and stores
 * them through setValue. The remaining methods report class-level settings: the Java class, the
 * XML name, a null namespace and no identity or parent descriptor.
 */
package com.bradetec.xq.service.xcbr.schema;

import org.exolab.castor.xml.TypeValidator;

/**
 * Class RoutingRulesDescriptor.
 */
public class RoutingRulesDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String nsPrefix;
    /**
     * Like nsPrefix, this field is never assigned in this class, so both stay null and the element
     * is handled without a namespace prefix or URI.
     */
    private java.lang.String nsURI;
    private java.lang.String xmlName;
    /**
     * Never assigned here, so getIdentity always returns null and RoutingRules has no identity
     * field.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;
    
      //----------------/
     //- Constructors -/
    //----------------/

    public RoutingRulesDescriptor() {
        super();
        // The root element name that Castor matches against when reading and writes when producing
        // XML.
        xmlName = "RoutingRules";

        //-- set grouping compositor
        setCompositorAsSequence();
        // These three locals are reused for every field below; each new descriptor replaces the
        // previous one only after that one has been passed to addFieldDescriptor. With the
        // sequence compositor, the order in which element descriptors are added is the order the
        // children must appear in.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator              fieldValidator = null;
        //-- initialize attribute descriptors
        
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_xcbrVersion", "xcbrVersion", org.exolab.castor.xml.NodeType.Attribute);
        // Marked immutable, and its handler's newInstance returns null, unlike processType, whose
        // handler supplies an empty String.
        desc.setImmutable(true);
        // The handler is the only link between the descriptor and RoutingRules: getValue reads the
        // attribute when marshalling and setValue stores the parsed text when unmarshalling.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // The cast assumes Castor passes only RoutingRules instances, which holds because
                // getJavaClass names that class.
                RoutingRules target = (RoutingRules) object;
                return target.getXcbrVersion();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure, including a ClassCastException when value is not a String, is
                // rethrown as IllegalStateException carrying only the original exception's
                // toString() text.
                try {
                    RoutingRules target = (RoutingRules) object;
                    target.setXcbrVersion( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                // Returning null means the handler supplies no new object for this field.
                return null;
            }
        } );
        desc.setHandler(handler);
        // The descriptor is registered before its validator is attached; that still works because
        // addFieldDescriptor keeps the same object that setValidator later changes.
        addFieldDescriptor(desc);
        
        //-- validation code for: _xcbrVersion
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            // "preserve" keeps the attribute text exactly as written, with no trimming or
            // collapsing of spaces.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        // processType is not marked immutable, and its handler's newInstance returns a fresh empty
        // String.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_processType", "processType", org.exolab.castor.xml.NodeType.Attribute);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoutingRules target = (RoutingRules) object;
                return target.getProcessType();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoutingRules target = (RoutingRules) object;
                    target.setProcessType( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new java.lang.String();
            }
        } );
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        
        //-- validation code for: _processType
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.NameValidator typeValidator;
            // Checks processType with a NameValidator rather than the whitespace-preserving
            // StringValidator used for xcbrVersion; the short argument is passed through as given.
            typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 0);
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        // Built exactly like processType: same type, same handler shape and the same NameValidator
        // check.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_xcbrEvaluationMode", "xcbrEvaluationMode", org.exolab.castor.xml.NodeType.Attribute);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoutingRules target = (RoutingRules) object;
                return target.getXcbrEvaluationMode();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoutingRules target = (RoutingRules) object;
                    target.setXcbrEvaluationMode( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new java.lang.String();
            }
        } );
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        
        //-- validation code for: _xcbrEvaluationMode
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.NameValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.NameValidator((short) 0);
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- initialize element descriptors
        
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_note", "Note", org.exolab.castor.xml.NodeType.Element);
        // Note is the first child element, so under the sequence compositor it must come before
        // Namespaces, RoutingRule and Destinations.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoutingRules target = (RoutingRules) object;
                return target.getNote();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoutingRules target = (RoutingRules) object;
                    target.setNote( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return null;
            }
        };
        desc.setHandler(handler);
        // Required together with minOccurs 1 below, so a RoutingRules without a Note element fails
        // validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _note
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Exactly one Note is expected: the minimum here is 1 and the descriptor is single-valued.
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        // An optional single child element; neither setRequired nor setMinOccurs is called for it.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.bradetec.xq.service.xcbr.schema.Namespaces.class, "_namespaces", "Namespaces", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoutingRules target = (RoutingRules) object;
                return target.getNamespaces();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoutingRules target = (RoutingRules) object;
                    target.setNamespaces( (com.bradetec.xq.service.xcbr.schema.Namespaces) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                // When unmarshalling, Castor asks for an empty Namespaces, fills it from the child
                // element, then passes it to setValue.
                return new com.bradetec.xq.service.xcbr.schema.Namespaces();
            }
        };
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _namespaces
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // This FieldValidator has no type validator and no occurrence bounds, so no extra checks
        // are added for Namespaces.
        desc.setValidator(fieldValidator);
        // The Java field is a list, but the XML name is the singular "RoutingRule": each
        // occurrence of that element maps to one entry.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.bradetec.xq.service.xcbr.schema.RoutingRule.class, "_routingRuleList", "RoutingRule", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoutingRules target = (RoutingRules) object;
                // For a multivalued field, Castor iterates whatever getRoutingRule returns and
                // writes one RoutingRule element per entry.
                return target.getRoutingRule();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoutingRules target = (RoutingRules) object;
                    // setValue appends with addRoutingRule rather than replacing the list, so
                    // unmarshalling three RoutingRule elements calls it three times and yields
                    // three entries in document order.
                    target.addRoutingRule( (com.bradetec.xq.service.xcbr.schema.RoutingRule) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new com.bradetec.xq.service.xcbr.schema.RoutingRule();
            }
        };
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _routingRuleList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Zero occurrences are allowed, so a document with no RoutingRule elements still validates
        // and leaves the list empty.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        // The last child in the sequence; it is single-valued and, like Namespaces, optional.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.bradetec.xq.service.xcbr.schema.Destinations.class, "_destinations", "Destinations", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                RoutingRules target = (RoutingRules) object;
                return target.getDestinations();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    RoutingRules target = (RoutingRules) object;
                    target.setDestinations( (com.bradetec.xq.service.xcbr.schema.Destinations) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new com.bradetec.xq.service.xcbr.schema.Destinations();
            }
        };
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _destinations
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // As with Namespaces, this validator sets no type checks and no occurrence bounds.
        desc.setValidator(fieldValidator);
    } //-- com.bradetec.xq.service.xcbr.schema.RoutingRulesDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // Null means no access mode is specified for this class.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return the extended ClassDescriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        // Null means RoutingRules has no parent class descriptor, so only the fields added in the
        // constructor are mapped.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return the Class being described by this ClassDescriptor
     */
    public java.lang.Class getJavaClass(
    ) {
        // Tells Castor which class to instantiate for a RoutingRules element, and which class the
        // handlers' casts depend on.
        return com.bradetec.xq.service.xcbr.schema.RoutingRules.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public TypeValidator getValidator(
    ) {
        // The descriptor itself is returned as the class-level TypeValidator, so validating a
        // RoutingRules object runs through the field validators registered above.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
