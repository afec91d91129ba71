/*
 * Wraps a stream and maps each byte read back through the decorator's undecorate, either singly or
 * in place in the caller's buffer.
 */
package mobi.normerio.lib.net.transport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Undecorates every byte read from the wire. */
public class DecoratedInputStream extends FilterInputStream {
    private final DataDecoratorInterface decorator;

    public DecoratedInputStream(DataDecoratorInterface decorator, InputStream in) {
        super(in);
        this.decorator = decorator;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        // A -1 at end of stream passes through unmapped.
        return b < 0 ? b : decorator.undecorate(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        // Only the n bytes actually read are mapped; at end of stream n is -1 and none are.
        for (int i = 0; i < n; i++) {
            b[off + i] = decorator.undecorate(b[off + i]);
        }
        return n;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
