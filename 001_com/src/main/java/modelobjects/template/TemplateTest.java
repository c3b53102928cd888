/*
 * Command-line driver that reads a template file into a char array, parses it with the default
 * parser, prints each fragment to standard error, then expands it to standard output with type
 * checking on. The replacement data is a Hashtable, so the TemplateProcessor wraps it in a
 * DictionaryWrapper and top-level template names such as Maker or Product resolve as hashtable
 * keys. Building each Product registers it with its Manufacturer, so every manufacturer's product
 * Vector is filled as a side effect of creating the sample data.
 */
package modelobjects.template;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class TemplateTest {
    TemplateTest() {}

    public static void main(String[] args) {
        if (args.length < 1)
            {
                System.out.println("usage: TemplateTest <template-source-file>");
                System.exit(1);
            }

        // Get the template source to a string and then have it parsed
        File tmpltFile = new File(args[0]);
        // Exits with status 1 before any reader is opened when the path is missing or unreadable.
        if (!tmpltFile.exists() || !tmpltFile.canRead())
            {
                System.out.println("Can't find or read file: " + tmpltFile);
                System.exit(1);
            }

        try
            {
                FileReader fIn = new FileReader(tmpltFile);
                // The length in bytes only sets the writer's starting capacity; the
                // CharArrayWriter grows as needed if the decoded character count differs.
                int fLength = (int)tmpltFile.length();
                char[] templateSource;
                try
                    {
                        CharArrayWriter cOut = new CharArrayWriter(fLength);
                        int c;
                        // Reads one character at a time until read returns -1 at end of stream.
                        while ((c = fIn.read()) != -1)
                            cOut.write(c);
                        templateSource = cOut.toCharArray();
                    }
                finally
                    {
                        // Runs even when reading throws, so the reader is closed before the
                        // exception reaches the outer catch.
                        fIn.close();
                    }

                // Display parsed template fragments
                TemplateFragment[] frags =
                    TemplateParser.defaultParseTemplateSource(templateSource);
                final int fragsLen = frags.length;
                // The fragment listing goes to standard error so it does not mix with the expanded
                // template, which goes to standard output.
                for (int i = 0; i < fragsLen; i++)
                    System.err.println("frag " + i + ": " + frags[i]);

                // Create replacement data
                PrintWriter pw = new PrintWriter(System.out);
                Object replacementData = makeReplacementData();

                // Substitute replacement data into the parsed template
                // and spit out the expanded output on std.out
                TemplateProcessor engine =
                    new TemplateProcessor(templateSource,
                                          frags,
                                          tmpltFile.toString(),
                                          pw,
                                          replacementData);
                // With checking on, a VARIABLE's TYPE is compared case-insensitively with the
                // value's class name cut after its last '.' or '$'. For example,
                // modelobjects.template.TemplateTest$Product becomes Product, so TYPE="product"
                // matches, while a mismatch only prints a warning.
                engine.setTypeCheckingEnabled(true);
                engine.processTemplate();
            }
        catch (Exception e)
            {
                // Any exception that escapes parsing or processing ends the run with exit status
                // 1.
                e.printStackTrace(System.out);
                System.exit(1);
            }

        System.exit(0);
    }

    /**
     * Keys become the top-level names a template can use: Maker holds two manufacturers, Product
     * eight products, Title a string and KeyProduct the single product p3. The arrays count as
     * collection values for the processor.
     */
    static Hashtable makeReplacementData()
    {
        // Put up a couple of manufacturers
        Manufacturer fredsCo =
            new Manufacturer("Fred's Comedy Shop");
        Manufacturer bedrockCo =
            new Manufacturer("Barney's Cosmic Gizmos");

        // First, create a bunch of fake product descriptions
        Product p1 = new Product("Foo Product", fredsCo, "fooModel");
        Product p2 = new Product("Bar Product", fredsCo, "barModel");
        // Several products get a null model so templates meet null property values.
        Product p3 = new Product("Baz Product", fredsCo, null);
        Product p4 = new Product("Gax Product", fredsCo, "gaxModel");

        Product p5 = new Product("Yrg Product", bedrockCo, null);
        Product p6 = new Product("Wud Product", bedrockCo, null);
        Product p7 = new Product("Zof Product", bedrockCo, "ZofModel");
        Product p8 = new Product("Ung Product", bedrockCo, null);

        // Now, the data to substitute into the template
        Hashtable replacementData = new Hashtable();
        replacementData.put("Maker", new Object[] {fredsCo, bedrockCo});
        replacementData.put("Product", new Object[]{p1,p2,p3,p4,p5,p6,p7,p8});
        replacementData.put("Title", "Some cool things to look at");
        replacementData.put("KeyProduct", p3);

        return replacementData;
    }


    //////////////////////////////////////////////////
    //
    // Replacement data classes
    //
    public static class Product
    {
        private String theName;
        private String theModel;
        private Manufacturer theSource;

        public Product (String pName, Manufacturer pMaker, String pModel)
        {
            super();
            this.theName = pName;
            this.theSource = pMaker;
            this.theModel = pModel;
            // Registration happens inside the constructor, so pMaker must not be null or
            // construction fails with a NullPointerException.
            pMaker.addProduct(this);
        }

        public String getName()
        {return this.theName;}

        public String getModel()
        {return this.theModel;}

        public Manufacturer getSource()
        {return this.theSource;}

        public String toString()
        {return "<product " + theName + ", model = " + theModel + ">";}
    }

    public static class Manufacturer
    {
        private String theName;
        /**
         * Kept as a Vector, one of the types the processor treats as a collection value.
         */
        private java.util.Vector theProducts;

        public Manufacturer (String mName)
        {
            super();
            this.theName = mName;
            this.theProducts = new java.util.Vector();
        }

        public String getName()
        {return this.theName;}

        public String toString()
        {return "<Manufacturer " + theName + ">";}

        /**
         * Returns the live Vector itself, so callers see products added later.
         */
        public java.util.Vector getProducts()
        {return this.theProducts;}


        ///////////////////////////////////////////////
        //
        // Internal methods
        //
        void addProduct(Product p)
        {this.theProducts.addElement(p);}
    }

}
