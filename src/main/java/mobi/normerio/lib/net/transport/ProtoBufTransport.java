package mobi.normerio.lib.net.transport;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.util.RandomUtils;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

public class ProtoBufTransport extends UserLinkTransport {

	private int msgBytesReceived = 0;
	private int msgLen;
	private byte[] sizeCompute = new byte[2];
	private static final int SMALLEST_MESSAGE = 2;
	private byte[] msgHolder;

	/**
	 * construct a ProtoBuf Transport
	 * @param socket the assoc socket
	 * @param logger a logger to use, different classes can have different loggers (esp. the server side)
	 * @param timeout how long (in milliseconds) before the socket times out on no read activity? ignored if <= 0
	 */
    public ProtoBufTransport (Socket socket, Logger logger, int timeout){
    	super(socket, logger, timeout);
    }
    
    private int getMesgSize(byte[] b) throws IOException {
		CodedInputStream cis = CodedInputStream.newInstance(b);
		int size = cis.readRawVarint32();
		
		/*
		* This gets the correct length	
		*/
		size += CodedOutputStream.computeRawVarint32Size(size);
		
		return(size);
	}

	@Override
	protected void closeStreams() {
		super.closeBaseStreams();
	}

	@Override
	public boolean init(DataDecoratorInterface dataDecorator) throws SocketException, IOException {
		super.init(dataDecorator);
		super.setSocketProperties();
		msgBytesReceived = 0;
		return true;
	}

	@Override
	public TiklMessage receiveMesg() throws IOException, ClassNotFoundException {
		
		while (true) {
			try {
				TiklMessages.TiklMessage pb;
				pb = receiveProtoBufMesg();
				if (pb == null) { 
					return null;
				}
				
				return MsgConverter.pb2j(pb);
			} catch (MsgConverter.ParsingError e1) {
				log_.warn("Discarded ProtoBuf msg:", e1);
			} catch (java.net.SocketTimeoutException e) {
				return null;
			}
		}
	}
	
	
/**
 * receive a length-delimited protobuf message; the read progress is kept across read timeouts
 *
 */
	@Override
	public TiklMessages.TiklMessage receiveProtoBufMesg() throws IOException, ClassNotFoundException {
		
		try {
			while (msgBytesReceived < SMALLEST_MESSAGE) {
				int b = in.read();
				if (b == -1) {
					throw new IOException("Broken Connection While Reading Message Size..");
				}
				sizeCompute[msgBytesReceived] = (byte) b;
				msgBytesReceived++;
			}

			if (msgBytesReceived == SMALLEST_MESSAGE) {
				msgLen = getMesgSize(sizeCompute);
				if (msgLen < SMALLEST_MESSAGE) {
					sizeCompute[0] = sizeCompute[1];
					msgBytesReceived = 1;
					return TiklMessages.TiklMessage.parseFrom(new byte[0]);
				}
				if (msgLen > 4096) {
					log_.warn("Warning: we got a very big message.." + msgLen);
				}
				msgHolder = new byte[msgLen];

				msgHolder[0] = sizeCompute[0];
				msgHolder[1] = sizeCompute[1];
			}

			while (msgBytesReceived < msgLen) {
				int diff = msgLen - msgBytesReceived;
				int chunk = in.read(msgHolder, msgBytesReceived, diff);
				if (chunk == -1) {
					throw new IOException("Broken Connection While Reading Message Body..");
				}

				msgBytesReceived += chunk;
			}
			msgBytesReceived = 0;// Start this counting from begining of array
			// - new chunk to be read
			
			TiklMessages.TiklMessage pb =   
                TiklMessages.TiklMessage.parseDelimitedFrom(
                    new ByteArrayInputStream(msgHolder));

			if (pb == null) { 
				throw new SocketException("ProtoBuf Transport's socket broken");
			}
			
			return pb;			
			
		} catch (java.net.SocketTimeoutException e) {
			return (null);
		}
	}

	
	@Override
	public synchronized void writeMesg(TiklMessage m) throws IOException {
		if (out == null)  { 
			log_.trace("out is NULL..message dropped: ");
			return; 
		}
		TiklMessages.TiklMessage p;		

		try {
			if (randomPadding) {
				p = MsgConverter.j2pbWithRandomPadding(m);
			} else {
				p = MsgConverter.j2pb(m);
			}
			p.writeDelimitedTo(out);
			log_.debug("writing message");
			out.flush();
			if (log_.isTraceEnabled()) {
				log_.trace("Sent proto buf msg");
			}
		} catch (MsgConverter.ParsingError e) {
			log_.warn("Discarded Java msg:", e);
		}
		

	}
	
	

	@Override
	public synchronized void writeProtoBufMsg(TiklMessages.TiklMessage m) throws IOException {
		
		if (out == null)  { 
			log_.trace("out is NULL..message dropped");
			return;
		}
		
		if (randomPadding) {
			TiklMessages.TiklMessage.Builder pbBuilder = TiklMessages.TiklMessage.newBuilder(m);
			pbBuilder.setRandomPadding(RandomUtils.getRandomStringOfRandomLength(100));
			pbBuilder.build().writeDelimitedTo(out);
		} else {
			m.writeDelimitedTo(out);
		}

		out.flush();
		
		if (log_.isTraceEnabled()) {
			log_.trace("Sent proto buf msg");
		}
	}	
}
