/*
 * Runs the pickup, drop and splitter file services through the container via the FilesRun helpers
 * run, service, message, write, read and count. The helpers here build the XML request fragments,
 * and deploy() writes the deployment file into the test's temporary folder. Each test then checks
 * the printed output, the files the services wrote, and the files left in place.
 */
package com.bradetec.xq.service.files;

import static com.bradetec.xq.service.files.FilesRun.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.files.components.IComponentsConstants;

/** Each file service job run through the container, as README runs it. */
public class FileServicesJobsTest
{
    /**
     * A fresh temporary directory exists for each test and is removed after it, so no files carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These are the header names the services set, as the output checks read them.
     */
    static final String NAME = IComponentsConstants.PROPERTY_FILE_NAME;
    static final String TYPE = IComponentsConstants.PROPERTY_MESSAGE_TYPE;
    static final String INDEX = IComponentsConstants.PROPERTY_SEGMENT_INDEX;
    static final String LAST = IComponentsConstants.PROPERTY_IS_LAST_OR_ONLY_SEGMENT;

    static String dest(String type, String name)
    {
        // A null name leaves out the name element, as the exit destination uses.
        return "<destinationAddress>" + (name == null ? "" : "<name>" + name + "</name>") + "<type>" + type + "</type></destinationAddress>";
    }

    static String pickup(File dir, String extra)
    {
        // Only names ending in .txt are picked up, at most 10 per pickup; extra follows the pickup
        // element, for example a splitter component.
        return "<filePickup><defaultFilePickup><pickupDirectory>" + dir + "</pickupDirectory>"
            + "<filenamePattern>.*\\.txt</filenamePattern><maxFilesToPickup>10</maxFilesToPickup>"
            + "</defaultFilePickup></filePickup>" + extra;
    }

    /**
     * One header line and one line per record; the %d sets how many trailer lines end the file.
     */
    static final String LINE_COUNT = "<splitter id='LINE_COUNT_SPLITTER'><lineCountSplitterComponent><headerLineCount>1</headerLineCount>"
        + "<recordLineCount>1</recordLineCount><trailerLineCount>%d</trailerLineCount></lineCountSplitterComponent></splitter>";

    File deploy(String services) throws Exception
    {
        // Every call writes deploy.xml again in the temporary root, replacing any earlier one.
        return write(tmp.getRoot(), "deploy.xml", "<deployment>" + services + "</deployment>");
    }

    @Test
    public void pickupSendsEachMatchingFileToTheContentDestinationsAndDeletesIt() throws Exception
    {
        File in = tmp.newFolder("in");
        write(in, "a.txt", "alpha\n");
        write(in, "b.txt", "beta\n");
        write(in, "skip.dat", "not matched");
        // Content goes to the exit, an endpoint and a service; status events go to one more
        // endpoint.
        String crd = "<filePickupRequest><contentDestinations>" + dest("exit", null) + dest("endpoint", "Audit.Entry")
            + dest("service", "Archive") + "</contentDestinations><statusDestinations>" + dest("endpoint", "Status.Entry")
            + "</statusDestinations><components>" + pickup(in, "") + "</components></filePickupRequest>";
        String out = run(new String[0], deploy(service("Pickup", "pickup.PickupService", "Pickup.Exit", crd)),
            message("Pickup.Entry", "", "go"));
        assertTrue(out.contains("header: " + NAME + " = a.txt"));
        assertTrue(out.contains("header: " + NAME + " = b.txt"));
        // a.txt holds "alpha\n", which is 6 bytes.
        assertTrue(out.contains("header: " + IComponentsConstants.PROPERTY_FILE_SIZE + " = 6"));
        assertTrue(out.contains("header: " + IComponentsConstants.PROPERTY_FILE_PATH + " = " + new File(in, "a.txt").getAbsolutePath()));
        assertTrue(out.contains("header: " + IComponentsConstants.PROPERTY_READ_MODE + " = text"));
        // Two files matched, so each of the four destinations gets two messages, and there are two
        // pickup events.
        assertEquals(2, count(out, "address: ENDPOINT:Pickup.Exit"));
        assertEquals(2, count(out, "address: ENDPOINT:Audit.Entry"));
        assertEquals(2, count(out, "address: SERVICE:Archive"));
        assertEquals(2, count(out, "address: ENDPOINT:Status.Entry"));
        assertEquals(2, count(out, "<eventType>FilePickup</eventType>"));
        // Picked-up files are deleted, while skip.dat never matched and stays.
        assertFalse(new File(in, "a.txt").exists());
        assertTrue(new File(in, "skip.dat").exists());
    }

