package modelobjects.util;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes every line end (CR LF, CR alone or LF alone) as the platform line separator. A CR at the
 * end of one write is held until the next character shows whether an LF belongs to it, or until
 * flush or close; after such a flush an LF that follows is taken as the CR's partner.
 */
public class NewlineFixerFilterWriter extends FilterWriter {
  private static final String LINE_SEPARATOR = System.getProperty ("line.separator");

  /** A CR has been read and its line end not yet written. */
  private boolean pendingCR;
  /** A CR's line end was written by flush, so a following LF is dropped. */
  private boolean skipLF;

  public NewlineFixerFilterWriter (Writer out) {
    super (out);
  }

  public void write (int c) throws IOException {
    write (new char[] {(char)c}, 0, 1);
  }

  public void write (String str, int off, int len) throws IOException {
    write (str.toCharArray(), off, len);
  }

  public void write (char[] cbuf, int off, int len) throws IOException {
    synchronized (lock) {
      StringBuffer sb = new StringBuffer (len + 8);
      for (int i = off; i < off + len; i++) {
        char ch = cbuf[i];
        boolean afterFlushedCR = skipLF;
        skipLF = false;
        if (pendingCR) {
          pendingCR = false;
          sb.append (LINE_SEPARATOR);
          if (ch == '\n')
            continue;
        }
        if (ch == '\r')
          pendingCR = true;
        else if (ch == '\n') {
          if (!afterFlushedCR)
            sb.append (LINE_SEPARATOR);
        }
        else
          sb.append (ch);
      }
      out.write (sb.toString());
    }
  }

  public void flush() throws IOException {
    synchronized (lock) {
      writePendingCR();
      out.flush();
    }
  }

  public void close() throws IOException {
    synchronized (lock) {
      writePendingCR();
      out.close();
    }
  }

  private void writePendingCR() throws IOException {
    if (pendingCR) {
      pendingCR = false;
      skipLF = true;
      out.write (LINE_SEPARATOR);
    }
  }
}
