package mobi.normerio.lib.net.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

public abstract class UserLinkTransport {
    protected Socket mysocket;
    protected volatile InputStream in = null;
    protected volatile OutputStream out = null;
    protected boolean randomPadding = false;
    protected Logger log_ = null;
    private final int soTimeoutMs_;

    /**
     * construct a transport
     *
     * @param socket     the assoc socket
     * @param logger     a logger to use, different classes can have different loggers (esp. the server side)
     * @param timeout    how long (in milliseconds) before the socket times out on no read activity? ignored if <= 0
     */
    public UserLinkTransport(Socket socket, Logger logger, int timeout) {
        this.mysocket = socket;
        this.log_ = logger;
        soTimeoutMs_ = timeout;
    }

    protected void closeBaseStreams() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                log_.error("error when closing is_:",e);
            } finally {
                in = null;
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                log_.error("error when closing os_:",e);
            } finally {
                out = null;
            }
        }
    }

    protected abstract void closeStreams();

    public void enableRandomPadding() {
        randomPadding = true;
    }

    /**
     * @return a String that represents this UserLinkTransport.
     *         The <code>String</code> will be made up of the remote address of the socket, followed by the remote port
     */
    public String getName() {
        if(null == mysocket){
            return "NullSocket";
        }
        return mysocket.getInetAddress().getHostAddress() + ":" + mysocket.getPort();
    }

    /**
     * @return the Socket object bound with this transport
     */
    public Socket getSocket() {
        return mysocket;
    }

    public boolean hasData() throws IOException {
        return(0 < in.available());
    }

    /**
     * must call this method before using
     * @param dataDecorator  decorator applied to the socket streams, or null for plain streams
     * @return true
     * @throws java.net.SocketException if we cannot initialise the socket appropriately
     * @throws java.io.IOException if we cannot initialise the appropriate streams
     */
    public boolean init(DataDecoratorInterface dataDecorator) throws SocketException, IOException {
        if (dataDecorator!=null) {
            in = new DecoratedInputStream(dataDecorator, mysocket.getInputStream());
            out = new DecoratedOutputStream(dataDecorator, mysocket.getOutputStream());
        } else {
            in = mysocket.getInputStream();
            out = mysocket.getOutputStream();
        }
        return true;
    }

    public abstract TiklMessage receiveMesg() throws IOException, ClassNotFoundException;

    public abstract TiklMessages.TiklMessage receiveProtoBufMesg() throws IOException, ClassNotFoundException;

    /**
     * set the relative socket properties, for TCP we set nodelay
     *
     * @throws SocketException
     */
    protected void setSocketProperties() throws SocketException {
        mysocket.setTcpNoDelay(true);
        if (soTimeoutMs_ > 0) {
            mysocket.setSoTimeout(soTimeoutMs_);
        }
    }

    /**
     * Shut down and close the socket, then close the io streams
     */
    public synchronized void shutDown() {
        log_.inform("Shutting down UserLinkTransport " + getName());
        try {
            if (mysocket != null) {
                try {
                    mysocket.shutdownOutput();
                    log_.inform("shut down output");
                } catch (Exception e) {
                    log_.inform("Exception while shutting down output " , e);
                }
                try {
                    mysocket.shutdownInput();
                    log_.inform("shut down input");
                } catch (Exception e) {
                    log_.inform("Exception while shutting down input " ,  e);
                }
                try {
                    if (mysocket.isClosed()) {
                        log_.inform("Socket already close!!");
                    } else {
                        mysocket.close();
                        log_.inform("Closed Socket in shutdown");
                    }
                } catch (Exception e) {
                    log_.inform("Exception while closing socket ", e);
                }
            }
            log_.inform("Closed socket");
        } catch (Exception e) {
            log_.error("Exception while shutting down ControlRxTx ", e);
        } finally {
            mysocket = null;
            closeStreams();
        }
    }


    public abstract void writeMesg(TiklMessage m) throws IOException;

    public abstract void writeProtoBufMsg(TiklMessages.TiklMessage m) throws IOException;

}
