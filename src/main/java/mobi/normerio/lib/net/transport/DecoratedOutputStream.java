/*
 * Wraps a stream and maps each byte written through the decorator's decorate before passing it on.
 */
package mobi.normerio.lib.net.transport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Decorates every byte written to the wire. */
public class DecoratedOutputStream extends FilterOutputStream {
    private final DataDecoratorInterface decorator;

    public DecoratedOutputStream(DataDecoratorInterface decorator, OutputStream out) {
        super(out);
        this.decorator = decorator;
    }

    @Override
    public void write(int b) throws IOException {
        // Masking turns a signed byte into the 0..255 value the int form expects; for example, -1
        // becomes 255.
        out.write(decorator.decorate(b & 0xff));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // The bytes are decorated into a fresh array, so the caller's buffer is left untouched.
        byte[] d = new byte[len];
        for (int i = 0; i < len; i++) {
            d[i] = decorator.decorate(b[off + i]);
        }
        out.write(d, 0, len);
    }
}
