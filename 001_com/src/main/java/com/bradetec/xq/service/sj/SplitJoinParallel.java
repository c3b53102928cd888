/*
 * Fans one incoming message out to several service or process addresses in parallel and joins
 * their replies into one result message. init clones the entry endpoint's configuration into a
 * temporary reply endpoint and registers it. For each incoming envelope, service then registers a
 * fresh message handler under a unique id and stamps that id as the correlation id. It sends one
 * copy of the message to each configured address with the temporary endpoint as reply-to, and
 * waits until the branches return or the timeout ends. The gathered replies become parts of a
 * single result, sent as output or fault according to completion and timeoutPolicy. init must run
 * before service, because service uses the registration and the reply endpoint name that init
 * sets.
 */
package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQContext;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQDispatchException;
import com.bradetec.xq.XQEndpointCreationException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.asynch.AXQMessageHandler;
import com.bradetec.xq.service.asynch.IAXQMessageHandler;
import com.bradetec.xqimpl.config.XQEndpointConfig;
import com.bradetec.xqimpl.container.Coordinator;
import com.bradetec.xqimpl.container.IRegistration;
import com.bradetec.xqimpl.envelope.AbstractAddressImpl;
import com.bradetec.xqimpl.envelope.ProcessAddressImpl;
import com.bradetec.xqimpl.envelope.ServiceAddressImpl;
import com.bradetec.xqimpl.envelope.XQAddressImpl;
import com.bradetec.xqimpl.envelope.XQProcessAddressImpl;
import com.bradetec.xqimpl.util.XQParametersImpl;

import java.rmi.server.UID;
import java.util.Date;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
* Implements a Parallel Split Join service.
* A split has a number of branches and one incoming flow.
* Configuration parameters:
* calledAddresses =  Comma delimited list of addresses
*/
public final class SplitJoinParallel implements XQService
{
    /**
     * Instance log set in init and used by the instance methods and by MessageDispatch.
     */
    protected XQLog                  m_log                        = null;
    private String                   m_ourServiceName             = null;
    private String                   m_ourServiceType             = null;
    private XQInitContext            m_initContext                = null;
    /**
     * Name of the temporary reply endpoint, the service name plus ".AsynchTmp", set in init.
     * MessageDispatch uses it to build the reply-to address of every branch message.
     */
    private String                   m_tmpEdnpointName            = null;
    /**
     * Type given to the temporary endpoint, replaced by the tmpEP init parameter when that is
     * present. Only the value TOPIC also turns shared subscriptions off in
     * createTempEndpointConfig.
     */
    private String                   m_tmpEdnpoint                = "TOPIC";
    private XQEndpointConfig         m_config                     = null;
    /**
     * Registration of the temporary endpoint. service attaches one handler to it per incoming
     * envelope and removes that handler in a finally block.
     */
    private IRegistration            m_endpointReg;
    /**
     * Static copy of the log for the static createOutput. Because all instances share it, it holds
     * the log of whichever instance ran init last.
     */
    private static XQLog             s_log                        = null;

    /**
     * Result codes chosen by getResultStatus; service switches on them to pick output, fault or
     * failure.
     */
    private static final short  SUCCESS                      = 0;
    private static final short  TIMEOUT                      = -1;
    private static final short  ERROR                        = -2;

