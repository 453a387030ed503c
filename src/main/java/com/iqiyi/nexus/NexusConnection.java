/*
 * Opens a TCP connection to the first reachable host in the configuration, then binds the shared
 * writer and reader singletons to it, starts them and tells init listeners. connect() must run
 * connectUsingConfiguration before initConnection, because the streams that initConnection hands
 * to the reader and writer come from the socket opened in the first step. Outgoing packets go
 * through sendPacket into the writer's queue, while the reader reports failures back through
 * onConnectionError. closeConnection and onConnectionError tear down reader, writer and socket and
 * clear the connected flag. startTls swaps the plain socket for a TLS one and reopens the streams
 * on it.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.packet.MarchRouter;
import com.iqiyi.nexus.packet.NexusError;
import com.iqiyi.nexus.packet.Packet;
import com.iqiyi.nexus.util.dns.HostAddress;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class NexusConnection extends BaseNexus {
    private String sessionId = null;
    /**
     * Set true only at the end of a successful initConnection and false on its failure path or in
     * closeConnection; sendPacket refuses to queue while it is false.
     */
    private boolean connected = false;
    /**
     * Replaced by startTls with a TLS socket layered over the plain one.
     */
    private Socket socket;
    private NexusWriter writer;
    /**
     * The reader used by this connection.
     */
    NexusReader reader;

    /**
     * Volatile because the reader thread reads it in readStream's catch; it is set true before the
     * socket is closed, so the read failure caused by our own close is not reported back through
     * onConnectionError.
     */
    private volatile boolean closed = false;
    /**
     * Starts true and is set false by closeConnection; nothing in this class sets it back.
     */
    private boolean listenersEnabled = true;
    private boolean authenticated = false;
    /**
     * Changed only through setSecured, which never turns it from true to false; disconnect is the
     * one place that clears it.
     */
    private boolean secured = false;

    public NexusConnection(NexusConfiguration configuration) {
        super(configuration);
    }


    /**
     * Tries the configured addresses in order and stops at the first one that yields a socket,
     * recording it as the used address. Each failing address gets onError; only the failure on the
     * last address is thrown. Example: with three addresses where the first two refuse, both get
     * onError and the third becomes the used address. With an empty list nothing is opened and
     * nothing is thrown.
     */
    private void connectUsingConfiguration(NexusConfiguration config) throws NexusException {
        L.d("Nexus connectUsingConfiguration");

        for (Iterator<HostAddress> it = config.getHostAddresses().iterator(); it.hasNext(); ) {
            HostAddress cAddress = it.next();
            // Reset on every pass so an earlier address's failure does not block a later success.
            NexusException exception = null;
            String host = cAddress.getFqdn();
            int port = cAddress.getPort();
            try {
                // Create a TCP socket
                if (config.getSocketFactory() == null) {
                    socket = new Socket(host, port);
                } else {
                    socket = config.getSocketFactory().createSocket(host, port);
                }
                // optimize TCP buffer size, TCP 高效读取
                socket.setReceiveBufferSize(2048 * 1024);
                InetAddress inetAddress = socket.getInetAddress();
                L.d(String.format("Nexus connectUsingConfiguration, connect: %s(%s)", inetAddress.getHostName(), inetAddress.getHostAddress()));
            } catch (UnknownHostException uhe) {
                String errorMessage = "Could not connect to " + host + ":" + port;
                exception = new NexusException(errorMessage, new NexusError(NexusError.Condition.hostNotFound), uhe);
            } catch (ConnectException ce) {
                String errorMessage = "ConnectException connecting to " + host + ":" + port;
                exception = new NexusException(errorMessage, new NexusError(NexusError.Condition.connectFailed), ce);
            } catch (IOException ioe) {
                String errorMessage = "IOException connecting to " + host + ":" + port;
                exception = new NexusException(errorMessage, new NexusError(NexusError.Condition.ioError), ioe);
            } catch (Throwable e) {
                exception = new NexusException(e);
            }
            if (exception != null) {
                cAddress.onError(exception);
                if (!it.hasNext()) {
                    //最后一个链接发生error，抛出
                    throw exception;
                }
                continue;
            }
            config.setUsedHostAddress(cAddress);
            break;
        }

        // Reached only when an address succeeded or the list was empty, since a failure on the
        // last address has already thrown.
        closed = false;
    }


    /**
     * Opens the socket streams, binds the writer and reader singletons, starts them and marks the
     * connection connected. On any exception it shuts down whatever was set up (writer, reader,
     * streams, socket), ignoring each close error so the rest still runs, then rethrows.
     */
    private void initConnection() throws NexusException {
        L.d("Nexus initConnection");
        // Cleared so the failure path only shuts down a reader or writer attached during this
        // attempt.
        reader = null;
        writer = null;
        // Must run before attach, which wraps the inputStream set here.
        initReaderAndWriter();
        try {
            NexusWriter nsa = NexusWriter.getInstance();
            nsa.bindConnection(this);
            writer = nsa;
            NexusReader nsc = NexusReader.getInstance();
            nsc.attach(this);
            reader = nsc;
            // The writer is restarted before the reader starts reading.
            writer.restartWriter();
            reader.startup();
            // Indicate that we're now connected.
            connected = true;
            // notify connection listeners of the connection
            if (listenersEnabled) {
                for (ConnectionInitListener listener : BaseNexus.getAllConnections()) {
                    listener.onConnectionInit(this);
                }
            }
        } catch (Exception ex) {
            L.d("Nexus initConnection, error: " + ex);
            if (writer != null) {
                try {
                    writer.shutdown();
                } catch (Throwable t) {
                    /* ignore */
                }
                writer = null;
            }
            if (reader != null) {
                try {
                    reader.shutdown();
                } catch (Throwable t) {
                    /* ignore */
                }
                reader = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) { /* ignore */ }
                inputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignore) { /* ignore */ }
                outputStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) { /* ignore */ }
                socket = null;
            }

            // Called before authenticated is cleared so that secured picks up its current value.
            setSecured(authenticated);
            authenticated = false;
            connected = false;
            throw ex; // Everything stops.
        }
    }

    /**
     * Takes both streams from the current socket into the inherited fields; startTls calls it
     * again so they point at the TLS socket.
     */
    private void initReaderAndWriter() throws NexusException {
        L.d("Nexus initReaderAndWriter");
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException ioe) {
            throw new NexusException("NexusError establishing connection with server.", new NexusError(NexusError.Condition.ioError, "NexusError establishing connection with server."), ioe);
        }
    }

    /**
     * Checks, in order, that the SDK context exists, that the connection is up and that the packet
     * is a Packet; the first failed check decides the error code, otherwise the writer's queue
     * result is returned.
     */
    @Override
    public ConnectorExceptionCode sendPacket(MarchRouter packet) {
        if (HCSDK.INSTANCE.getSDKContext() == null) {
            return ConnectorExceptionCode.ERR_NOT_INITIALIZE;
        }
        if (!isConnected()) {
            return ConnectorExceptionCode.ERR_NOT_CONNECT;
        }
        if (!(packet instanceof Packet)) {
            return ConnectorExceptionCode.ERR_PACKET_EXCEPTION;
        }
        return writer.queuePacket((Packet) packet);
    }

    /**
     * Connects to the Nexus server using the configuration and then
     * initializes the connection.
     *
     * @throws NexusException
     */
    public void connect() throws NexusException {
        // Create the connection, all the public connect methods use this.
        connectUsingConfiguration(configuration);
        // Init the connection
        initConnection();
    }


    /**
     * Returns quietly when the reader or writer was never attached or the connection is already
     * down; otherwise closes the connection and clears secured.
     */
    public void disconnect() {
        NexusReader nRreader = reader;
        NexusWriter nsa = writer;
        if (nRreader == null || nsa == null) {
            L.d("Nexus disconnect, (connReader == null || connWriter == null)");
            return;
        }
        L.d("Nexus disconnect, disconnectWithoutPresence.");
        if (!isConnected()) {
            return;
        }
        L.d("Nexus disconnect, isConnected.");
        closeConnection();
        L.d("Nexus disconnect, shutdown.");
        secured = false;
    }

    public String getSessionId() {
        if (!isAuthenticated()) {
            return null;
        }
        return sessionId;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * True when the configured port equals 5333.
     */
    public boolean isDefaultPort() {
        return configuration.getPort() == 5333;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Shuts down the reader and writer, then closes the socket.
     */
    protected void closeConnection() {
        // Records secured from the current authentication, then clears authentication and turns
        // off init listener notification.
        setSecured(authenticated);
        authenticated = false;
        listenersEnabled = false;

        try {
            // Waits 150 ms before shutting down; an interrupt only ends the wait early.
            Thread.sleep(150);
        } catch (Exception ignore) { /* ignore */ }

        if (reader != null) {
            // The reader's shutdown notifies connectionClosed listeners unless the reader was
            // already flagged closed.
            reader.shutdown();
        }
        if (writer != null) {
            writer.shutdown();
        }
        // Set before the socket closes so the reader's failing read is treated as an expected
        // close.
        closed = true;

        try {
            socket.close();
        } catch (Throwable ioe) {
            ioe.printStackTrace();
        }

        connected = false;

        inputStream = null;
        outputStream = null;
    }


    /**
     * Wraps the current socket in a client-mode SSL socket restricted to TLSv1.2; autoClose is
     * true, so closing it also closes the plain socket. Streams are reopened on it, the handshake
     * runs, then the default HTTPS hostname verifier checks the server certificate against the
     * configured host; a mismatch closes the socket and throws SSLPeerUnverifiedException.
     */
    public void startTls() throws Exception {
        L.d("Nexus startTls");
        final Socket origSocket = socket;
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // Null arguments use the default key managers, trust managers and random source.
        context.init(null, null, null);
        SSLSocketFactory factory = context.getSocketFactory();
        socket = factory.createSocket(origSocket, configuration.getHost(), configuration.getPort(), true);
        // Set the current connection based on the TLS socket
        SSLSocket sslSocket = (SSLSocket) socket;
        sslSocket.setUseClientMode(true);
        String[] supportedTlsVersion = {"TLSv1.2"};
        sslSocket.setEnabledProtocols(supportedTlsVersion);

        initReaderAndWriter();
        sslSocket.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(configuration.getHost(), sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Server certificate does not match host " + configuration.getHost());
        }
        L.d("Nexus startTls, end.");
    }

    /**
     * Once secured is true it stays true; otherwise it takes the given value. Example: false with
     * true gives true; a later call with false leaves it true.
     */
    private void setSecured(boolean authenticated) {
        if (!secured) {
            secured = authenticated;
        }
    }

    /**
     * Synchronized so concurrent failures tear down only once: if both reader and writer are null
     * or already flagged, it returns. Otherwise it flags both, closes the connection and passes
     * the error to every ConnectionListener, isolating each listener's exception.
     */
    synchronized void onConnectionError(Throwable ex) {
        int closeCount = 0;
        if (reader == null || reader.closed) closeCount++;
        if (writer == null || writer.stopped) closeCount++;

        if (closeCount == 2) {
            return;
        }

        // Flagging the reader first makes its shutdown skip connectionClosed, so listeners only
        // get connectionClosedOnError here.
        if (reader != null) reader.closed = true;
        if (writer != null) writer.stopped = true;

        closeConnection();
        for (ConnectionListener listener : getConnectionListeners()) {
            try {
                listener.connectionClosedOnError(ex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
