/*
 * Helpers that put a deployment and its message files on disk, pass their paths to
 * ContainerRun.output and search the text it returns. run writes each message into the deployment
 * file's parent directory, so the deployment must have a parent. service and message build the XML
 * that those files hold.
 */
package com.bradetec.xq.service.files;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.bradetec.xqimpl.service.XQContainer;
import com.bradetec.xqimpl.service.ContainerRun;

/** Writes deployment and message files to a directory and runs them through the container. */
class FilesRun
{
    static File write(File dir, String name, String text) throws Exception
    {
        File f = new File(dir, name);
        // Creates any missing directories so that a name with subdirectories works, and
        // Files.write replaces an existing file of the same name.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs XQContainer with the options, the deployment and the messages; returns what it printed. */
    static String run(String[] options, File deploy, String... messages) throws Exception
    {
        // Order matters: options first, then the deployment path, then one path per message.
        List args = new ArrayList();
        for (int i = 0; i < options.length; i++)
            args.add(options[i]);
        args.add(deploy.getPath());
        for (int i = 0; i < messages.length; i++)
        {
            // Messages are numbered by position, so two messages become message0.xml and
            // message1.xml, and a later run in the same directory overwrites them.
            File m = write(deploy.getParentFile(), "message" + i + ".xml", messages[i]);
            args.add(m.getPath());
        }
        return ContainerRun.output((String[]) args.toArray(new String[0]));
    }

    /** A deployment of one service with the configuration as init parameter. */
    static String service(String name, String kind, String exits, String crd)
    {
        return "<service name='" + name + "' class='com.bradetec.xq.service.files." + kind + "' entry='" + name
            + ".Entry' exit='" + exits + "'><param name='ConfigurationRequestDocument'>" + crd + "</param></service>";
    }

    static String message(String to, String headers, String content)
    {
        return "<message to='" + to + "'>" + headers + "<part><![CDATA[" + content + "]]></part></message>";
    }

    static int count(String text, String part)
    {
        int n = 0;
        // Searching again from i + 1 counts overlapping matches: count("aaa", "aa") is 2.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
            n++;
        return n;
    }
}
