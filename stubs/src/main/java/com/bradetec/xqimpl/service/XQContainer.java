package com.bradetec.xqimpl.service;

import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.context.support.GenericApplicationContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.bradetec.esb.interceptor.XQInterceptorService;
import com.bradetec.esb.run.RunContext;
import com.bradetec.mf.common.IComponentContext;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQEndpointException;
import com.bradetec.xq.XQEndpointTimeoutException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQException;
import com.bradetec.xq.XQHeader;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQProcessContext;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceEx;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.files.components.IComponentsConstants;
import com.bradetec.xqimpl.config.XQEndpointConfig;
import com.bradetec.xqimpl.config.XQProcessConfig;
import com.bradetec.xqimpl.config.XQServiceConfig;
import com.bradetec.xqimpl.endpoint.container.EndpointManager;
import com.bradetec.xqimpl.envelope.AbstractAddressImpl;
import com.bradetec.xqimpl.envelope.XQAddressImpl;
import com.bradetec.xqimpl.envelope.XQEnvelopeImpl;
import com.bradetec.xqimpl.service.run.Constants;
import com.bradetec.xqimpl.util.DOMUtils;
import com.bradetec.xqimpl.util.URLUtil;
import com.bradetec.xqimpl.util.XQParametersImpl;

/**
 * Stand-in for the ESB container that hosts the services. It reads a deployment file,
 * creates and initializes each service, hands it the messages read from message files and
 * prints every envelope that leaves a service. Envelopes addressed to a deployed service,
 * or to the entry endpoint of one, are delivered to it in turn.
 *
 * Usage: XQContainer [-wait seconds] deployment.xml message.xml...
 */
public class XQContainer
{
    /** The prefix of the host's reserved names, as the project's own constants spell it. */
    private static final String VENDOR = IComponentsConstants.PROPERTY_PREFIX.substring(0,
        IComponentsConstants.PROPERTY_PREFIX.length() - "ESB_".length());
    /** The prefix of the reserved init parameters. */
    public static final String RESERVED = VENDOR + "XQ.";
    public static final String SERVICE_NAME = RESERVED + "ServiceName";
    public static final String SERVICE_TYPE = RESERVED + "ServiceType";
    public static final String LISTENERS = RESERVED + "Listeners";
    public static final String ENTRY_ENDPOINT = RESERVED + "EntryEndpointAddress";
    public static final String DOMAIN_NAME = RESERVED + "DomainName";
    public static final String CONTAINER_NAME = RESERVED + "ContainerName";
    public static final String XQ_CONTAINER_NAME = RESERVED + "xqContainerName";
    /** The sideband property that carries the run context of a run/debug session. */
    public static final String RUN_CONTEXT = VENDOR + "ESB.RUN_CONTEXT_PART_CONTENT_ID";
    /** The sideband property that names the endpoint a message came in by. */
    public static final String ENTRY_ENDPOINT_PROPERTY = VENDOR + "ESB.ProcessEntryEndpoint";
    /** The object init parameter holding the JMS connection factory offered to a service. */
    public static final String CONNECTION_FACTORY = RESERVED + "ConnectionFactory";
    /** The bean of a bean's application context that holds the component context. */
    public static final String COMPONENT_CONTEXT_BEAN = "containerComponentContext";

    /** How many times an envelope may be handed on before the bus drops it. */
    private static final int MAX_HOPS = 16;

    private static XQContainer s_current;
    private static boolean s_cacheEnabled = true;
    private static boolean s_testContainer;

    private PrintStream m_out;
    private Map m_services = new LinkedHashMap();
    private Map m_entries = new LinkedHashMap();
    private List m_endpoints = new ArrayList();
    /** Services of the domain that are known by name but not run here. */
    private List m_declared = new ArrayList();
    private Map m_processes = new LinkedHashMap();
    /** The configurations the naming context hands out, by endpoint/, service/ and process/ name. */
    private Map m_configs = new LinkedHashMap();
    private Map m_beans = new LinkedHashMap();
    private Map m_results = new HashMap();
    private EndpointManager m_endpointManager = new EndpointManager(this);