    /**
    * Called when the service is first initialized.
    *
    * @param ctx The initialization context
    * @exception XQServiceException Thrown if the initialization failed.
    */
    public final void init(XQInitContext ctx) throws XQServiceException
    {

        XQParameters params = ctx.getParameters();
        // The service name also feeds the visited-services header check in alreadyVisited and the
        // name of the temporary endpoint.
        m_ourServiceName = params.getParameter("SonicXQ.ServiceName", 1);
        m_ourServiceType = params.getParameter("SonicXQ.ServiceType", 1);

        m_log = Logger.getLog(this, ctx);
        s_log = m_log;
        m_log.logDebug( "[" + m_ourServiceName + "]" + " type: " + m_ourServiceType + ": " + "Initialisation started..." );

        // The optional tmpEP parameter sets the temporary endpoint's type; without it the type
        // stays TOPIC.
        if (params.containsParameter("tmpEP", 1))
            m_tmpEdnpoint = params.getParameter("tmpEP", 1, "TOPIC");

        // Must be stored before the registration below. getServiceName and getEntryEPConfig both
        // read parameters through m_initContext, and calling getParameters on a null context would
        // throw.
        m_initContext = ctx;
        initialize(ctx);

        m_log.logDebug("[" + m_ourServiceName + "]:" + " Registering ...");
        try
        {
            // Looks up the entry endpoint's configuration by JNDI name and reuses it under a new
            // name. For example, a service named Orders gets a reply endpoint named
            // Orders.AsynchTmp.
            XQEndpointConfig entryEP = getEntryEPConfig();
            String name = getServiceName();
            name += '.'; name += "AsynchTmp";
            m_tmpEdnpointName = name;

            m_config = getTempEndpointConfig(entryEP, name, "AsynchEntry");

            // The registration returned here is where service later attaches its per-envelope
            // message handlers.
            m_endpointReg = Coordinator.getInstance().registerTmpDestination(m_config);
         }
        catch (Exception e)
        {
            // Any failure here, whether in the JNDI lookup, the config building or the
            // registration, aborts init as an XQServiceException, and m_endpointReg is not
            // assigned.
            e.printStackTrace();
            m_log.logInformation("[" + m_ourServiceName + "]:" + e.getMessage() );
            throw new XQServiceException(e);
        }
    }

/**
* Called when the service is asked to process an incoming message
*
* @param ctx The service execution context.
* @exception XQServiceException Thrown if the service processing fails.
*/

