/*
 * Loads template text from a file, a URL or a class-path resource into a char array and passes it
 * to TemplateParser.defaultParseTemplateSource to get the fragment array; the source, fragments
 * and a display name are then kept together. File templates can be stored in a static cache keyed
 * by File. getParsedTemplate returns a cached entry only while the file's last-modified time still
 * equals the time recorded when it was read. URL and resource templates are never cached, and
 * their modification time stays zero.
 */
package modelobjects.template;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Hashtable;

public class ParsedTemplate {
    /**
     * Static, so it is shared by every caller; only the four-argument File constructor adds
     * entries.
     */
    private static Hashtable parsedTemplateCache = new Hashtable();

    /**
     * Returns null both when the file was never cached and when the cached copy is stale, so null
     * means a fresh parse is needed. A stale entry is removed on the way.
     */
    public static ParsedTemplate getParsedTemplate(File templateFile) {
        ParsedTemplate pt = (ParsedTemplate) parsedTemplateCache.get(templateFile);
        if (pt != null) {
            // drop the cached template if the file was modified since it was parsed
            if (pt.getTemplateModTime() != templateFile.lastModified()) {
                parsedTemplateCache.remove(templateFile);
                pt = null;
            }
        }
        return pt;
    }

    private String templateSourceFileName;
    private char[] templateSource;
    private TemplateFragment[] templateFragments;
    private long templateModTime;

    public ParsedTemplate(File templateFile, Class[] foreachElemTypes) throws IOException {
        // Defaults: pure-whitespace lines are removed and the result is cached.
        this(templateFile, foreachElemTypes, true, true);
    }

    public ParsedTemplate(File templateFile, Class[] foreachElemTypes, boolean isRemovePureWhitespaceLines) throws IOException {
        this(templateFile, foreachElemTypes, isRemovePureWhitespaceLines, true);
    }

    public ParsedTemplate(File templateFile, Class[] foreachElemTypes, boolean isRemovePureWhitespaceLines, boolean isCacheOK) throws IOException {
        FileReader rdr = new FileReader(templateFile);
        this.templateSourceFileName = templateFile.getPath();
        // Recorded before reading; this is the time getParsedTemplate compares against.
        this.templateModTime = templateFile.lastModified();

        // The byte length only sizes the writer's initial buffer; with multi-byte encodings, fewer
        // characters than bytes may be read.
        int templateFileSize = (int) templateFile.length();
        StringWriter fsw = new StringWriter(templateFileSize);
        // now we're going to read the file
        int fch;
        while ((fch = rdr.read()) != -1)
            fsw.write(fch);
        rdr.close();
        templateSource = fsw.toString().toCharArray();

        this.templateFragments =
                TemplateParser.defaultParseTemplateSource(templateSource,
                        foreachElemTypes,
                        isRemovePureWhitespaceLines);

        // now put this into cache
        if (isCacheOK) {
            // Later lookups return this same instance, so its source and fragment arrays are
            // shared.
            parsedTemplateCache.put(templateFile, this);
        }
    }

    public ParsedTemplate(URL templateURL, Class[] foreachElemTypes, boolean isRemovePureWhitespaceLines) throws IOException {
        InputStream is = templateURL.openStream();
        Reader rdr = new InputStreamReader(is);
        StringWriter sw = new StringWriter();
        int ch;

        try {
            while ((ch = rdr.read()) != -1)
                sw.write((char) ch);
        } finally {
            rdr.close();
        }

        sw.flush();
        sw.close();
        this.templateSource = sw.toString().toCharArray();
        // The URL's file part becomes the display name; templateModTime is not set here and stays
        // 0.
        this.templateSourceFileName = templateURL.getFile();
        this.templateFragments =
                TemplateParser.defaultParseTemplateSource(templateSource,
                        foreachElemTypes,
                        isRemovePureWhitespaceLines);
    }

    public ParsedTemplate(String classPathLoc) throws IOException {
        // Uses no foreach element types and removes pure-whitespace lines.
        this(classPathLoc, new Class[0], true);
    }

    public ParsedTemplate(String classPathLoc, Class[] foreachElemTypes, boolean isRemovePureWhitespaceLines) throws IOException {
        // The resource is resolved through this class's own class loader, so it must be visible to
        // that loader.
        ClassLoader loader = getClass().getClassLoader();
        InputStream is = loader.getResourceAsStream(classPathLoc);
        // getResourceAsStream returns null for a missing resource, which becomes a
        // FileNotFoundException.
        if (is == null) {
            throw new FileNotFoundException(classPathLoc);
        }
        Reader rdr = new InputStreamReader(is);
        StringWriter sw = new StringWriter();
        int ch;

        try {
            while ((ch = rdr.read()) != -1)
                sw.write((char) ch);
        } finally {
            rdr.close();
        }

        sw.flush();
        sw.close();
        this.templateSource = sw.toString().toCharArray();
        this.templateSourceFileName = "resource:"+classPathLoc;
        this.templateFragments =
                TemplateParser.defaultParseTemplateSource(templateSource,
                        foreachElemTypes,
                        isRemovePureWhitespaceLines);
    }

    public String getTemplateSourceFileName() {
        return templateSourceFileName;
    }

    /**
     * Returns the internal array itself, so a caller's changes affect this template.
     */
    public char[] getTemplateSource() {
        return templateSource;
    }

    public TemplateFragment[] getTemplateFragments() {
        return templateFragments;
    }

    public long getTemplateModTime() {
        return templateModTime;
    }
}
