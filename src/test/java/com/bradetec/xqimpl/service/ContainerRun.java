package com.bradetec.xqimpl.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs XQContainer as README does, on a deployment and message files written to a
 * temporary directory, and returns what it printed.
 */
public class ContainerRun
{
    public final File dir;

    public ContainerRun() throws Exception
    {
        dir = Files.createTempDirectory("xq").toFile();
        dir.deleteOnExit();
    }

    /** Writes a file into the run's directory and returns its path. */
    public String write(String name, String text) throws Exception
    {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        f.deleteOnExit();
        return f.getPath();
    }

    /** Runs the container on the deployment and the messages (file contents, not names). */
    public String run(String deployment, String... messages) throws Exception
    {
        String[] args = new String[messages.length + 1];
        args[0] = write("deploy.xml", deployment);
        for (int i = 0; i < messages.length; i++)
            args[i + 1] = write("message" + i + ".xml", messages[i]);
        return output(args);
    }

    /** Runs the container on the arguments (options, deployment and message file names). */
    public static String output(String... args) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XQContainer.run(args, new PrintStream(out, true, "UTF-8"));
        return out.toString("UTF-8");
    }
}
