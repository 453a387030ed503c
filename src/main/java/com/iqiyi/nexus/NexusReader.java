/*
 * Reads the connection's socket on a pooled thread and splits the bytes into frames with a
 * per-byte state machine: a magic byte, two length bytes, the rest of a 12-byte header parsed into
 * a Spell, then a body that may span several reads. Each complete frame is checked against digest
 * bytes from its header, routed by business code to XMPP text, protobuf message or push handling,
 * and then handed to the connection's ArcaneListener on a separate pool. NexusConnection calls
 * attach before startup so the reader has the connection and its input stream. A reading task ends
 * when a newer startup changes readerId. Read failures are reported to the connection unless the
 * reader or the connection was already closed.
 */
package com.iqiyi.nexus;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.ArcaneListener;
import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.connector.StreamParser.Event;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通过Stream流的解析方式读取socket数据，处理TCP分片后的大包
 */
class NexusReader {

    /**
     * NexusReader 单例模式
     *
     * @return
     */
    static NexusReader getInstance() {
        // The holder's field is created when it is first touched, and the JVM's class
        // initialization makes that creation happen once even under concurrent calls.
        return SingletonHolder.instance;
    }

    /**
     * Buffered socket input.
     */
    private BufferedInputStream input;

    /**
     * The thread that will be doing all the reading.
     */
    private Future<?> readerFuture;

    /**
     * readerFuture 任务执行 是否完成， 即socket是否断开
     */
    volatile boolean closed;

    /**
     * The nexus object using for this reader.
     */
    private NexusConnection connection;

    /**
     * Updated for every byte examined while waiting for a magic byte, so it holds the time of the
     * read that delivered a frame's start; each frame copies it as its receive time.
     */
    private long lastReceiveTime;

    /**
     * Holds the hash code of the most recently submitted reader task; a readStream loop keeps
     * going only while its own code still matches.
     */
    private volatile int readerId;

    /**
     * xmpp xml string buffer
     */
    private StringBuilder xmlBuffer;