    public final void service(XQServiceContext ctx) throws XQServiceException
    {
        if ( ctx == null )
        {
            throw new XQServiceException("Service Context cannot be null.");
        }

        XQEnvelope in = null;

        // Each envelope is handled in full before the next is taken (dispatch, wait and reply), so
        // envelopes are processed one after another.
        while (ctx.hasNextIncoming())
        {
            XQMessage outgoingMsg = null;

            in = ctx.getNextIncoming();

            // A new handler per envelope collects only that envelope's branch replies. The UID
            // gives it an id distinct from the ids of other handlers on the shared registration.
            IAXQMessageHandler messageHandler = new AXQMessageHandler();
            String handlerID = new UID().toString();
            m_endpointReg.registerMessageHandler(handlerID, messageHandler);

            XQQualityofService qos = ctx.getQoS();
            if (in != null)
            {
                try
                {
                    XQMessage inMsg = in.getMessage();

                    // The original correlation id and reply-to are saved here because the
                    // correlation id is overwritten just below. Both are put back on the result
                    // before it leaves.
                    String inCorrID = inMsg.getCorrelationId();
                    XQAddress inReplyTo = inMsg.getReplyTo();

                    // Set before cloning, so the clone, and every branch copy later made from it,
                    // carries the handler id as its correlation id.
                    inMsg.setCorrelationId(handlerID);
                    XQMessage cloneToSplit = (XQMessage) inMsg.clone();

                    m_log.logDebug("XQMessage Received at " + new Date());
                    // validate serviceName
                    if (alreadyVisited(cloneToSplit))
                        throw new XQServiceException("Same message received in splitter");

                    // The loop check above has already appended this service's name to the clone's
                    // serviceName header, so the config and all branch copies built from it carry
                    // the updated list.
                    SplitConfig config =  createConfig(ctx, cloneToSplit);

                    // Called before any component is built, so anything it throws stops the
                    // envelope before a single branch is sent.
                    config.checkConfig();

                    // create Components
                    SJComponent[] components = createComponents(config);

                    // Parsed again from calledAddresses. createComponents took its count from the
                    // same list, so addr[i] is the target of msgsToSend[i].
                    XQAddress[] addr = getSplitAddresses((ParallelSplitConfig) config);

                    // The handler is told how many replies to expect, one per branch.
                    messageHandler.setMessageCount(components.length);

                    m_log.logDebug( components.length + " branches to split" );
                    XQMessage[] msgsToSend = new XQMessage[components.length];

                    for (int i=0; i<components.length; i++)
                        msgsToSend[i] = (components[i]).getMessage();

                    MessageDispatch dispatcher =   new MessageDispatch();
                    // run stops at the first dispatch error and keeps it, which fails the call
                    // here instead of waiting for a reply that cannot come.
                    dispatcher.run(ctx, msgsToSend, addr, qos);
                    if (dispatcher.dispatchError != null)
                        throw new XQServiceException("Dispatch failed: " + dispatcher.dispatchError.getMessage(), dispatcher.dispatchError);

                    // createComponents gives every component the same timeout, so the first one's
                    // value stands for all. There is always at least one component, because an
                    // empty address list throws earlier.
                    long to = (components[0]).getTimeout();

                    m_log.logDebug("[" + m_ourServiceName + "]: Waiting " + to + " msec for branches to return");

                    // Waits for the branches for up to 'to' milliseconds. Whatever has arrived by
                    // then is joined below, and getResultStatus tells whether the set was
                    // complete.
                    messageHandler.waitForComplete(to);

                    m_log.logDebug("SplitJoinParallel cycle complete. ");

                    outgoingMsg =  createResult(config, messageHandler, components);

                    short result = getResultStatus(messageHandler);
                    // The default stays in force when timeoutPolicy is missing, empty, not a
                    // number or outside 0 to 2. For example, "2" gives 2, while "5" or "abc" falls
                    // back to the default after a debug log.
                    int timeoutPolicy = Constants.DEFAULT_TIMEOUT_POLICY;
                    try
                    {

                        String timeoutS = config.getStringParameter("timeoutPolicy");
                        if (timeoutS == null || timeoutS.equals("") ) throw new Exception("Timeout was not specified");
                        timeoutPolicy = Integer.parseInt(timeoutS);
                        if (timeoutPolicy != 0 &&
                            timeoutPolicy != 1 &&
                            timeoutPolicy != 2)
                            throw new Exception("Timeout was not correctly specified");
                    }
                    catch (Exception e)
                    {
                        m_log.logDebug("[" + m_ourServiceName + "]: Error retrieving timeout policy: " + e.getLocalizedMessage());
                        m_log.logDebug("[" + m_ourServiceName + "]: Using default timeout policy");
                    }
                    // Restored only when present; otherwise the result keeps whatever values
                    // createResult gave it.
                    if (inCorrID != null) outgoingMsg.setCorrelationId(inCorrID);
                    if (inReplyTo != null) outgoingMsg.setReplyTo(inReplyTo);
                    switch (result)
                    {
                        case TIMEOUT:
                            // policy 2 passes the partial result on, policy 1 fails the call,
                            // any other policy falls through and sends the result as a fault
                            if (timeoutPolicy == 2)
                            {
                                ctx.addOutgoing(outgoingMsg);
                                break;
                            }
                            if (timeoutPolicy == 1) throw new XQServiceException("SplitJoinTimeoutException: timed out");
                        case ERROR:
                                       ctx.addFault(outgoingMsg);
                                       break;
                        // Once every branch has replied, the joined result goes out as normal
                        // output.
                        case SUCCESS:
                                        default:
                                        ctx.addOutgoing(outgoingMsg);
                                       break;
                    }
                    m_log.logDebug("Finished processing.");
                }
                catch (XQServiceException e)
                {
                    // Rethrown as is so the catch below does not wrap it a second time; every
                    // other exception is wrapped with its message.
                    throw e;
                }
                catch (Exception e)
                {
                    throw new XQServiceException("Exception accessing XQMessage: " + e.getMessage(),e);
                }
                finally
                {
                    // Runs whether processing succeeds or throws, so this envelope's handler is
                    // taken off the shared registration either way.
                    m_endpointReg.unRegisterMessageHandler(handlerID);
                }
            }
        }
    }



    /**
    * Called when the service is destroyed.
    */
    public void destroy()
    {
    }

    /**
    * Called by init to perform any required configuration.
    *
    * @param  ctx The initialization context
    * @exception XQServiceException When initialization fails.
    */

    protected void initialize( XQInitContext ctx ) throws XQServiceException
    {
    }

    /**
    * Hook for implementations to perform any required cleanup.
    */

    protected void cleanup()
    {
    }


