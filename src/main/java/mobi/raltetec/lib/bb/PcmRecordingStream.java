/*
 * Buffers bytes written by a producer thread and hands them to a reader in fixed 150-byte frames.
 * Each write copies the caller's slice into a new chunk and appends it under the vector's lock,
 * waking any waiting reader. getPcmFrame fills one frame from the front chunks, blocking while
 * none are queued. close clears the open flag and wakes waiters, after which getPcmFrame returns
 * null even if bytes remain.
 */
package mobi.raltetec.lib.bb;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class PcmRecordingStream extends OutputStream {

  static final int FRAME_SIZE = 150;
  private volatile boolean isOpen = true;
  private volatile Vector chunks = new Vector();

  private void appendChunk(byte[] chunk) {
    synchronized (chunks) {
      chunks.addElement(chunk);
      chunks.notifyAll();
    }
  }

  public void close() {
    isOpen = false;
    synchronized (chunks) {
      chunks.notifyAll();
    }
  }

  public void flush() {
  }

  /**
   * This is a blocking call. It waits until a full frame has been written and returns null once the
   * stream is closed; close() wakes up any waiting caller.
   */
  public byte[] getPcmFrame() throws InterruptedException {
    synchronized (chunks) {
      byte[] frame = new byte[FRAME_SIZE];

      int count = 0;
      while (count < 150) {

        while (isOpen && chunks.isEmpty()) {
          chunks.wait();
        }

        // A frame that was partly filled before close is discarded.
        if (!isOpen) {
          return null;
        }

        byte[] lastChunk = (byte[]) chunks.firstElement();

        // For example, with count 100 and an 80-byte chunk, chunkBytes is 50 and spareChunkBytes
        // is 30.
        int chunkBytes = FRAME_SIZE - count;
        int spareChunkBytes = lastChunk.length - chunkBytes;

        // A chunk shorter than the remaining space is consumed whole, and the loop waits for more.
        if (spareChunkBytes < 0) {

          System.arraycopy(lastChunk, 0, frame, count, lastChunk.length);
          chunks.removeElementAt(0);
          count += lastChunk.length;

        } else {

          System.arraycopy(lastChunk, 0, frame, count, chunkBytes);
          chunks.removeElementAt(0);
          if (spareChunkBytes > 0) {
            byte[] spareChunk = new byte[spareChunkBytes];
            System.arraycopy(lastChunk, chunkBytes, spareChunk, 0, spareChunkBytes);
            // The unused tail goes back to the front so byte order is kept for the next frame.
            chunks.insertElementAt(spareChunk, 0);
          }
          break;

        }

      }

      return frame;
    }
  }

  /**
   * unsupported api
   */
  public void write(int b) throws IOException {
    throw new IOException("Unsupported write API");
  }

  public void write(byte[] b) {
    write(b, 0, b.length);
  }

  public void write(byte[] buffer, int offset, int length) {

    if (buffer == null) {
      throw new NullPointerException();
    } else if ((offset < 0) ||
        (length < 0) || (offset + length) > buffer.length) {
      throw new IndexOutOfBoundsException();
    }

    // The copy lets the caller reuse its buffer after write returns.
    byte[] newBuffer = new byte[length];
    System.arraycopy(buffer, offset, newBuffer, 0, length);
    appendChunk(newBuffer);

  }

}
