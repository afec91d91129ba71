package mobi.normerio.lib.net.transport;

/** Byte substitution applied to data on its way to and from the wire. */
public interface DataDecoratorInterface {
    byte decorate(byte in);

    /** in is an unsigned byte value, 0..255. */
    int decorate(int in);

    byte[] decorateByteArray(byte[] in);

    byte undecorate(byte in);

    /** in is an unsigned byte value, 0..255. */
    int undecorate(int in);
}