    /** A deployed service. */
    public static class Deployed
    {
        XQContainer container;
        String name;
        String entry;
        List exits = new ArrayList();
        XQService service;
        XQInterceptorService interceptor;
        Object bean;
        XQParametersImpl initParams = new XQParametersImpl();

        /**
         * Makes the endpoint one more entry of this service: what arrives there runs it.
         */
        public void addEndpointContextContainers(String key, String endpointName, int listeners)
        {
            container.m_entries.put(endpointName, this);
        }
    }

    public XQContainer(PrintStream out)
    {
        m_out = out;
        s_current = this;
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("Usage: XQContainer [-wait seconds] deployment.xml [message.xml...]");
            System.exit(2);
        }
        try
        {
            run(args, System.out);
        }
        catch (XQServiceException e)
        {
            System.err.println("Deployment failed: " + e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Deploys the services of the first file, sends the messages of the others, then stops
     * and destroys the services. A leading "-wait N" keeps the started services running for
     * N seconds after the messages (e.g. for a polling pickup) before they are stopped.
     */
    public static void run(String[] args, PrintStream out) throws Exception
    {
        int first = 0;
        long waitSeconds = 0;
        if (args.length > 1 && args[0].equals("-wait"))
        {
            waitSeconds = Long.parseLong(args[1]);
            first = 2;
        }
        XQContainer container = new XQContainer(out);
        try
        {
            container.deploy(new File(args[first]));
            for (int i = first + 1; i < args.length; i++)
                container.send(new File(args[i]));
            if (waitSeconds > 0)
                Thread.sleep(waitSeconds * 1000);
        }
        finally
        {
            container.shutdown();
        }
    }

    /** The container that is running now. */
    public static XQContainer getCurrent()
    {
        return s_current;
    }

    /**
     * Whether services may cache what they load (rules, templates); the deployment's
     * cacheEnabled attribute, true when absent.
     */
    public static boolean isCacheEnabled()
    {
        return s_cacheEnabled;
    }

    /**
     * Whether the services run in a test container; the deployment's testContainer
     * attribute, false when absent.
     */
    public static boolean isTestContainer()
    {
        return s_testContainer;
    }

    public EndpointManager getEndpointManager()
    {
        return m_endpointManager;
    }

    /**
     * True if the endpoint is declared or is the entry of a deployed service.
     */
    public boolean isEndpointDefined(String name)
    {
        return m_endpoints.contains(name) || m_entries.containsKey(name);
    }

    /**
     * True if a service of that name is deployed or declared.
     */
    public boolean isServiceDefined(String name)
    {
        return m_services.containsKey(name) || m_declared.contains(name);
    }

    /**
     * True if a process of that name is declared.
     */
    public boolean isProcessDefined(String name)
    {
        return m_processes.containsKey(name);
    }

    /** Declares an endpoint, with its configuration under endpoint/name. */
    public void defineEndpoint(XQEndpointConfig config)
    {
        m_endpoints.add(config.getName());
        m_configs.put("endpoint/" + config.getName(), config);
    }

    /** The configuration held under endpoint/, service/ or process/ and a name, or null. */
    public Object getConfiguration(String name)
    {
        return m_configs.get(name);
    }

    /** The deployed service of that name, or null. */
    public Deployed getService(String name)
    {
        return (Deployed) m_services.get(name);
    }

    // ---------------------------------------------------------------- deployment

    public void deploy(File file) throws Exception
    {
        Element root = parse(file);
        s_cacheEnabled = !"false".equals(root.getAttribute("cacheEnabled"));
        s_testContainer = "true".equals(root.getAttribute("testContainer"));
        for (Element e = firstChild(root); e != null; e = nextSibling(e))
        {
            if (e.getTagName().equals("endpoint"))
                defineEndpoint(new XQEndpointConfig(e.getAttribute("name")));
            else if (e.getTagName().equals("process"))
            {
                m_processes.put(e.getAttribute("name"), e.getAttribute("entry"));
                m_configs.put("process/" + e.getAttribute("name"), new XQProcessConfig(e.getAttribute("name"), e.getAttribute("entry")));
            }
            else if (e.getTagName().equals("service") && attribute(e, "class") == null)
                m_declared.add(e.getAttribute("name"));
            else if (e.getTagName().equals("service"))
                deployService(e, file);
            else if (e.getTagName().equals("bean"))
                deployBean(e, file);
        }
    }

    private void deployService(Element e, File file) throws Exception
    {
        Deployed d = newDeployed(e, file);
        String className = e.getAttribute("class");
        // in the table before init, so that the registry finds a service during its own init
        m_services.put(d.name, d);
        if (d.entry != null)
            m_entries.put(d.entry, d);
        try
        {
            d.service = (XQService) Class.forName(className).newInstance();
            d.service.init(new XQServiceContextImpl(d, d.initParams, null));
            if (attribute(e, "interceptor") != null)
            {
                d.interceptor = (XQInterceptorService) Class.forName(e.getAttribute("interceptor")).newInstance();
                d.interceptor.init(new XQServiceContextImpl(d, d.initParams, null));
            }
        }
        catch (Exception ex)
        {
            m_services.remove(d.name);
            m_entries.values().removeAll(Collections.singleton(d));
            if (ex instanceof XQServiceException)
                throw new XQServiceException("Cannot deploy " + d.name, ex);
            throw ex;
        }
        if (d.service instanceof XQServiceEx)
            ((XQServiceEx) d.service).start();
        if (d.interceptor != null)
            d.interceptor.start();
    }

    /**
     * Deploys a bean as the host's bean framework would: creates it, sets the properties of
     * its property children (a URL property is read relative to the deployment file), hands
     * it an application context holding the component context, and calls its init with an
     * init context holding its param children, if it has an init.
     */
    private void deployBean(Element e, File file) throws Exception
    {
        Deployed d = newDeployed(e, file);
        d.bean = Class.forName(e.getAttribute("class")).newInstance();
        BeanWrapper wrapper = new BeanWrapperImpl(d.bean);
        for (Element p = firstChild(e); p != null; p = nextSibling(p))
        {
            if (!p.getTagName().equals("property"))
                continue;
            String name = p.getAttribute("name");
            Object value = text(p);
            if (wrapper.getPropertyType(name) == URL.class)
                value = new URL(file.getAbsoluteFile().toURI().toURL(), text(p));
            wrapper.setPropertyValue(name, value);
        }
        if (wrapper.isWritableProperty("applicationContext"))
        {
            GenericApplicationContext context = new GenericApplicationContext();
            context.getBeanFactory().registerSingleton(COMPONENT_CONTEXT_BEAN, new IComponentContext() {});
            context.refresh();
            wrapper.setPropertyValue("applicationContext", context);
        }
        try
        {
            Method init = d.bean.getClass().getMethod("init", new Class[] { XQInitContext.class });
            init.invoke(d.bean, new Object[] { new XQServiceContextImpl(d, d.initParams, null) });
        }
        catch (NoSuchMethodException ex)
        {
            // a bean without init
        }
        catch (InvocationTargetException ex)
        {
            throw new XQServiceException("Cannot deploy " + d.name, ex.getCause());
        }
        m_beans.put(d.name, d);
    }

    /**
     * A deployed service or bean of the element, with its name, entry, exits and init
     * parameters (the reserved ones, the JMS connection factory and its param children).
     */
    private Deployed newDeployed(Element e, File file) throws Exception
    {
        Deployed d = new Deployed();
        d.container = this;
        d.name = e.getAttribute("name");
        d.entry = attribute(e, "entry");
        String exits = attribute(e, "exit");
        if (exits != null)
        {
            String[] names = exits.split(",");
            for (int i = 0; i < names.length; i++)
                d.exits.add(new XQAddressImpl(names[i].trim(), 0));
        }
        String className = e.getAttribute("class");
        d.initParams.setParameter(SERVICE_NAME, 1, d.name);
        d.initParams.setParameter(SERVICE_TYPE, 1, attribute(e, "type") != null ? attribute(e, "type") : className);
        d.initParams.setParameter(LISTENERS, 1, "1");
        d.initParams.setParameter(DOMAIN_NAME, 1, "Domain");
        d.initParams.setParameter(CONTAINER_NAME, 1, "Container");
        d.initParams.setParameter(XQ_CONTAINER_NAME, 1, "Container");
        if (d.entry != null)
        {
            d.initParams.setParameter(ENTRY_ENDPOINT, 1, d.entry, new XQAddressImpl(d.entry, 0), null);
            m_configs.put("endpoint/" + d.entry, new XQEndpointConfig(d.entry));
        }
        m_configs.put("service/" + d.name, new XQServiceConfig(d.name, d.entry));
        d.initParams.setParameter(CONNECTION_FACTORY, 3, null, new ConnectionFactoryImpl(), null);
        readParams(e, d.initParams, file);
        return d;
    }

    /**
     * Reads the param children of an element: name, type (1 string, 2 XML, 3 object; 1 when
     * absent), and the value as text, as a child element, or from the URL in ref.
     */
    private void readParams(Element e, XQParametersImpl params, File file) throws Exception
    {
        for (Element p = firstChild(e); p != null; p = nextSibling(p))
        {
            if (!p.getTagName().equals("param"))
                continue;
            String name = p.getAttribute("name");
            int type = attribute(p, "type") == null ? 1 : Integer.parseInt(p.getAttribute("type"));
            String ref = attribute(p, "ref");
            String value;
            Element xml = firstChild(p);
            if (ref != null)
            {
                URL url = new URL(file.getAbsoluteFile().toURI().toURL(), ref);
                ref = url.toString();
                value = URLUtil.getURLContentsAsString(url);
                if (type == 2)
                    xml = parseXML(value);
            }
            else
            {
                value = xml != null ? serialize(xml) : text(p);
            }
            params.setParameter(name, type, value, type == 2 ? xml : null, ref);
        }
    }

    public void shutdown()
    {
        List beans = new ArrayList(m_beans.values());
        Collections.reverse(beans);
        for (Iterator it = beans.iterator(); it.hasNext();)
        {
            Deployed d = (Deployed) it.next();
            try
            {
                d.bean.getClass().getMethod("destroy", new Class[0]).invoke(d.bean, new Object[0]);
            }
            catch (NoSuchMethodException e)
            {
                // a bean without destroy
            }
            catch (Exception e)
            {
                m_out.println("=== exception from " + d.name + ": " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
        }
        m_beans.clear();
        List all = new ArrayList(m_services.values());
        Collections.reverse(all);
        for (Iterator it = all.iterator(); it.hasNext();)
        {
            Deployed d = (Deployed) it.next();
            if (d.interceptor != null)
            {
                d.interceptor.stop();
                d.interceptor.destroy();
            }
            if (d.service instanceof XQServiceEx)
                ((XQServiceEx) d.service).stop();
            d.service.destroy();
        }
        m_services.clear();
        m_entries.clear();
        m_endpoints.clear();
        m_configs.clear();
        if (s_current == this)
            s_current = null;
    }

    // ---------------------------------------------------------------- messages

    /**
     * Reads a message file (a message element, or a messages element holding several) and
     * hands each message to the service or entry endpoint named in its to attribute.
     */
    public void send(File file) throws Exception
    {
        Element root = parse(file);
        if (root.getTagName().equals("message"))
        {
            send(root, file);
            return;
        }
        for (Element e = firstChild(root); e != null; e = nextSibling(e))
            send(e, file);
    }

    private void send(Element e, File file) throws Exception
    {
        if (attribute(e, "delay") != null)
            Thread.sleep(Long.parseLong(e.getAttribute("delay")));
        XQMessageImpl msg = new XQMessageImpl();
        XQParametersImpl runtime = new XQParametersImpl();
        if (attribute(e, "correlationId") != null)
            msg.setCorrelationId(e.getAttribute("correlationId"));
        if (attribute(e, "replyTo") != null)
            msg.setReplyTo(new XQAddressImpl(e.getAttribute("replyTo"), 0));
        readParams(e, runtime, file);
        for (Element c = firstChild(e); c != null; c = nextSibling(c))
        {
            if (c.getTagName().equals("header"))
                msg.setStringHeader(c.getAttribute("name"), text(c));
            else if (c.getTagName().equals("part"))
                msg.addPart(readPart(c, file));
            else if (c.getTagName().equals("runProperties"))
                msg.addPart(runPropertiesPart(c));
            else if (c.getTagName().equals("runContext"))
                msg.addSidebandProperty(RUN_CONTEXT, new RunContext(c.getAttribute("id"), "disconnect".equals(c.getAttribute("answer")), m_out));
        }
        String to = e.getAttribute("to");
        if (m_beans.containsKey(to))
        {
            callBean((Deployed) m_beans.get(to), e.getAttribute("operation"), msg, attribute(e, "id"));
            return;
        }
        XQAddress addr = new XQAddressImpl(to, m_entries.containsKey(to) ? 0 : 1);
        Deployed d = find(addr);
        if (d == null)
            throw new XQServiceException("No service or entry endpoint named " + to);
        XQProcessContext process = attribute(e, "process") == null ? null
            : new ProcessContextImpl(e.getAttribute("process"), attribute(e, "step"));
        deliver(d, addr, new XQEnvelopeImpl(msg, null), runtime, process, 0);
    }

    private XQPart readPart(Element c, File file) throws Exception
    {
        XQPart part = new XQPartImpl();
        part.setContentId(attribute(c, "contentId"));
        String type = attribute(c, "type") != null ? c.getAttribute("type") : "text/plain";
        boolean bytes = "true".equals(c.getAttribute("bytes"));
        Object content;
        if (attribute(c, "result") != null)
        {
            content = m_results.get(c.getAttribute("result"));
        }
        else if (attribute(c, "file") != null)
        {
            byte[] data = java.nio.file.Files.readAllBytes(new File(file.getAbsoluteFile().getParentFile(), c.getAttribute("file")).toPath());
            content = bytes ? (Object) data : new String(data, StandardCharsets.UTF_8);
        }
        else
        {
            String s = text(c);
            content = bytes ? (Object) s.getBytes(StandardCharsets.UTF_8) : s;
        }
        part.setContent(content, type);
        for (Element h = firstChild(c); h != null; h = nextSibling(h))
            if (h.getTagName().equals("header"))
                part.getHeader().setValue(h.getAttribute("name"), text(h));
        return part;
    }

    /**
     * Calls the public operation of a bean that a message names, with the contents of the
     * message's parts as its arguments (String or byte[]), and sends the result out to the
     * bean's exits as a message with one part (none when the operation gives nothing). The
     * result is kept under the message's id for the parts of later messages.
     */
    private void callBean(Deployed d, String operation, XQMessage msg, String id) throws Exception
    {
        Method method = null;
        Method[] methods = d.bean.getClass().getMethods();
        for (int i = 0; i < methods.length && method == null; i++)
            if (methods[i].getName().equals(operation) && methods[i].getParameterTypes().length == msg.getPartCount())
                method = methods[i];
        if (method == null)
            throw new XQServiceException("No operation " + operation + " with " + msg.getPartCount() + " arguments in " + d.name);
        Class[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++)
        {
            Object content = msg.getPart(i).getContent();
            if (types[i] == byte[].class)
                args[i] = content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : content;
            else if (types[i] == String.class)
                args[i] = content instanceof byte[] ? new String((byte[]) content, StandardCharsets.UTF_8) : content;
            else
                throw new XQServiceException("Operation " + operation + " of " + d.name + " takes a " + types[i].getName());
        }
        Object result;
        try
        {
            result = method.invoke(d.bean, args);
        }
        catch (InvocationTargetException ex)
        {
            m_out.println("=== exception from " + d.name + ": " + ex.getCause());
            return;
        }
        if (id != null)
            m_results.put(id, result);
        XQMessageImpl out = new XQMessageImpl();
        if (result != null)
        {
            XQPart part = new XQPartImpl();
            if (result instanceof byte[])
                part.setContent(result, "application/octet-stream");
            else
                part.setContent(String.valueOf(result), "text/plain");
            out.addPart(part);
        }
        route("outgoing", d.name, new XQEnvelopeImpl(out, d.exits), 0);
    }

    /**
     * The part a run client sends to the run service: the run type as its header and the
     * element's text, in properties format, as its bytes.
     */
    private XQPart runPropertiesPart(Element c)
    {
        XQPart part = new XQPartImpl();
        part.setContentId(Constants.RUN_SERVICE_PROPS_CID);
        part.setContent(text(c).getBytes(StandardCharsets.ISO_8859_1), "text/plain");
        if (attribute(c, "type") != null)
            part.getHeader().setValue(Constants.TYPE_PROP, c.getAttribute("type"));
        return part;
    }

    /**
     * Runs the service for one envelope that came by the address, prints what it sends out
     * and hands that on. What a service sends as a step of an itinerary address carries the
     * request's correlation id. With a process context the message runs in that process's
     * step.
     */
    void deliver(Deployed d, XQAddress to, XQEnvelope env, XQParametersImpl runtime, XQProcessContext process, int hops)
    {
        XQServiceContextImpl ctx = run(d, to, env, runtime, process);
        if (ctx == null)
            return;
        for (Iterator it = ctx.getOutgoing(); it.hasNext();)
        {
            XQEnvelope out = (XQEnvelope) it.next();
            if (to instanceof AbstractAddressImpl)
                ((XQMessageImpl) out.getMessage()).setCorrelationId(((XQMessageImpl) env.getMessage()).getCorrelationId());
            route("outgoing", d.name, out, hops);
        }
        for (Iterator it = ctx.getFaults(); it.hasNext();)
            print("fault", d.name, (XQEnvelope) it.next());
    }

    /**
     * Runs the service with a copy of the message, as a bus delivers it. The default envelopes
     * go to the exit endpoints of an itinerary address that has some, else to the service's;
     * a message that came by an endpoint names it in the sideband.
     */
    private XQServiceContextImpl run(Deployed d, XQAddress to, XQEnvelope env, XQParametersImpl runtime, XQProcessContext process)
    {
        XQParametersImpl params = runtime == null ? new XQParametersImpl() : runtime;
        // The service context's parameters name the service, as the host's do.
        if (!params.containsParameter(SERVICE_NAME, 1))
            params.setParameter(SERVICE_NAME, 1, d.name);
        Collection exits = d.exits;
        if (to instanceof AbstractAddressImpl && ((AbstractAddressImpl) to).getExitEndpoints().hasNext())
        {
            exits = new ArrayList();
            for (Iterator it = ((AbstractAddressImpl) to).getExitEndpoints(); it.hasNext();)
                exits.add(it.next());
        }
        XQMessageInternal msg = (XQMessageInternal) env.getMessage().clone();
        if (to != null && to.getType() == 0)
            msg.addSidebandProperty(ENTRY_ENDPOINT_PROPERTY, to.getName());
        XQEnvelope copy = new XQEnvelopeImpl(msg, exits);
        XQServiceContextImpl ctx = new XQServiceContextImpl(d, params, copy, exits);
        ctx.setProcessContext(process);
        try
        {
            if (d.interceptor != null)
                d.interceptor.intercept(ctx);
            else
                d.service.service(ctx);
            return ctx;
        }
        catch (Exception e)
        {
            m_out.println("=== exception from " + d.name + ": " + e.getMessage());
            Throwable cause = e instanceof XQException ? ((XQException) e).getLinkedException() : e.getCause();
            for (; cause != null; cause = cause.getCause())
                m_out.println("cause: " + cause);
            return null;
        }
    }

    /**
     * Prints an envelope that left a service, then delivers it to each address that names
     * a deployed service or process or the entry endpoint of a service; the service runs an
     * itinerary step in a process context, with the step's parameters as its service-context
     * parameters.
     */
    void route(String kind, String from, XQEnvelope env, int hops)
    {
        print(kind, from, env);
        if (hops >= MAX_HOPS)
            return;
        for (Iterator it = env.getAddresses(); it.hasNext();)
        {
            XQAddress addr = (XQAddress) it.next();
            Deployed d = find(addr);
            XQParametersImpl params = null;
            XQProcessContext process = null;
            if (addr instanceof AbstractAddressImpl)
            {
                AbstractAddressImpl step = (AbstractAddressImpl) addr;
                params = (XQParametersImpl) step.getParameters().clone();
                process = new ProcessContextImpl(step.getName(), step.getStepName());
            }
            if (d != null)
                deliver(d, addr, env, params, process, hops + 1);
        }
    }

    /**
     * The service an address reaches: the one whose entry the endpoint is, the service of
     * that name, or the one at the entry of the process; null for anything else.
     */
    private Deployed find(XQAddress addr)
    {
        String name = addr.getName();
        if (addr.getType() == 2)
            name = (String) m_processes.get(name);
        return (Deployed) (addr.getType() == 1 ? m_services.get(name) : name == null ? null : m_entries.get(name));
    }

    /**
     * Runs the service whose entry is the endpoint and returns the first message it sends.
     */
    public XQMessage call(String endpoint, XQMessage msg) throws XQEndpointException
    {
        Deployed d = (Deployed) m_entries.get(endpoint);
        XQServiceContextImpl ctx = d == null ? null
            : run(d, new XQAddressImpl(endpoint, 0), new XQEnvelopeImpl(msg, null), null, null);
        Iterator out = ctx == null ? null : ctx.getOutgoing();
        if (out == null || !out.hasNext())
            throw new XQEndpointTimeoutException("No reply from endpoint " + endpoint);
        XQEnvelope reply = (XQEnvelope) out.next();
        print("reply", d.name, reply);
        return reply.getMessage();
    }

    /** The dispatcher of a service: prints and routes what it dispatches. */
    XQDispatch dispatcher(final String from)
    {
        return new XQDispatch()
        {
            public void dispatch(XQEnvelope env)
            {
                route("dispatched", from, env, 0);
            }

            public void dispatch(XQEnvelope env, XQQualityofService qos)
            {
                dispatch(env);
            }
        };
    }

    /**
     * Prints an envelope: its kind and sender, addresses, correlation id, reply-to,
     * headers and parts.
     */
    public synchronized void print(String kind, String from, XQEnvelope env)
    {
        XQMessage msg = env.getMessage();
        m_out.println("=== " + kind + " from " + from);
        for (Iterator it = env.getAddresses(); it.hasNext();)
            m_out.println("address: " + it.next());
        try
        {
            if (msg.getCorrelationId() != null)
                m_out.println("correlationId: " + msg.getCorrelationId());
            if (msg.getReplyTo() != null)
                m_out.println("replyTo: " + msg.getReplyTo());
            for (Iterator it = msg.getHeaderNames(); it.hasNext();)
            {
                String name = (String) it.next();
                m_out.println("header: " + name + " = " + msg.getHeaderValue(name));
            }
            for (int i = 0; i < msg.getPartCount(); i++)
            {
                XQPart part = msg.getPart(i);
                Object content = part.getContent();
                m_out.println("part " + i + ": contentId=" + part.getContentId() + " type=" + part.getContentType()
                    + (content instanceof byte[] ? " bytes=" + ((byte[]) content).length : ""));
                XQHeader header = part.getHeader();
                for (Iterator it = header.getKeys(); it.hasNext();)
                {
                    String name = (String) it.next();
                    m_out.println("part header: " + name + " = " + header.getValue(name));
                }
                m_out.println(content instanceof byte[] ? new String((byte[]) content, StandardCharsets.UTF_8) : String.valueOf(content));
            }
        }
        catch (Exception e)
        {
            m_out.println("(cannot print the message: " + e + ")");
        }
    }

    // ---------------------------------------------------------------- XML helpers

    private static Element parse(File file) throws Exception
    {
        return DOMUtils.getDocumentBuilder(false).parse(file).getDocumentElement();
    }

    private static Element parseXML(String text) throws Exception
    {
        return DOMUtils.getDocumentBuilder(false).parse(new org.xml.sax.InputSource(new java.io.StringReader(text))).getDocumentElement();
    }

    private static String serialize(Element e) throws Exception
    {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(e), new StreamResult(out));
        return out.toString();
    }

    private static String attribute(Element e, String name)
    {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /** The element's text, without the text of its child elements, trimmed. */
    private static String text(Element e)
    {
        StringBuffer buf = new StringBuffer();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
                buf.append(n.getNodeValue());
        return buf.toString().trim();
    }

    private static Element firstChild(Node n)
    {
        return nextElement(n.getFirstChild());
    }

    private static Element nextSibling(Node n)
    {
        return nextElement(n.getNextSibling());
    }

    private static Element nextElement(Node n)
    {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
            n = n.getNextSibling();
        return (Element) n;
    }
}