    /**
     * Decodes the body as UTF-8, logs it and passes it through handleStreamXml; the result is only
     * checked for emptiness here.
     */
    private void processXmppArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processXmppArcane bodyString: conn msg is null or body is null");
            return;
        }
        String bodyString = null;
        try {
            bodyString = new String(arcane.getBody(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        L.d("NexusReader, processXmppArcane bodyString: " + bodyString);

        String mXmlData = handleStreamXml(bodyString);

        if (TextUtils.isEmpty(mXmlData)) {
            L.d("NexusReader, processXmppArcane bodyString is null or empty string");
            return;
        }
    }

    private NexusReader() {
        L.d("NexusReader init");
    }

    /**
     * Parses the body as a QYOneMessage and enqueues it to every collector of the connection.
     * Bodies under 2000 bytes are logged in full, larger ones by length only. A parse error is
     * caught, so only that frame is dropped.
     */
    private void processQimArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processQimArcane: conn msg is null or body is null.");
            return;
        }
        try {
            ProtoPackets.QYOneMessage protoPkt = ProtoPackets.QYOneMessage.parseFrom(arcane.getBody());

            int size = arcane.getBody().length;
            if (size < 2000) {
                L.printProtoReceived(protoPkt);
            } else {
                Log.d("PROTO", "[Recv] Receive body length: " + size);
            }

            for (PacketListener listener : connection.getCollectors()) {
                listener.enqueue(protoPkt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 使用FixedThread线程池
     */
    private final ExecutorService readerPool = Executors.newFixedThreadPool(20, new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            String name = "nexus-reader-" + threadCounter.getAndIncrement();
            L.d("NexusReader newThread: " + name);
            Thread newThread = new Thread(runnable, name);
            newThread.setDaemon(true);
            return newThread;
        }
    });

    /**
     * Listener callbacks run on these three daemon threads, so a slow listener does not stall the
     * read loop.
     */
    private ExecutorService listenerPool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            String name = "nexus-reader-listener-" + threadCounter.getAndIncrement();
            Thread newThread = new Thread(runnable, name);
            newThread.setDaemon(true);
            return newThread;
        }
    });

    /**
     * NexusReader 开始任务，解析输入流
     */
    synchronized void startup() {
        L.d("NexusReader startup");
        // Cancelling with interruption is requested for the older task, and readerId also changes
        // below so its loop exits after its current read.
        if (readerFuture != null) {
            L.d("NexusReader startup, readerFuture cancel");
            readerFuture.cancel(true);
        }

        final Runnable reader = new Runnable() {
            @Override
            public void run() {
                // hashCode() here is the anonymous Runnable's own, the same value stored in
                // readerId just below, so runCode equals readerId until the next startup.
                int runCode = hashCode();
                L.d("NexusReader startup, submit runCode: " + runCode);
                readStream(runCode);
            }
        };
        readerId = reader.hashCode();
        readerFuture = readerPool.submit(reader);

    }

    /**
     * NexusReader 创建连接
     *
     * @param newConnection
     */
    NexusReader attach(NexusConnection newConnection) {
        L.d("NexusReader newConnection");
        connection = newConnection;
        input = new BufferedInputStream(connection.inputStream, 100 * 1024);
        closed = false;
        return this;
    }

    /**
     * 清除NexusReader线程
     */
    public void shutdown() {
        L.d("NexusReader shutdown");

        if (!closed) {
            for (ConnectionListener listener : connection.getConnectionListeners()) {
                try {
                    listener.connectionClosed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        closed = true;
        if (readerFuture != null) {
            L.d("NexusReader shutdown, readerFuture cancel");
            readerFuture.cancel(true);
        }

        CodeUtils.closeStream(input);
        L.d("NexusReader shutdown, closeStream done");
    }


    /**
     * Only rejects a missing body; nothing else is done with push frames here.
     */
    private void processPushArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processPushArcane: conn msg is null or body is null.");
            return;
        }
        // TODO  Push  proto deal with ...

    }

    /**
     * stream解析
     * <p/>
     * 解析状态机，从输入流读取数据, 逐个byte传入状态机处理，直到结束
     */
    private void readStream(int currentReadCode) {

        int len = 0;
        int tmpHeaderLength = 0;
        int tmpBodyLength = 0;
        Event tmpEvent = Event.VOID_BYTE;
        Spell tmpSpell = null;
        byte[] tmpBodyBytes = null;
        byte[] socketBytes = new byte[1024 * 100];
        byte[] tmpHeaderBytes = null;
        byte[] headerByte = null;
        // Captured once so a later attach does not swap the stream under a running loop.
        final BufferedInputStream currentInput = input;

        try {
            while (currentReadCode == readerId) {
                len = currentInput.read(socketBytes);

                // End of stream; converted into a SocketException after the loop.
                if (len == -1) {
                    // this will throw a SocketException
                    break;
                }

                // 从流中读取到一包数据，轮询状态机处理
                byte[] validByte = Arrays.copyOfRange(socketBytes, 0, len);
                for (int i = 0; i < len; i++) {
                    byte b = validByte[i];
                    switch (tmpEvent) {
                        case VOID_BYTE:
                            // 空字节，找一个从协议魔术数
                            lastReceiveTime = System.currentTimeMillis();
                            if (b == Mana.MAGIC) {
                                tmpEvent = Event.BUSINESS;
                            }
                            break;
                        case BUSINESS:
                            // 读取魔术数之后的两个字节，全为0则丢弃
                            if (tmpHeaderBytes == null) {
                                tmpHeaderBytes = new byte[4];
                                tmpHeaderBytes[2] = b;
                            } else {
                                tmpHeaderBytes[3] = b;
                                // The two bytes fill the low half of a big-endian int, so 0x01
                                // 0x2C gives 300. Zero drops back to scanning; any other value
                                // only signals that a header follows, since the body length used
                                // later comes from the Spell.
                                int bodyLen = ByteBuffer.wrap(tmpHeaderBytes).getInt();
                                if (bodyLen != 0) {
                                    tmpEvent = Event.HEADER;
                                } else {
                                    tmpEvent = Event.VOID_BYTE;
                                    tmpHeaderBytes = null;
                                }
                            }
                            break;
                        case HEADER:
                            // header 共12位
                            if (headerByte == null) {
                                headerByte = new byte[12];
                                headerByte[0] = Mana.MAGIC;
                                headerByte[1] = tmpHeaderBytes[2];
                                headerByte[2] = tmpHeaderBytes[3];
                                tmpHeaderBytes = null;
                                tmpHeaderLength = 3;
                            }
                            if (tmpHeaderLength < 12) {
                                headerByte[tmpHeaderLength] = b;
                                tmpHeaderLength++;
                            }

                            if (tmpHeaderLength == 12) {
                                tmpSpell = Spell.parse(headerByte);
                                int business = tmpSpell.getBusiness();
                                // Only these business codes go on to a body; business 8 has no
                                // branch in processArcane's switch and only reaches the listener
                                // callback.
                                if (business == 1
                                        || business == 2
                                        || business == 3
                                        || business == 8) {
                                    tmpEvent = Event.BODY_START;
                                } else {
                                    tmpEvent = Event.VOID_BYTE;
                                    tmpSpell = null;
                                }
                                headerByte = null;
                                tmpHeaderLength = 0;
                            }
                            break;
                        case BODY_START:
                            // The current byte is the first body byte. Example: len 1024, i 100,
                            // body 50 copies bytes 100 to 149 and sets i to 149, so the loop
                            // resumes at 150. A zero-length body sets i one back, so the same byte
                            // is scanned again as VOID_BYTE.
                            if (tmpSpell.getBodyLength() + i <= len) {
                                byte[] body = Arrays.copyOfRange(validByte, i, i + tmpSpell.getBodyLength());
                                Arcane recvArcane = new Arcane(tmpSpell, body);
                                recvArcane.setRecvBodyEnd(System.currentTimeMillis());
                                recvArcane.setRecvTime(lastReceiveTime);

                                // 发送arcane到处理函数
                                processArcane(recvArcane);

                                // 每次传递消息之后，重置tmpSpell、tmpEvent
                                i = i + tmpSpell.getBodyLength() - 1;
                                tmpEvent = Event.VOID_BYTE;
                                tmpSpell = null;
                            } else { // body 超出当前读取的数据
                                // The body runs past this read, so its available tail is stashed,
                                // its length counted, and the rest of the buffer skipped.
                                tmpBodyLength = len - i;
                                tmpBodyBytes = Arrays.copyOfRange(validByte, i, len);
                                i = len - 1;
                                tmpEvent = Event.BODY_REMAIN;
                            }
                            break;
                        case BODY_REMAIN:
                            // tmpBodyLength不够用，在当前byte[]中取剩余所需length
                            int remainBodyLen = tmpSpell.getBodyLength() - tmpBodyLength;
                            if (remainBodyLen <= len) {
                                byte[] tmpRemainBuf = Arrays.copyOfRange(validByte, i, i + remainBodyLen);

                                if (tmpBodyBytes != null) {
                                    tmpBodyBytes = HCTools.mergeByteArray(tmpBodyBytes, tmpRemainBuf);
                                    Arcane recvArcane = new Arcane(tmpSpell, tmpBodyBytes);
                                    recvArcane.setRecvBodyEnd(System.currentTimeMillis());
                                    recvArcane.setRecvTime(lastReceiveTime);
                                    processArcane(recvArcane);
                                    tmpBodyBytes = null;
                                }
                                i += remainBodyLen - 1;
                                tmpEvent = Event.VOID_BYTE;
                                tmpSpell = null;
                                tmpBodyLength = 0;
                            } else {
                                // Not enough bytes yet, so this read's bytes are counted toward
                                // the body and the state stays BODY_REMAIN for the next read.
                                int stepLen = len - i;
                                tmpBodyLength += stepLen;
                                byte[] tmpRemainBuf = Arrays.copyOfRange(validByte, i, stepLen);
                                if (tmpBodyBytes != null) {
                                    tmpBodyBytes = HCTools.mergeByteArray(tmpBodyBytes, tmpRemainBuf);
                                }
                                i = len - 1;
                                tmpEvent = Event.BODY_REMAIN;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // if we are reading -1, this is because the stream has closed
            if (len == -1) {
                L.d("NexusReader, Parser: Socket closed.");
                throw new SocketException("Socket closed.");
            }
            L.d("NexusReader, Parser: Over");
        } catch (Throwable e) {
            if (!closed && !connection.isClosed()) {
                connection.onConnectionError(e);
            }
        }
    }

    /**
     * Drops frames whose digest check fails, without any callback. Otherwise it routes by business
     * code and then always queues the ArcaneListener callback, which reads the listener at
     * dispatch time and catches its exceptions.
     */
    private void processArcane(Arcane recvArcane) {
        final Spell spell = recvArcane.getSpell();

        final byte[] body = recvArcane.getBody();
        boolean isBodyVerify = verifyBody(spell.getBodyCheck(), body);
        if (!isBodyVerify) {
            L.d("NexusReader, processArcane isBodyVerify: " + false + ", header: " + spell.toString());
            return;
        }

        int business = spell.getBusiness();
        switch (business) {
            case 1:
                processXmppArcane(recvArcane);
                break;
            case 3:
                processQimArcane(recvArcane);
                break;
            case 2:
                processPushArcane(recvArcane);
                break;
            default:
                break;
        }

        final ArcaneListener listener = connection.getArcaneListener();

        listenerPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 回调上层 listener.onArcaneReceive(arcane)
                    listener.onArcaneReceive(recvArcane);
                } catch (Exception e) {
                    L.e("NexusReader onArcaneReceive, error: " + e.getMessage());
                }
            }
        });

    }

    /**
     * A chunk with the stream opening tag starts the buffer and is returned unchanged. A features
     * chunk is appended to a non-empty buffer and the joined text is returned, clearing the
     * buffer. An error chunk is cut at its closing stream tag and its "stream:" prefixes are
     * stripped: "<stream:error><x/></stream:error></stream:stream>" becomes "<error><x/></error>".
     * Checks run in this order, so a chunk holding both the opening tag and features takes the
     * first branch.
     */
    private String handleStreamXml(String bodyString) {
        if (bodyString.contains("<stream:stream")) {
            xmlBuffer = new StringBuilder(bodyString);
        } else if (bodyString.contains("<stream:features")) {
            if (xmlBuffer != null && xmlBuffer.length() != 0) {
                xmlBuffer.append(bodyString);
                bodyString = xmlBuffer.toString();
                xmlBuffer = null;
            }
        } else if (bodyString.endsWith("</stream:error></stream:stream>")) {
            int endTagPos = bodyString.indexOf("</stream:stream>");
            if (endTagPos > 0) {
                bodyString = bodyString.substring(0, endTagPos).replace("stream:", "");
            }
        }
        return bodyString;
    }

    /**
     * Compares the given bytes with the last bytes of the body's MD5 digest; a 4-byte check
     * matches digest bytes 12 to 15. An empty check array always passes.
     */
    private boolean verifyBody(byte[] byte4, byte[] body) {
        byte[] bodyBytes = EncoderUtils.encodeMD5Byte(body);
        for (int i = 0; i < byte4.length; i++) {
            if (byte4[i] != bodyBytes[bodyBytes.length - byte4.length + i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * Reader单例
     */
    static interface SingletonHolder {
        /**
         * Interface fields are implicitly public, static and final, so this is the one shared
         * reader.
         */
        NexusReader instance = new NexusReader();
    }
}
