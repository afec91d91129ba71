/*
 * Forwards every byte, int and byte-array decorate and undecorate call to one DataDecorator built
 * from the given Codebook, and adds no behaviour of its own.
 */
package mobi.normerio.lib.net.transport;

public class ControlPlaneDataDecorator implements DataDecoratorInterface {

    final private DataDecorator decorator;

    /**
     * Each instance owns its own DataDecorator, created once here and never replaced.
     */
    public ControlPlaneDataDecorator(Codebook codebook) {
        this.decorator = new DataDecorator(codebook);
    }

    @Override
    public byte decorate(final byte in) {
        return decorator.decorate(in);
    }

    @Override
    public int decorate(final int in) {
        return decorator.decorate(in);
    }

    @Override
    public byte[] decorateByteArray(final byte[] in) {
        return decorator.decorateByteArray(in);
    }

    @Override
    public byte undecorate(final byte in) {
        return decorator.undecorate(in);
    }

    @Override
    public int undecorate(final int in) {
        return decorator.undecorate(in);
    }

}
