/*
 * Builds XMLOutputStream instances backed by XMLOutputStreamImpl, picking the no-argument or
 * file-name constructor depending on whether a file name is given. The test driver in main walks
 * one stream through the call order the interface expects: take a tag marker, open a tag, then
 * close the tags back to that marker.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * Creates XMLOutputStream instances.
 */
public class XMLOutputStreamFactory {

    public static XMLOutputStream create() throws Exception {
        // Passes a null name, so the stream comes from the no-argument XMLOutputStreamImpl
        // constructor.
        return create(null);
    }

    /**
     * Create a stream, writing to the named file if one is given.
     */
    public static XMLOutputStream create(String fileName) throws Exception {

        XMLOutputStream stream = null;

        try
        {
            if (fileName == null)
            {
               stream = new com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStreamImpl();
            }
            else
            {

               stream = new com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStreamImpl(fileName);
            }

        }
        catch (Exception e)
        {
             throw e;
        }

        return stream;
    }

    public static XMLOutputStream create(String fileName, boolean b)
        throws Exception {
        return null;
    }

    /* Test driver */
    public static void main(String[] args) {
        try {
            XMLOutputStream os = null;
            os = XMLOutputStreamFactory.create(null);
            // The marker is taken before the start tag, so closeTags(tagMarker) closes DavesTag
            // and anything else opened after it.
            XMLTagMarker tagMarker = os.getTagMarker();
            os.startTag("DavesTag");
            os.closeTags(tagMarker);
            System.out.println("Output Stream " + os.toString());
        }
        catch (Exception e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
    }
}
