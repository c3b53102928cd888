package com.bradetec.xq.service.files.components;

import com.bradetec.xq.service.extensions.IServiceExtension;
import com.bradetec.xq.service.util.ILogHandler;

/**
* Interface common to all of the file components components (File, NetworkFile,
* &c.).
* 
*/
public interface IComponent extends IServiceExtension
{
    /** value set on component as id when one no set */
    public static String UNDEFINED_ID = "UNDEFINED_ID";

    /** Sets the id used by this component to differentiate it from other
     * components */
    public void setComponentId(String id);
    

    /** Returns the id used by this component to differentiate it from other
     * components */
    public String getComponentId();
    

    /** Inits the component.  This may be called only once */
    public void initComponent(IComponentConfiguration componentConfiguration);

    /** The component can begin working again.  Be sure to call cleanupComponentRun()
     * at the end
     */
    public void runComponent(IComponentToken runToken);


    /** The component can reset itself for another run */
    public void cleanupComponentRun();

    /** Adds the specified listener to receive events from this notifier.
     * */
    public void addComponentListener(IComponentListener listener);


    /** Removes the specified listener so it no longer receives events
     */
    public void removeComponentListener(IComponentListener listener);

    /** notify configured IComponentListeners
     */
    public void fireComponentEvent(ComponentEvent event);    
    
    /** some (more complicated) components may need to callback to their creators;
     * you can only set one callback object per component instance  */
    public void setCallbackObject(IComponentCallback callbackObject);

    /** can be used by callbacks
     */
    public IComponentConfiguration getConfiguration();

    
    /**
     * return the matching componentToken (non null) based on the passed-in value
     */
    public IComponentToken getUnderstoodRunToken(IComponentToken runToken);
    
    /** this should only be called to abort a component during its runComponent method
     */
    public void abort();
    
    
    /**
     * Sets the log handler used by this component to log messages (errors,
     * warnings, info, etc.).
     * 
     * @param logHandler
     *            Log handler implementation used by this component
     */
    public void setLogHandler(ILogHandler logHandler);
    
}