    /**
     * Builds the parallel config that createComponents and getSplitAddresses later cast back to
     * ParallelSplitConfig.
     */
    protected SplitConfig createConfig(XQServiceContext ctx, XQMessage msg)
    {
        return new ParallelSplitConfig(getInitContext(), ctx, msg);
    }

    /**
     * Builds one component per split address, each holding its own clone of the config's message
     * and the same timeout. For example, calledAddresses "SERVICE:A,SERVICE:B" with timeout 5000
     * gives two components, each with timeout 5000. A non-numeric timeout and any other read
     * failure both end as XQServiceException. The outer catches pass an XQServiceException through
     * unchanged and wrap everything else.
     */
    protected  SJComponent[] createComponents(SplitConfig config) throws XQServiceException
    {
        SJComponent[] comps = new SJComponent[0];

        try
        {
            ParallelSplitConfig prConfig = (ParallelSplitConfig) config;
            // get Addr count
            comps = new SJComponent[getSplitAddresses(prConfig).length];
            long timeout = 0;
            try
            {
                timeout =  prConfig.getLongParameter("timeout");
                m_log.logDebug("[" + m_ourServiceName + "]: Using timeout " + timeout + " msec.");
            }
            catch (NumberFormatException e)
            {
                m_log.logDebug("[" + m_ourServiceName + "]: Error retrieving timeout: " + e.getLocalizedMessage());
                throw new XQServiceException("Timeout policy was not correctly specified in terms of msec");
            }
            catch (Exception e)
            {
                m_log.logDebug("[" + m_ourServiceName + "]: Error retrieving timeout: " + e.getLocalizedMessage());
                throw new XQServiceException("Problem occured retrieving the timeout value");
            }
            // create XQMessages for each of the Routing targets
            for (int i=0; i<comps.length; i++)
            {
                SJComponent comp = new SJComponent();
                comp.setMessage((XQMessage) config.getMessage().clone());
                comp.setTimeout(timeout);
                comps[i]= comp;
            }
        }
        catch (XQServiceException e)
        {
           throw e;
        }
        catch (Exception e)
        {
            throw new XQServiceException(e);
        }
        return comps;
    }

    /**
     * Splits calledAddresses on commas and turns each entry into an address. "SERVICE:Orders,
     * Billing:PROCESS" gives a service address Orders and a process address Billing. A missing
     * parameter surfaces as a NullPointerException from split and is reported as unspecified
     * addresses. An empty entry, such as the middle one in "SERVICE:A,,SERVICE:B", makes
     * stringToAddress throw.
     */
    private XQAddress[] getSplitAddresses(ParallelSplitConfig config)
    throws XQMessageException, XQServiceException, XQAddressNotFoundException
    {
        String[] addr = null;
        try
        {
            // calledAddresses: Comma delimited list of addresses
            addr = config.getStringParameter("calledAddresses").split(",");
        }
        catch (NullPointerException e)
        {
            m_log.logDebug("[" + m_ourServiceName + "]: Error retrieving split addresses: " + e.getLocalizedMessage());
            throw new XQServiceException("The split addresses have to be specified");
        }
        // split never returns null, but a value made only of commas, such as ",", yields no
        // entries and ends up here.
        if (addr == null || addr.length == 0)
            throw new XQServiceException("Split addresses are not specified or null");

        XQAddress[] xqaddr = new XQAddress[addr.length];
        for (int i=0; i<addr.length; i++)
        {
            xqaddr[i] = stringToAddress(config.getServiceContext(), addr[i]);
        }

        return xqaddr;
    }

    /**
     * Gives SUCCESS when the handler reports completion and TIMEOUT otherwise; no other value
     * comes out of this method.
     */
    protected short getResultStatus(IAXQMessageHandler messageHandler)
    {
        short status = (messageHandler.isComplete()) ? SUCCESS : TIMEOUT;
        return status;
    }

