package com.bradetec.xqimpl.service;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQEndpointException;
import com.bradetec.xq.XQEndpointTimeoutException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQHeader;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceEx;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.files.components.IComponentsConstants;
import com.bradetec.xqimpl.endpoint.container.EndpointManager;
import com.bradetec.xqimpl.envelope.XQAddressImpl;
import com.bradetec.xqimpl.envelope.XQEnvelopeImpl;
import com.bradetec.xqimpl.util.XQParametersImpl;

/**
 * Stand-in for the ESB container that hosts the services. It reads a deployment file,
 * creates and initializes each service, hands it the messages read from message files and
 * prints every envelope that leaves a service. Envelopes addressed to a deployed service,
 * or to the entry endpoint of one, are delivered to it in turn.
 *
 * Usage: XQContainer deployment.xml message.xml...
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

    /** How many times an envelope may be handed on before the bus drops it. */
    private static final int MAX_HOPS = 16;

    private static XQContainer s_current;
    private static boolean s_cacheEnabled = true;
    private static boolean s_testContainer;

    private PrintStream m_out;
    private Map m_services = new LinkedHashMap();
    private Map m_entries = new LinkedHashMap();
    private List m_endpoints = new ArrayList();
    private EndpointManager m_endpointManager = new EndpointManager(this);

    /** A deployed service. */
    static class Deployed
    {
        XQContainer container;
        String name;
        String entry;
        List exits = new ArrayList();
        XQService service;
        XQParametersImpl initParams = new XQParametersImpl();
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
            System.err.println("Usage: XQContainer deployment.xml [message.xml...]");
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
     * and destroys the services.
     */
    public static void run(String[] args, PrintStream out) throws Exception
    {
        XQContainer container = new XQContainer(out);
        container.deploy(new File(args[0]));
        try
        {
            for (int i = 1; i < args.length; i++)
                container.send(new File(args[i]));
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

    // ---------------------------------------------------------------- deployment

    public void deploy(File file) throws Exception
    {
        Element root = parse(file);
        s_cacheEnabled = !"false".equals(root.getAttribute("cacheEnabled"));
        s_testContainer = "true".equals(root.getAttribute("testContainer"));
        for (Element e = firstChild(root); e != null; e = nextSibling(e))
        {
            if (e.getTagName().equals("endpoint"))
                m_endpoints.add(e.getAttribute("name"));
            else if (e.getTagName().equals("service"))
                deployService(e, file);
        }
    }

    private void deployService(Element e, File file) throws Exception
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
            d.initParams.setParameter(ENTRY_ENDPOINT, 1, d.entry);
        readParams(e, d.initParams, file);
        try
        {
            d.service = (XQService) Class.forName(className).newInstance();
            d.service.init(new XQServiceContextImpl(d, d.initParams, null));
        }
        catch (XQServiceException ex)
        {
            throw new XQServiceException("Cannot deploy " + d.name, ex);
        }
        m_services.put(d.name, d);
        if (d.entry != null)
            m_entries.put(d.entry, d);
        if (d.service instanceof XQServiceEx)
            ((XQServiceEx) d.service).start();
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
                value = read(url);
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
        List all = new ArrayList(m_services.values());
        Collections.reverse(all);
        for (Iterator it = all.iterator(); it.hasNext();)
        {
            Deployed d = (Deployed) it.next();
            if (d.service instanceof XQServiceEx)
                ((XQServiceEx) d.service).stop();
            d.service.destroy();
        }
        m_services.clear();
        m_entries.clear();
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
        }
        String to = e.getAttribute("to");
        Deployed d = (Deployed) m_entries.get(to);
        if (d == null)
            d = (Deployed) m_services.get(to);
        if (d == null)
            throw new XQServiceException("No service or entry endpoint named " + to);
        deliver(d, new XQEnvelopeImpl(msg, null), runtime, 0);
    }

    private XQPart readPart(Element c, File file) throws Exception
    {
        XQPart part = new XQPartImpl();
        part.setContentId(attribute(c, "contentId"));
        String type = attribute(c, "type") != null ? c.getAttribute("type") : "text/plain";
        boolean bytes = "true".equals(c.getAttribute("bytes"));
        Object content;
        if (attribute(c, "file") != null)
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
     * Runs the service for one envelope, with a copy of its message addressed to the
     * service's exit endpoints, prints what it sends out and hands that on.
     */
    void deliver(Deployed d, XQEnvelope env, XQParametersImpl runtime, int hops)
    {
        XQServiceContextImpl ctx = run(d, env, runtime);
        if (ctx == null)
            return;
        for (Iterator it = ctx.getOutgoing(); it.hasNext();)
            route("outgoing", d.name, (XQEnvelope) it.next(), hops);
        for (Iterator it = ctx.getFaults(); it.hasNext();)
            print("fault", d.name, (XQEnvelope) it.next());
    }

    private XQServiceContextImpl run(Deployed d, XQEnvelope env, XQParametersImpl runtime)
    {
        XQParametersImpl params = runtime == null ? new XQParametersImpl() : runtime;
        // The service context's parameters name the service, as the host's do.
        if (!params.containsParameter(SERVICE_NAME, 1))
            params.setParameter(SERVICE_NAME, 1, d.name);
        XQEnvelope copy = new XQEnvelopeImpl((XQMessage) env.getMessage().clone(), d.exits);
        XQServiceContextImpl ctx = new XQServiceContextImpl(d, params, copy);
        try
        {
            d.service.service(ctx);
            return ctx;
        }
        catch (Exception e)
        {
            m_out.println("=== exception from " + d.name + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Prints an envelope that left a service, then delivers it to each address that names
     * a deployed service or the entry endpoint of one.
     */
    void route(String kind, String from, XQEnvelope env, int hops)
    {
        print(kind, from, env);
        if (hops >= MAX_HOPS)
            return;
        for (Iterator it = env.getAddresses(); it.hasNext();)
        {
            XQAddress addr = (XQAddress) it.next();
            Deployed d = (Deployed) (addr.getType() == 0 ? m_entries.get(addr.getName())
                : addr.getType() == 1 ? m_services.get(addr.getName()) : null);
            if (d != null)
                deliver(d, env, null, hops + 1);
        }
    }

    /**
     * Runs the service whose entry is the endpoint and returns the first message it sends.
     */
    public XQMessage call(String endpoint, XQMessage msg) throws XQEndpointException
    {
        Deployed d = (Deployed) m_entries.get(endpoint);
        XQServiceContextImpl ctx = d == null ? null
            : run(d, new XQEnvelopeImpl(msg, null), null);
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
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(file).getDocumentElement();
    }

    private static Element parseXML(String text) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(text))).getDocumentElement();
    }

    private static String read(URL url) throws Exception
    {
        InputStream in = url.openStream();
        try
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        finally
        {
            in.close();
        }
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
