package mobi.normerio.lib.net.transport;

/** A byte-substitution table pair: to-wire and its inverse, from-wire (256 entries each). */
public interface Codebook {
    int[] getFromWireCodebook();

    int[] getToWireCodebook();
}
