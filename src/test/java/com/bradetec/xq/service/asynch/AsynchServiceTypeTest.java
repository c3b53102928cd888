/*
 * Tests, through a container and the Coordinator's temporary destinations, how replies and
 * timeouts that no listener waits for are handled. One test deploys the asynch service, registers
 * a Replies destination with an uncorrelated handler and sends a reply whose correlation id no
 * listener holds. Another sends to an entry that has no registration and checks that no exception
 * block is printed. The last registers two timed listeners and checks that a throwing timeout does
 * not stop a later one.
 */
package com.bradetec.xq.service.asynch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bradetec.xq.XQMessage;
import com.bradetec.xqimpl.config.XQEndpointConfig;
import com.bradetec.xqimpl.container.Coordinator;
import com.bradetec.xqimpl.container.ICorrelatedTimedListener;
import com.bradetec.xqimpl.container.ICorrelationService;
import com.bradetec.xqimpl.container.IRegistration;
import com.bradetec.xqimpl.container.IUncorrelatedMessageHandler;
import com.bradetec.xqimpl.service.ContainerRun;
import com.bradetec.xqimpl.service.XQContainer;

public class AsynchServiceTypeTest
{
    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so files made by
     * write never outlive their test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into a new, uniquely named file in the temporary folder; deployment
     * and message XML reach the container as such files.
     */
    private File write(String text) throws Exception
    {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void aReplyWithoutListenerGoesToTheEndpointsUncorrelatedHandler() throws Exception
    {
        // Filled from the handler: index 0 holds "endpoint key" and index 1 holds the message
        // itself, and both are read only after shutdown.
        final List seen = new ArrayList();
        // Container output goes to a discarded in-memory stream, so only what the handler records
        // is checked.
        XQContainer container = new XQContainer(new PrintStream(new ByteArrayOutputStream()));
        container.deploy(write("<deployment><service name='Asynch' class='com.bradetec.xq.service.asynch.AsynchServiceType'/></deployment>"));
        try
        {
            // The destination must be registered before the send; since no listener is registered
            // under "nobody", the reply can only reach this handler.
            Coordinator.getInstance().registerTmpDestination(new ICorrelationService.RegisteredEndpoint(
                new XQEndpointConfig("Replies"), new IUncorrelatedMessageHandler()
                {
                    public void onUncorrelatedMessage(String endpointName, Object key, XQMessage message)
                    {
                        seen.add(endpointName + " " + key);
                        seen.add(message);
                    }
                }));
            container.send(write("<message to='Replies' correlationId='nobody'><part>late</part></message>"));
        }
        finally
        {
            // Shutdown is in finally so the container stops even if registration or the send
            // throws; the assertions that follow expect the handler to have run by then.
            container.shutdown();
        }
        // The key handed to the handler is the message's correlationId, so endpoint Replies and
        // key nobody give "Replies nobody".
        assertEquals("Replies nobody", seen.get(0));
        assertEquals("late", ((XQMessage) seen.get(1)).getPart(0).getContent());
    }

    @Test
    public void aMessageToAnEntryWithoutRegistrationIsNoFailure() throws Exception
    {
        File deploy = write("<deployment><service name='Asynch' class='com.bradetec.xq.service.asynch.AsynchServiceType' entry='Asynch.Entry'/></deployment>");
        // ContainerRun.output takes the paths of a deployment file and a messages file and returns
        // everything the container printed.
        String out = ContainerRun.output(deploy.getPath(), write("<messages><message to='Asynch.Entry' correlationId='x'><part>late</part></message></messages>").getPath());
        // The output itself is the failure message, so a failing run shows the whole printout.
        assertFalse(out, out.contains("=== exception from Asynch"));
    }

    /** A listener whose timeout fires after the given milliseconds and runs the action. */
    private static ICorrelatedTimedListener timed(final long timeout, final Runnable action)
    {
        return new ICorrelatedTimedListener()
        {
            public long getTimeout() { return timeout; }
            public void onTimeout(IRegistration registration, Object jmsCorrId) { action.run(); }
            public void onMessage(XQMessage message) {}
        };
    }

    @Test
    public void aTimeoutThatThrowsLeavesTheOtherTimeoutsRunning() throws Exception
    {
        // Only c2's action counts this down; await returns true once it does, or false after two
        // seconds without it.
        final CountDownLatch fired = new CountDownLatch(1);
        // A null uncorrelated handler is given, because this destination is used only through the
        // correlated listeners registered below.
        IRegistration reg = Coordinator.getInstance().registerTmpDestination(new ICorrelationService.RegisteredEndpoint(
            new XQEndpointConfig("Timed"), (IUncorrelatedMessageHandler) null));
        // c1 times out first, after 10 ms, and its action throws; c2 fires at 50 ms, so reaching
        // the latch shows the exception did not stop the later timeout.
        reg.registerMessageHandler("c1", timed(10, new Runnable() { public void run() { throw new IllegalStateException("c1"); } }));
        reg.registerMessageHandler("c2", timed(50, new Runnable() { public void run() { fired.countDown(); } }));
        assertTrue(fired.await(2, TimeUnit.SECONDS));
    }
}
