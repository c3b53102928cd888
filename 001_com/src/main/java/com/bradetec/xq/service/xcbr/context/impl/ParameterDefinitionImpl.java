/*
 * Holds one named service parameter: its descriptive metadata, whether it applies at
 * initialization, at runtime or both, its type name and default, and a ParameterType object that
 * ParameterTypeFactory picks from that type name. Value handling goes through that object, which
 * is set once in the constructor: typed getters, getValue, setting initial and runtime values, and
 * unsetting the runtime value. The writer methods emit different XML views of the parameter to an
 * XMLOutputStream, and two further methods render the metadata as initParam or runtimeParam
 * property lines. Each writer takes a tag marker before its first tag and ends with closeTags on
 * that marker.
 */
package com.bradetec.xq.service.xcbr.context.impl;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.context.ParameterDefinition;
import com.bradetec.xq.service.xcbr.context.impl.parameterType.ParameterType;
import com.bradetec.xq.service.xcbr.context.impl.parameterType.ParameterTypeFactory;
import com.bradetec.xq.service.xcbr.xmlstream.XMLAttributes;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;
import com.bradetec.xq.service.xcbr.xmlstream.XMLTagMarker;

public class ParameterDefinitionImpl implements ParameterDefinition
{                                                                                                               
  public ParameterDefinitionImpl
        (
                 String   name_p, 
                 String   shortDescription_p, 
                 String   longDescription_p, 
                 boolean  initParameter_p, 
                 boolean  runtimeParameter_p, 
                 String   parameterType_p,
                 String   defaultValue_p
        )
        throws XQServiceException
  {
    // setName runs first so that name_ is already checked and stored when setInitRuntimeParameters
    // builds its error message; in the other order that message would show null.
    setName              ( name_p );
    setInitRuntimeParameters( initParameter_p, runtimeParameter_p ); 
    setParameterType     ( parameterType_p );
    setDefaultValue      ( defaultValue_p );

    // The factory receives this object after the name, flags, type and default are stored but
    // before the descriptions are, so both descriptions are still null during that call.
    implementation_ = ParameterTypeFactory.create( this, parameterType_p, defaultValue_p );
    
    setShortDescription  ( shortDescription_p );
    setLongDescription   ( longDescription_p );
  }

 	
  /**
   * Writes a Parameter element holding the name, followed by whatever the ParameterType
   * implementation writes for itself.
   */
  public void toXML ( XMLOutputStream writer ) throws XQServiceException
  {
    try
    {
      XMLTagMarker marker = writer.getTagMarker();
           
      writer.startTag ("Parameter");
           
      writer.writeTag (null, "Name", null, getName() );
           
      implementation_.toXML( writer );
           
      writer.closeTags ( marker );
    }
    catch( Exception e )
    {
      // An XQServiceException from the writer or the implementation passes through unchanged, and
      // any other exception is wrapped, so callers only ever see XQServiceException; the other
      // writers repeat this pattern.
      if ( e instanceof XQServiceException )
      {
        throw (XQServiceException)e;
      }
      else
      {
        throw new XQServiceException(e);
      }
    }
  }      

  public void writeParameterDefinition(XMLOutputStream xmlstream_p) throws XQServiceException
  {
    try
    {
      XMLTagMarker marker = xmlstream_p.getTagMarker();
      
      // getRootTag returns stringParam for every parameter, so the element name does not follow
      // parameterType_.
      xmlstream_p.startTag(getRootTag());
      
      xmlstream_p.addAttribute("name",     getName() );
      
      xmlstream_p.addAttribute("required", Boolean.toString(required_) );
      
      // Writes the declared default given to the constructor, not the current value held by the
      // implementation.
      xmlstream_p.writeTag( null, "default", null, defaultValue_ );
      
      xmlstream_p.closeTags(marker);
    }
    catch(Exception e)
    {
      if ( e instanceof XQServiceException  )
		  throw (XQServiceException) e;
      else
      	throw new XQServiceException(e);
    }
  }


  public void writeParameterDefinitionRuntime(XMLOutputStream xmlstream_p) throws XQServiceException
  {
    try
    {
      XMLTagMarker marker = xmlstream_p.getTagMarker();
      
      XMLAttributes attributes = new XMLAttributes();
      attributes.addAttribute("name",getName());
                   
      // Writes a single element that carries only the name attribute and no content; unlike
      // writeParameterDefinition, it writes neither required nor the default.
      xmlstream_p.writeTag( null, getRootTag(), attributes, null);
      
      xmlstream_p.closeTags(marker);
    }
    catch(Exception e)
    {
      if ( e instanceof XQServiceException  )
		  throw (XQServiceException) e;
      else
      	throw new XQServiceException(e);
    }
  }