    /** Picks up a.txt ("alpha") with one more pickup setting, and returns what went out. */
    String pickupAlphaWith(String setting) throws Exception
    {
        // TemporaryFolder refuses to create an existing folder, so this helper can run only once
        // per test.
        File in = tmp.newFolder("in");
        write(in, "a.txt", "alpha\n");
        // The extra setting becomes the last child of defaultFilePickup.
        String crd = "<filePickupRequest><contentDestinations>" + dest("exit", null) + "</contentDestinations><components>"
            + pickup(in, "").replace("</defaultFilePickup>", setting + "</defaultFilePickup>")
            + "</components></filePickupRequest>";
        return run(new String[0], deploy(service("Pickup", "pickup.PickupService", "Pickup.Exit", crd)),
            message("Pickup.Entry", "", "go"));
    }

    @Test
    public void aPickupWithoutASizeLimitReadsTheContent() throws Exception
    {
        // With a limit of 0 the file's content is still read and sent as text.
        String out = pickupAlphaWith("<maxFileSizeKb>0</maxFileSizeKb>");
        assertTrue(out, out.contains("type=text/plain\nalpha\n"));
    }

    @Test
    public void aPickupMayRenameItsFiles() throws Exception
    {
        // With RENAME cleanup the name header still shows the name the file had when it was picked
        // up.
        String out = pickupAlphaWith("<cleanupAction>RENAME</cleanupAction>");
        assertTrue(out, out.contains("header: " + NAME + " = a.txt"));
    }

    @Test
    public void pickupWithRecordSplittingSendsHeaderBatchesAndTrailer() throws Exception
    {
        File in = tmp.newFolder("in");
        // Header HDR, three records and trailer TRL. With two records per message this gives a
        // header message, a batch of r1 and r2, a batch of r3 and the trailer, which is four
        // messages.
        write(in, "data.txt", "HDR\nr1\nr2\nr3\nTRL\n");
        String crd = "<filePickupRequest><recordSplitting><recordsPerMessage>2</recordsPerMessage><sendHeader>true</sendHeader>"
            + "<sendTrailer>true</sendTrailer></recordSplitting><contentDestinations>" + dest("exit", null)
            + "</contentDestinations><components>" + pickup(in, String.format(LINE_COUNT, 1)) + "</components></filePickupRequest>";
        String out = run(new String[0], deploy(service("Pickup", "pickup.PickupService", "Pickup.Exit", crd)),
            message("Pickup.Entry", "", "go"));
        assertEquals(4, count(out, "header: " + NAME + " = data.txt"));
        // The header message comes before the batch that carries r1 and r2 as parts 0 and 1.
        assertTrue(out.indexOf(TYPE + " = HEADER") < out.indexOf("r1\n\npart 1: contentId=null type=text/plain\nr2"));
        assertTrue(out.contains(INDEX + " = 3\npart 0: contentId=null type=text/plain\nr3"));
        // The trailer message is flagged as the last segment.
        assertTrue(out.contains(LAST + " = true\nheader: " + TYPE + " = TRAILER"));
    }