    /**
    * Builds the joined result message: the headers of the original message,
    * optionally its original parts, and the parts returned by the branches.
    */
    protected XQMessage createResult(SplitConfig config, IAXQMessageHandler messageHandler, SJComponent[] comps)
    throws XQServiceException, XQMessageException
    {
        if (config ==null) throw new XQServiceException("No context available");

        XQMessage resultMsg = config.getServiceContext().getMessageFactory().createMessage();

        XQMessage originalMsg = config.getMessage();

        // copy all the simple headers
        MessageUtils.copyAllHeaders(originalMsg, resultMsg);
        // Create Output
        if (config.getBooleanParameter("keepOriginalPart"))
        {
            // Original parts go first, with content ids original_part_0, original_part_1 and so
            // on. The id is set on the part object taken from the original message, and then that
            // part is added to the result.
            for (int i=0;i<originalMsg.getPartCount();i++)
            {
                resultMsg.createPart( "", "text/plain" );

                XQPart part = originalMsg.getPart(i);
                String contentID = "original_part_" + i;
                if (contentID != null) part.setContentId(contentID);

                resultMsg.addPart(part);
            }
        }
        // Branch replies are appended after any original parts, under content ids built from the
        // friendly name.
        createOutput(config, comps, messageHandler, resultMsg, getFriendlyName());

        return resultMsg;
    }

    /**
     * Appends each branch's reply parts in branch order, reading the handler's result array by
     * component position, so that array needs at least components.length entries. Part j of branch
     * i gets the content id prefix+i_j; with Split-Join as the name, the second part of the third
     * branch is Split-Join-2_1. When the handler reports an error, an exception part named
     * prefix+i is added for every branch index, because hadError is asked of the handler as a
     * whole. Otherwise a branch with no reply adds one empty text/plain part.
     */
    private static void  createOutput(SplitConfig config, SJComponent[] components, IAXQMessageHandler messageHandler, XQMessage resultMsg,  String friendlyName)
    throws XQMessageException, XQServiceException
    {
        String prefix = friendlyName + "-";
        XQMessage[]  msgs = messageHandler.getResult();
        if (msgs == null)
        {
            // no branch replied -> no message part is added
            s_log.logDebug("[SplitJoinParallel]: None of the branches responded.");
        }
        else
        {
            for (int i = 0; i < components.length; i++)
            {
                XQMessage msg = msgs[i];

                if (msg != null)
                {
                    if (msg.getPartCount() > 0)
                    {
                        for (int j=0;j<msg.getPartCount();j++)
                        {
                            resultMsg.createPart("", "text/plain");
                            XQPart part = msg.getPart(j);
                            String contentID = prefix + i + "_" + j;
                            if (contentID != null) part.setContentId(contentID);
                            resultMsg.addPart(part);
                        }
                    }
                }
                if (messageHandler != null && messageHandler.hadError())
                {

                    MessageUtils.addExceptionAsPart(resultMsg, messageHandler.getException(), prefix + i);
                }
                else if (msg == null)
                {
                    // keep an empty part for a branch without reply
                    resultMsg.addPart(resultMsg.createPart("", "text/plain"));
                }
            }
        }
    }

    /**
     * Strips everything up to the last dot. The fixed name Split-Join has no dot, so it is
     * returned whole and createOutput's prefix becomes Split-Join-.
     */
    private String getFriendlyName()
    {
        String frName = "Split-Join";
        int ix = frName.lastIndexOf(".");
        if (ix>0)
            return   frName.substring(ix+1);
        else
            return frName;
    }

    /**
     * The header grows by one comma-led entry per splitter. A first pass turns no header into
     * ",SJ1", and a second service SJ2 makes it ",SJ1,SJ2". Checking SJ1 then finds ",SJ1," inside
     * ",,SJ1,SJ2,", while a service named SJ would not match. The header is written only when the
     * name is absent.
     */
    protected boolean alreadyVisited(XQMessage msg) throws XQMessageException
    {
        // Each entry of the comma-joined header is compared whole, so only our own name counts as
        // already visited.
        String names = msg.getStringHeader("serviceName");
        if (names != null && ("," + names + ",").indexOf("," + m_ourServiceName + ",") != -1)
            return true;

        // set serviceName - add to the end of list
        if (names == null)
            names = "";

        names += "," + m_ourServiceName;
        msg.setStringHeader("serviceName", names);
        return false;
    }