  /**
   *  Format: <ParameterDefinition>
   *            <Name> name </Name>
   *            <ShortDescription> short description </ShortDescription>
   *            <Description> long description </Description>
   *            <InitParameter> true/false </InitParameter>
   *            <RuntimeParameter> true/false </RuntimeParameter>
   *            <Type> type </Type>
   *            <DefaultValue> value </DefaultValue>
   *            <Hidden> true/false </Hidden>
   *          </ParameterDefinition>
   */
  public void writeParameterSynopsis
  ( 
    XMLOutputStream   xmlstream_p 
  )
  throws XQServiceException
  {
    try
    {
      // Writes only fields held in this class and does not consult implementation_, so
      // DefaultValue is the declared default even after values have been set.
      XMLTagMarker marker = xmlstream_p.getTagMarker();
             
      xmlstream_p.startTag         ("ParameterDefinition");
      xmlstream_p.writeTag         (null, "Name",             null, getName() );
      xmlstream_p.writeTag         (null, "ShortDescription", null, shortDescription_ );
      xmlstream_p.writeTag         (null, "Description",      null, longDescription_ );
      xmlstream_p.writeTag         (null, "InitParameter",    null, initParameter_ );
      xmlstream_p.writeTag         (null, "RuntimeParameter", null, runtimeParameter_ );
      xmlstream_p.writeTag         (null, "Type",             null, parameterType_ );
      xmlstream_p.writeTag         (null, "DefaultValue",     null, defaultValue_ );
      xmlstream_p.writeTag         (null, "Hidden",           null, hidden_ );
      xmlstream_p.closeTags        (marker);
    }
    catch(Exception e)
    {
      if ( e instanceof XQServiceException )
        throw (XQServiceException)e;
      else
        throw new XQServiceException(e);
    }
  }


  public void writeCurrentState( XMLOutputStream xmlstream_p ) throws XQServiceException
  {
    try
    {
      XMLTagMarker marker = xmlstream_p.getTagMarker();
       
      xmlstream_p.startTag ( "ParameterValue" );

      xmlstream_p.writeTag ( null, "Name", null, getName() );

      xmlstream_p.writeTag ( null, "Type", null, parameterType_ );

      // Name and Type come from this class; the implementation then writes the value it currently
      // holds.
      implementation_.writeCurrentState( xmlstream_p );

      xmlstream_p.closeTags( marker );
    }
    catch( Exception e )
    {
      if ( e instanceof XQServiceException )
        throw (XQServiceException) e;
      else
      	throw new XQServiceException(e);
    }
  }// writeCurrentState()


  public void	setRuntimeValue (XQParameters parameterList) throws XQServiceException
  {
    // getValue runs first, so the implementation's current value is passed to getParameter
    // together with name_, and the returned string is then handed to the implementation's
    // setRuntimeValue.
    implementation_.setRuntimeValue( parameterList.getParameter (name_, 1, getValue()) );
  }

  public void	unsetRuntimeParameter () throws XQServiceException
  {
    implementation_.unsetRuntimeParameter();
  }

  public void	setInitialValue (XQParameters parameterList) throws XQServiceException
  {
    // Unlike setRuntimeValue, which pulls out this parameter's entry itself, this method passes
    // the whole parameter list to the implementation.
    implementation_.setInitialValue (parameterList);
  }

  public String	getName () throws XQServiceException
  {
    return (name_);
  }

  public boolean isInitParameter () throws XQServiceException
  {
    return (initParameter_);
  }

  public boolean isRuntimeParameter  () throws XQServiceException
  {
    return (runtimeParameter_);
  }

  /**
   * The typed getters go through getImplementation, which throws a named error if implementation_
   * is null; getValue and the set and unset methods use implementation_ directly.
   */
  public boolean getBooleanParameter () throws XQServiceException
  {
    return ( getImplementation().getBooleanParameter() );
  }

  public int	getIntParameter () throws XQServiceException
  {
    return (getImplementation().getIntParameter());
  }

  public long	getLongParameter() throws XQServiceException
  {
    return (getImplementation().getLongParameter());
  }

  public String	getStringParameter() throws XQServiceException
  {
    return ( getImplementation().getStringParameter() );
  }
	
  private void setName (String name) throws XQServiceException
  {
    if (name == null)
    {
      throw new XQServiceException( "Name of a parameter cannot be null" );
    }
    else
    {
      // Only null and zero length are refused, so a name made only of spaces is accepted.
      if ( name.length() == 0 )
      {
        throw new XQServiceException( "The length of a parameter name cannot be zero" );
      }

      this.name_ = name;
    }
  }