    @Test
    public void pollingPickupWorksWithoutMessagesUntilStopped() throws Exception
    {
        final File in = tmp.newFolder("poll");
        write(in, "p1.txt", "first");
        String crd = "<filePickupRequest><contentDestinations>" + dest("endpoint", "Poller.Exit")
            + "</contentDestinations><components>" + pickup(in, "") + "</components></filePickupRequest>";
        // PollingInterval is put in front of the first parameter, so the service picks up files on
        // its own, without messages.
        File deploy = deploy(service("Poller", "pickup.PickupService", "Poller.Exit", crd).replace("<param",
            "<param name='PollingInterval'>1</param><param"));
        // This thread writes p2 only after the first pickup, so finding p2 shows that polling
        // keeps running.
        Thread late = new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(1200);
                    write(in, "p2.txt", "second");
                }
                catch (Exception e)
                {
                }
            }
        };
        late.start();
        // No messages are passed; every file must come from polling during the wait.
        String out = run(new String[] { "-wait", "3" }, deploy);
        // Joining makes sure p2 was written before the output is checked.
        late.join();
        assertTrue(out.contains("header: " + NAME + " = p1.txt"));
        assertTrue(out.contains("header: " + NAME + " = p2.txt"));
        // run() has returned, so polling has stopped and p3 is still there 1.5 s later.
        write(in, "p3.txt", "after stop");
        Thread.sleep(1500);
        assertTrue(new File(in, "p3.txt").exists());
    }

    static String drop(String filename, File dir, String mode)
    {
        // filename is passed as a raw fragment so callers can set its type attribute.
        return "<fileDropRequest>" + filename + "<dropDirectory>" + dir + "</dropDirectory><dropMode>" + mode
            + "</dropMode><components><fileDrop/></components></fileDropRequest>";
    }

    @Test
    public void dropWritesPartZeroByNameAndMode() throws Exception
    {
        File outDir = tmp.newFolder("out");
        // Fixed overwrites one name, and Header takes its name from the OutName header and
        // appends. Keep discards a write to an existing file, and Gen gets a generated name built
        // from gen.txt.
        String services = service("Fixed", "drop.DropService", "Fixed.Exit", drop("<filename>fixed.txt</filename>", outDir, "OVERWRITE"))
            + service("Header", "drop.DropService", "Header.Exit", drop("<filename type='FROM_HEADER'>OutName</filename>", outDir, "APPEND"))
            + service("Keep", "drop.DropService", "Keep.Exit", drop("<filename>keep.txt</filename>", outDir, "DISCARD"))
            + service("Gen", "drop.DropService", "Gen.Exit", drop("<filename type='GENERATED'>gen.txt</filename>", outDir, "OVERWRITE"));
        String name = "<header name='OutName'>h.txt</header>";
        // "one" then "two" overwrite, "a" and "b" append to h.txt, "../escape.txt" leaves the drop
        // directory, and "nameless" has no OutName header.
        String out = run(new String[0], deploy(services), "<messages>"
            + message("Fixed.Entry", "", "one") + message("Fixed.Entry", "", "two")
            + message("Header.Entry", name, "a") + message("Header.Entry", name, "b")
            + message("Header.Entry", "<header name='OutName'>../escape.txt</header>", "no")
            + message("Header.Entry", "", "nameless")
            + message("Keep.Entry", "", "first") + message("Keep.Entry", "", "second")
            + message("Gen.Entry", "", "generated") + "</messages>");
        assertEquals("two", read(new File(outDir, "fixed.txt")));
        assertEquals("ab", read(new File(outDir, "h.txt")));
        assertEquals("first", read(new File(outDir, "keep.txt")));
        // A header name that leads outside the drop directory is refused, and nothing is written
        // above it.
        assertTrue(out.contains("Header property \"OutName\" does not name a file inside the drop directory"));
        assertFalse(new File(tmp.getRoot(), "escape.txt").exists());
        // Sorted, the five names are fixed.txt, gen_..., h.txt, keep.txt and propNotFound_...;
        // that puts the generated file at index 1 and the file for the header-less message at
        // index 4.
        String[] names = outDir.list();
        java.util.Arrays.sort(names);
        assertEquals(5, names.length);
        // The generated name puts an 8-digit, 6-digit and 3-digit timestamp between the base name
        // and its extension.
        assertTrue(names[1], names[1].matches("gen_\\d{8}_\\d{6}_\\d{3}\\.txt"));
        assertTrue(names[4], names[4].matches("propNotFound_OutName_\\d{8}_\\d{6}_\\d{3}\\.dropped"));
    }

    static String splitter(String records, String extra, String component)
    {
        // recordsPerMessage is text, so callers pass a number as a string; extra goes before the
        // destinations, and content goes only to the exit.
        return "<splitterRequest><recordsPerMessage>" + records + "</recordsPerMessage>" + extra + "<contentDestinations>"
            + dest("exit", null) + "</contentDestinations><components>" + component + "</components></splitterRequest>";
    }

    @Test
    public void dropWithAggregatorJoinsTheSegmentsOfASplitMessage() throws Exception
    {
        File outDir = tmp.newFolder("joined");
        // The aggregator is listed before fileDrop, so segments are joined before the file is
        // written.
        String join = "<fileDropRequest><filename>joined.txt</filename><dropDirectory>" + outDir + "</dropDirectory>"
            + "<components><aggregator id='TEXT_APPENDER_AGGREGATOR'><textAppenderAggregator/></aggregator><fileDrop/></components></fileDropRequest>";
        // Split's exit is Join.Entry, so every segment it sends feeds the drop service.
        String services = service("Split", "splitters.SplitterService", "Join.Entry",
            splitter("2", "<sendHeader>true</sendHeader>", String.format(LINE_COUNT, 0)))
            + service("Join", "drop.DropService", "Join.Exit", join);
        run(new String[0], deploy(services), message("Split.Entry", "", "HDR\nr1\nr2\nr3\nr4\nr5"));
        // The joined file is the same as the input, with the newlines between lines restored and
        // none added at the end.
        assertEquals("HDR\nr1\nr2\nr3\nr4\nr5", read(new File(outDir, "joined.txt")));
    }

    @Test
    public void splitterSplitsByLineCountLinePatternAndRegExp() throws Exception
    {
        // Count sends two records per message with a header. Line sends one per message with
        // header and trailer and skips comments. RegExp leaves the start and end matches out of
        // each record.
        String services = service("Count", "splitters.SplitterService", "Count.Exit",
            splitter("2", "<sendHeader>true</sendHeader>", String.format(LINE_COUNT, 0)))
            + service("Line", "splitters.SplitterService", "Line.Exit", splitter("1", "<sendHeader>true</sendHeader><sendTrailer>true</sendTrailer>",
                "<splitter id='LINE_PATTERN_SPLITTER'><patternSplitter><headerPattern recType='HDR'><start>^HDR</start><end>$</end></headerPattern>"
                + "<recordPattern recType='ORDER'><start>^ORD</start><end>$</end></recordPattern>"
                + "<trailerPattern recType='TRL'><start>^TRL</start><end>$</end></trailerPattern>"
                + "<commentPattern><start>^#</start><end>$</end></commentPattern></patternSplitter></splitter>"))
            + service("RegExp", "splitters.SplitterService", "RegExp.Exit", splitter("1", "",
                "<splitter id='REGEXP_PATTERN_SPLITTER'><regexpPatternSplitter><recordPattern recType='ORDER'>"
                + "<start inclusive='false'>^ORD-\\d+</start><end inclusive='false'>;</end></recordPattern></regexpPatternSplitter></splitter>"));
        String out = run(new String[0], deploy(services), "<messages>"
            + message("Count.Entry", "", "HDR\nr1\nr2\nr3\nr4\nr5")
            + message("Line.Entry", "", "HDR day\nORD 1 apples\n# a comment\nORD 2 pears\nTRL 2")
            + message("RegExp.Entry", "", "ORD-1 apples;\nORD-2 pears;") + "</messages>");
        // the last, shorter batch of records goes out although no trailer follows
        assertEquals(3, count(out, "=== outgoing from Count\naddress: ENDPOINT:Count.Exit\nheader: " + LAST + " = false"));
        // r5 goes alone in the last batch, with segment index 5 and the last flag set.
        assertTrue(out.contains(LAST + " = true\nheader: " + TYPE + " = RECORD\nheader: "
            + IComponentsConstants.PROPERTY_READ_MODE + " = text\nheader: " + INDEX + " = 5\npart 0: contentId=null type=text/plain\nr5"));
        // Line sends the header, the two orders and the trailer; the comment line is not sent.
        assertEquals(4, count(out, "=== outgoing from Line"));
        assertTrue(out.contains(TYPE + " = HEADER\nheader: " + IComponentsConstants.PROPERTY_READ_MODE + " = text\nheader: "
            + INDEX + " = 0\nheader: recType = HDR\npart 0: contentId=null type=text/plain\nHDR day"));
        assertTrue(out.contains("header: recType = ORDER\npart 0: contentId=null type=text/plain\nORD 2 pears"));
        assertTrue(out.contains(LAST + " = true\nheader: " + TYPE + " = TRAILER"));
        // start and end left out of the content (inclusive="false")
        assertTrue(out.contains("type=text/plain\n apples\n"));
        // Without a header, RegExp's second record has segment index 1.
        assertTrue(out.contains(INDEX + " = 1\nheader: recType = ORDER\npart 0: contentId=null type=text/plain\n pears\n"));
    }

    /**
     * The timeout makes a splitter that never finds its end fail the test instead of hanging it.
     */
    @Test(timeout = 30000)
    public void patternSplittersEndOnTheNextRecordAndStartOnAnyText() throws Exception
    {
        // END never occurs in the input. Because of endOnNextPatternMatch, the record closes when
        // the trailer pattern matches, so both ORD lines go into one record.
        String services = service("Next", "splitters.SplitterService", "Next.Exit", splitter("1", "",
                "<splitter id='LINE_PATTERN_SPLITTER'><patternSplitter><recordPattern recType='ORDER'><start>^ORD</start>"
                + "<end inclusive='false' endOnNextPatternMatch='true'>END</end></recordPattern>"
                + "<trailerPattern><start>^TRL</start><end>$</end></trailerPattern></patternSplitter></splitter>"))
            + service("Any", "splitters.SplitterService", "Any.Exit", splitter("1", "",
                "<splitter id='REGEXP_PATTERN_SPLITTER'><regexpPatternSplitter><recordPattern recType='ANY'>"
                + "<start startOnAny='true'/><end inclusive='false'>;</end></recordPattern></regexpPatternSplitter></splitter>"));
        // startOnAny lets a record start at any text, and the semicolon ends each record without
        // being kept.
        String out = run(new String[0], deploy(services), "<messages>" + message("Next.Entry", "", "ORD 1\nORD 2\nTRL 2")
            + message("Any.Entry", "", "a1;b2;tail") + "</messages>");
        assertTrue(out, out.contains("header: recType = ORDER\npart 0: contentId=null type=text/plain\nORD 1\nORD 2\n\n"));
        assertTrue(out, out.contains("header: recType = ANY\npart 0: contentId=null type=text/plain\na1\n"));
        assertTrue(out, out.contains("header: recType = ANY\npart 0: contentId=null type=text/plain\nb2\n"));
    }

    @Test
    public void aConfigurationMissingARequiredElementFailsInit() throws Exception
    {
        // A drop request with no dropDirectory, a pickup component in a splitter, and a
        // destination type of mailbox each fail at init.
        assertInitFails(service("Drop", "drop.DropService", "Drop.Exit", "<fileDropRequest><filename>x</filename></fileDropRequest>"),
            "Invalid or non-existent dropDirectory in drop configuration");
        assertInitFails(service("Split", "splitters.SplitterService", "Split.Exit", splitter("1", "", "<filePickup/>")),
            "Found unsopported component or component in invalid order position: filePickup");
        // This swaps the exit destination for a mailbox one, keeping the rest of the request.
        assertInitFails(service("Split", "splitters.SplitterService", "Split.Exit", splitter("1", "", "").replace(
            dest("exit", null), dest("mailbox", "M"))), "<type> value not specified for destinationAddress");
    }

    /**
     * Init errors come out of run() as XQServiceException, and the check looks only for the text
     * inside the message.
     */
    void assertInitFails(String service, String message) throws Exception
    {
        try
        {
            run(new String[0], deploy(service));
            fail("init passed");
        }
        catch (XQServiceException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