    /**
     * Needs exactly one colon, with the keyword SERVICE or PROCESS in any letter case on either
     * side of the name; the name half is trimmed. "service:Orders" and "Orders:SERVICE" both give
     * a service address Orders, and "PROCESS:Billing" gives a process address. "Orders" and
     * "a:b:c" throw. SERVICE is tested first, so "SERVICE:PROCESS" names a service called PROCESS.
     */
    protected static XQAddress stringToAddress(XQContext ctx, String s) 
    throws XQAddressNotFoundException
    {
        XQAddress addr = null;
        if (s != null && !s.equals(""))
        {
            String[] names = s.trim().split(":");

            if (names.length == 2)
            {
                if (names[0].equalsIgnoreCase("SERVICE"))
                    addr =  ctx.getAddressFactory().createServiceAddress(names[1].trim());
                else if (names[1].equalsIgnoreCase("SERVICE"))
                    addr =  ctx.getAddressFactory().createServiceAddress(names[0].trim());
                else if (names[0].equalsIgnoreCase("PROCESS"))
                    addr =  ctx.getAddressFactory().createProcessAddress(names[1].trim());
                else if (names[1].equalsIgnoreCase("PROCESS"))
                    addr =  ctx.getAddressFactory().createProcessAddress(names[0].trim());
                else
                    throw new XQAddressNotFoundException("Not supported: " + s);
            }
            else
                throw new XQAddressNotFoundException("Not supported: " + s);
        }
        else
            throw new XQAddressNotFoundException("Missing split address");

        return addr;
    }

    protected XQInitContext getInitContext()
    {
        return  m_initContext;
    }

    /**
     * Builds the temporary endpoint config with m_tmpEdnpoint as its type, which is TOPIC unless
     * tmpEP set another value.
     */
    protected XQEndpointConfig getTempEndpointConfig(XQEndpointConfig prototype, String tmpEPName, String epName)
    throws XQEndpointCreationException
    {
        return createTempEndpointConfig(prototype, tmpEPName, m_tmpEdnpoint);
    }


    /**
     * Reads the service name afresh from the stored init context on every call, so init must have
     * stored that context first.
     */
    public String  getServiceName()
    {
        XQInitContext ctx = getInitContext();
        XQParameters params = ctx.getParameters();
        String serviceName = params.getParameter("SonicXQ.ServiceName", 1);
        m_log.logDebug("[SplitJoinType] Service address: " + serviceName);
        return serviceName;
    }



// BEGIN MESSAGE DISPATCH


    /**
    * Inner class: to dispatch the message
    */
    class MessageDispatch
    {
        /**
         * Reply-to address shared by every message of one run. The itinerary builders also use it
         * as the exit endpoint, so run sets it before building any step.
         */
        XQAddress tmpEPAddress = null;
        /**
         * First error seen by run, or null; service checks it after run returns.
         */
        Throwable dispatchError = null;

        MessageDispatch(){}

        /**
        * Creates the correct envelope and forwards it.
        *
        * @param ctx The XQServiceContext
        * @param msgs The outgoing message
        * @param addr The address list to dispatch the message.
        * @param qos The QoS
        */

        public void run (XQServiceContext ctx, XQMessage[] msgs, XQAddress[] addr, XQQualityofService qos)
        {
            // Sends msgs[i] to addr[i] for each index, so addr must be at least as long as msgs.
            // With a null context nothing is sent and dispatchError stays null.
            XQEnvelope env = null;
            XQDispatch dispatcher = null;
            if (ctx == null) return;
            try
            {
                dispatcher = ctx.getDispatcher();
                // Built once per run and given to every message below as reply-to, so branch
                // replies are addressed to the temporary endpoint registered in init.
                tmpEPAddress =  new  XQAddressImpl(m_tmpEdnpointName, 0);

                for (int i=0; i<msgs.length;i++)
                {
                    msgs[i].setReplyTo(tmpEPAddress);

                    String name = addr[i].getName();
                    int type = addr[i].getType();
                    AbstractAddressImpl impl = null;

                    // Address type 1 gets a service step and type 2 a process step. For any other
                    // type, no message is sent for that branch.
                    switch(type)
                    {
                    case  1:
                        impl = createSingleServiceStepItinerary(name);
                        break;
                    case  2:
                        impl = createSingleProcessStepItinerary(name);
                        break;
                    default:
                        break;
                    }
                    if (impl != null)
                    {
                        // The cast requires both itinerary types to be XQProcessAddressImpl. A
                        // failing cast is caught as a Throwable below and stored like a dispatch
                        // error.
                        XQProcessAddressImpl procAddrImpl = (XQProcessAddressImpl)impl;
                        // process address: override the values from the process context
                        procAddrImpl.overrideFromProcessContext(ctx.getProcessContext());
                        env = ctx.getEnvelopeFactory().createTargetedEnvelope(impl, msgs[i]);
                        m_log.logDebug("[" + m_ourServiceName + "]:" + " Dispatching to: " + name + " with corrID: " + msgs[i].getCorrelationId() );
                        dispatcher.dispatch(env, qos);
                    }
                }
            }
            catch (XQDispatchException e)
            {
                // Catching ends the loop, so messages for branches after the failing one are never
                // sent, while earlier ones already are. The error is kept for service to report.
                e.printStackTrace();
                dispatchError = e;
                dispatcher = null;
            }
            catch (Throwable t)
            {
                t.printStackTrace();
                dispatchError = t;
                dispatcher = null;
            }
            finally
            {
                dispatcher = null;
            }
        }