  private void setInitRuntimeParameters( 
                                         boolean initParameter, 
                                         boolean runtimeParameter
                                       )
          throws XQServiceException
  {
    // At least one flag must be true: (true,false), (false,true) and (true,true) are kept, while
    // (false,false) throws with the parameter name in the message.
    if ( ! initParameter && ! runtimeParameter )
    {
      throw new XQServiceException( "The init and runtime parameters for the property " + 
                                    name_ + " cannot both be false"
                                  );
    }

    this.initParameter_ = initParameter;

    this.runtimeParameter_ = runtimeParameter;
  }


  /**
   * Stored as given, with no check in this class; ParameterTypeFactory receives the same string in
   * the constructor.
   */
  private void setParameterType(String newType) throws XQServiceException
  {
    this.parameterType_ = newType;
  }


  private void setDefaultValue( String newValue ) throws XQServiceException
  {
    this.defaultValue_ = newValue;
  }


  private ParameterType getImplementation() throws XQServiceException
  {
    ParameterType result = this.implementation_;

    if ( result == null )
    {
      throw new XQServiceException( "The implementation for the parameter has not been specified" );
    }

    return result;
  }


  private void setShortDescription(String newValue) throws XQServiceException
  {
    shortDescription_ = newValue;
  }

	
  private void setLongDescription(String newValue) throws XQServiceException
  {
    longDescription_ = newValue;
  }

  private String getRootTag() throws XQServiceException
  {
    return "stringParam";
  }
  
  /**
   * Builds a block of property lines framed by blank lines, one key per attribute, each with the
   * prefix initParam.<name>.; for a parameter named timeout, the first key line is
   * initParam.timeout.name = timeout. String concatenation renders a null description or default
   * as the text null.
   */
  public String getInitPropertyDefinition() throws XQServiceException
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append( "\n" );
    
    buffer.append( "initParam." + getName() + ".name         = " + getName() + "\n" );

    buffer.append( "initParam." + getName() + ".displayName  = " + getName() + "\n" );

    buffer.append( "initParam." + getName() + ".shortDesc    = " + shortDescription_ + "\n" );

    buffer.append( "initParam." + getName() + ".type         = " + parameterType_ + "\n" );

    buffer.append( "initParam." + getName() + ".required     = " + this.required_ + "\n" );

    buffer.append( "initParam." + getName() + ".defaultValue = " + this.defaultValue_ + "\n" );

    buffer.append( "initParam." + getName() + ".hidden       = " + this.hidden_ + "\n" );

    buffer.append( "initParam." + getName() + ".longDesc     = " + this.longDescription_ + "\n" );

    buffer.append( "\n" );

    return buffer.toString();  
  }


  /**
   * Uses the same layout and keys as getInitPropertyDefinition but with the prefix runtimeParam.,
   * so a change to the keys in one block needs the same change in the other.
   */
  public String getRuntimePropertyDefintion() throws XQServiceException
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("\n");
    
    buffer.append("runtimeParam." + getName() + ".name         = " + getName() + "\n");

    buffer.append("runtimeParam." + getName() + ".displayName  = " + getName() + "\n");

    buffer.append("runtimeParam." + getName() + ".shortDesc    = " + shortDescription_ +"\n");

    buffer.append("runtimeParam." + getName() + ".type         = " + parameterType_ + "\n");

    buffer.append("runtimeParam." + getName() + ".required     = " + this.required_ + "\n");

    buffer.append("runtimeParam." + getName() + ".defaultValue = " + this.defaultValue_ + "\n");

    buffer.append("runtimeParam." + getName() + ".hidden       = " + this.hidden_ + "\n");

    buffer.append("runtimeParam." + getName() + ".longDesc     = " + this.longDescription_ + "\n");

    buffer.append("\n");

    return buffer.toString();  
  }


  /**
   * Returns the type string exactly as it was passed to the constructor.
   */
  public String getParameterTypeTagName() throws XQServiceException
  {
    return parameterType_;
  }


  public String getValue() throws XQServiceException
  {
    return implementation_.getValue();
  }
 
 
  /**
   * Non-null and non-empty once construction succeeds, as setName enforces.
   */
  private String name_;

  private String shortDescription_;

  private String longDescription_;

  private boolean initParameter_;

  private boolean required_;

  private boolean hidden_;

  private boolean runtimeParameter_;

  private String parameterType_;

  private String defaultValue_;

  /**
   * Created once by ParameterTypeFactory in the constructor and never replaced; every value read
   * and write in this class delegates to it.
   */
  private ParameterType implementation_;

}   // end of class ParameterDefinitionImpl
