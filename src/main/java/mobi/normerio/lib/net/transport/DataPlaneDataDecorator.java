package mobi.normerio.lib.net.transport;

import com.google.protobuf.GeneratedMessage;

import java.net.DatagramPacket;

import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.SessionControlFrame;

public enum DataPlaneDataDecorator implements DataDecoratorInterface {
    INSTANCE;

    private final DataDecorator decorator = new DataDecorator(DataPlaneCodebook.INSTANCE);

    @Override
    public byte decorate(byte b) {
        return decorator.decorate(b);
    }

    @Override
    public int decorate(int i) {
        return decorator.decorate(i);
    }

    @Override
    public byte[] decorateByteArray(byte[] bytes) {
        return decorator.decorateByteArray(bytes);
    }

    public static DatagramPacket buildSessionControlPacket(int dataPlaneSessionId, GeneratedMessage message) {
        byte[] protoBytes = message.toByteArray();
        byte[] encodedProtoBytes = INSTANCE.decorateByteArray(protoBytes);
        MediaFrame frame = new SessionControlFrame(dataPlaneSessionId, encodedProtoBytes);
        return new DatagramPacket(frame.asRawBytes(), 0, frame.getTotalSize());
    }

    @Override
    public byte undecorate(byte b) {
        return decorator.undecorate(b);
    }

    @Override
    public int undecorate(int i) {
        return decorator.undecorate(i);
    }
}