        /**
        * Creates a single-step service address whose exit endpoint is the temporary endpoint.
        *
        * @param serviceName The name of the service to dispatch to.
        */
        protected ServiceAddressImpl createSingleServiceStepItinerary(String serviceName)
        throws XQAddressNotFoundException
        {
            // The temporary endpoint becomes the step's only exit endpoint. tmpEPAddress must
            // already be set, as run does before calling this.
            ServiceAddressImpl step = new ServiceAddressImpl(serviceName);
            step.removeAllExitEndpoints();
            step.addExitEndpoint(tmpEPAddress);
            return step;
        }

        protected ProcessAddressImpl createSingleProcessStepItinerary(String processName)
        throws XQAddressNotFoundException
        {
            // Same as the service case, built for a process name.
            ProcessAddressImpl step = new ProcessAddressImpl(processName);
            step.removeAllExitEndpoints();
            step.addExitEndpoint(tmpEPAddress);
            return step;
        }
    }

    public XQEndpointConfig getEntryEPConfig()
    throws NamingException
    {
        // The JNDI name is "endpoint/" plus the entry endpoint's name. The context is closed in
        // finally even when the lookup or the cast fails.
        InitialContext ic = new InitialContext();
        try {
            return (XQEndpointConfig) ic.lookup( "endpoint" + "/" +  getEntryEndpoint().getName());
        } finally {
            ic.close();
        }
    }

    public XQAddress  getEntryEndpoint()
    {
        return  getEntryEndpoint(null);
    }

    public XQAddress  getEntryEndpoint( XQInitContext ctx )
    {
        // Reads the entry endpoint address as an object parameter of the given context, or of the
        // stored init context when ctx is null.
        return (XQAddress)getInitialContext(ctx).getParameters().getParameterObject("SonicXQ.EntryEndpointAddress", 3);
    }


    private XQInitContext  getInitialContext( XQInitContext ctx )
    {
        XQInitContext retCtx = null;
        if (ctx == null)
            retCtx = getInitialContext();
        else
            retCtx = ctx;

        return retCtx;
    }

    private XQInitContext  getInitialContext()
    {
        return m_initContext;
    }

   static public XQEndpointConfig createTempEndpointConfig(XQEndpointConfig epConfig,  String tmpEPName, String type)
    {
        // Changes are made on the clone. Its destination and name become tmpEPName and its type
        // becomes the given type; for example, Orders.AsynchTmp with type TOPIC also gets
        // sharedSubscriptions set to false.
        XQEndpointConfig tmpEPConfig = (XQEndpointConfig) epConfig.clone();
        XQParametersImpl params = tmpEPConfig.getParameters();

        // update destination name
        params.setParameter("destination", 1, tmpEPName);
        params.setParameter("type", 1, type);
        // for topics, shared subscriptions are disabled
        if (type.equals("TOPIC"))
        params.setParameter("sharedSubscriptions", 1, Boolean.FALSE.toString());
        tmpEPConfig.setName(tmpEPName);
        return tmpEPConfig;
    }
}
