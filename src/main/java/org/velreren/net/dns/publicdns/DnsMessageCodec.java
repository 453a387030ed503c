/*
 * Builds DNS query packets and parses DNS responses into PublicDnsRecord arrays. buildDnsQuery
 * writes a 12-byte header with the recursion-desired flag and one question, then the encoded name,
 * the record type and class 1. parse checks the echoed transaction id and recursion flags, skips
 * the question section, then reads each answer, keeping A, CNAME and AAAA values and dropping
 * other types. Names are read label by label, and compression pointers are followed into the whole
 * response array, with a set of visited offsets to stop pointer loops. The caller must pass the
 * same id to buildDnsQuery and to parse.
 */
package org.velreren.net.dns.publicdns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.IDN;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;

import org.velreren.net.exception.PublicDnsException;
import org.velreren.net.toolbox.IOUtils;

final class DnsMessageCodec {
    private static final SecureRandom sTransactionIdRandom = new SecureRandom();

    /**
     * nextInt(1 << 16) yields 0..65535 and the cast maps the upper half to negatives, for example
     * 65535 becomes -1; parse reads the id back with readShort, so a short from here, widened to
     * int, compares equal.
     */
    static synchronized short nextTransactionId() {
        return (short) sTransactionIdRandom.nextInt(1 << 16);
    }

    static byte[] buildDnsQuery(String host, int id, int dnsType) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // id
            dos.writeShort((short) id);

            // flags - recursion desired
			dos.writeShort((short) 0x100);

			// 1 query
			dos.writeShort((short) 1);

			// 0 answer rr
			dos.writeShort((short) 0);

			// 0 authority rr
			dos.writeShort((short) 0);

			// 0 additional rr
			dos.writeShort((short) 0);

			// query
			writeDomain(baos, host);
			// The caller passes 28 for AAAA or 1 for A; the following 1 is the IN class.
			dos.writeShort(dnsType);
			dos.writeShort(1);

			dos.flush();
			return baos.toByteArray();
		}
		catch (IOException e) {
			// Writes into a ByteArrayOutputStream do not fail with IOException, so this branch is
			// treated as unreachable.
			throw new AssertionError(e);
		}
		finally {
			IOUtils.closeSilent(baos, dos);
		}
	}

    private static void writeDomain(OutputStream os, String domain) throws IOException {
		for (String element : domain.split("\\.")) {
			byte[] ace = IDN.toASCII(element).getBytes();
			os.write(ace.length);
			os.write(ace, 0, ace.length);
		}
		os.write(0);
	}

	static PublicDnsRecord[] parse(final byte[] responseData, int transactionId, String host) throws IOException {

		ByteArrayInputStream bais = new ByteArrayInputStream(responseData);
		DataInputStream dis = new DataInputStream(bais);

		// id
		short id = dis.readShort();
		if (id != transactionId) {
		    throw new PublicDnsException(host + ", the answer id " + id + " is not match " + transactionId);
        }

		// flags
		int flags = dis.readUnsignedShort();
		// Bit 7 is recursion available and bit 8 is recursion desired, echoed from the query; for
		// example, flags 0x8180 pass both checks.
		boolean recursionAvailable = (flags >> 7 & 1) == 1;
		boolean recursionDesired = (flags >> 8 & 1) == 1;
        if (!recursionAvailable || !recursionDesired) {
            throw new PublicDnsException(host + ", the dns server cant support recursion ");
        }

		// queries count
		int questionCount = dis.readUnsignedShort();

		// answers count
		int answerCount = dis.readUnsignedShort();

		// authorities count
		dis.readUnsignedShort();

		// additional records count
		dis.readUnsignedShort();

		// The question section must be consumed first, because the answer records follow it
		// directly in the stream.
		readQuestions(dis, responseData, questionCount);

		PublicDnsRecord[] records = readAnswers(dis, responseData, answerCount);

		return records;
	}

	private static PublicDnsRecord[] readAnswers(DataInputStream dis, final byte[] responseData, int count) throws IOException {
		PublicDnsRecord[] records = new PublicDnsRecord[count];

		int index = 0;
		// Exactly count records are read, but readRecord returns null for unsupported types, so
		// the array is trimmed: three answers of CNAME, A and type 16 give two records.
		for (; count-- > 0;) {
			PublicDnsRecord record = readRecord(dis, responseData);
			if (record != null) {
				records[index++] = record;
			}
		}

		return Arrays.copyOf(records, index);
	}

	private static void readQuestions(DataInputStream dis, final byte[] responseData, int count) throws IOException {

		for (; count-- > 0;) {
			readName(dis, responseData); // name
			dis.readUnsignedShort(); // type
			dis.readUnsignedShort(); // class
		}
	}

	private static PublicDnsRecord readRecord(DataInputStream dis, final byte[] responseData) throws IOException {
		readName(dis, responseData); // name

		int type = dis.readUnsignedShort(); // type
		dis.readUnsignedShort(); // class
		// The 32-bit TTL is read as two unsigned 16-bit halves and joined into a long.
		long ttl = ((long) dis.readUnsignedShort() << 16) + dis.readUnsignedShort(); // ttl
		int length = dis.readUnsignedShort(); // length

        String value = null;
		switch (type)
		{
			case 0x1: {
				// An A record is read as exactly four bytes.
				final byte[] addressBytes = new byte[4];
				dis.readFully(addressBytes);
                value = InetAddress.getByAddress(addressBytes).getHostAddress();
				break;
			}
            case 0x5: { // canonical name
                // A CNAME's data is itself a name, possibly compressed, and readName consumes
                // exactly its bytes from the stream.
                String cname = readName(dis, responseData);
                value = cname;
                break;
            }
			case 0x1c: {
				// AAAA data is read using the declared length; getByAddress accepts only 4 or 16
				// bytes and otherwise throws UnknownHostException.
				final byte[] addressBytes = new byte[length];
				dis.readFully(addressBytes);
                value = InetAddress.getByAddress(addressBytes).getHostAddress();
				break;
			}
			default: {
				// The record data is skipped byte by byte so that the stream stays aligned on the
				// next record.
				for (int i = 0; i < length; i++) {
					dis.readByte();
				}
				return null;
			}
		}

        if (value == null) {
            throw new UnknownHostException("no record");
        }
        // The last argument is the current time in seconds.
        return new PublicDnsRecord(value, type, (int) ttl, System.currentTimeMillis() / 1000L);
	}

	private static String readName(DataInputStream dis, final byte[] responseData) throws IOException {

		int b = dis.readUnsignedByte();
		// Top bits 11 mark a two-byte compression pointer holding a 14-bit offset from the message
		// start; for example, 0xC0 0x0C points to offset 12, the first name after the header.
		switch (b & 0xc0)
		{
			case 0xc0: {
				int k = ((b & 0x3f) << 8) + dis.readUnsignedByte();
				final HashSet<Integer> entryPoints = new HashSet<Integer>();
				entryPoints.add(k);
				return readName(responseData, k, entryPoints);
			}
			default: {
				// A zero length byte ends the name, and the empty result tells the caller not to
				// append a dot.
				if (b == 0) return "";
				byte[] buffer = new byte[b];
				dis.readFully(buffer);
				String label = IDN.toUnicode(new String(buffer));
				String tail = readName(dis, responseData);
				return tail.length() > 0 ? label + "." + tail : label;
			}
		}
	}

	/**
	 * This variant reads at absolute offsets in the array and does not advance the stream, because
	 * in the stream a pointer always ends the name after its two bytes.
	 */
	private static String readName(byte[] responseData, int start, HashSet<Integer> entryPoints) throws IOException {

		int b = responseData[start] & 0xff;
		switch (b & 0xc0)
		{
			case 0xc0: {
				int k = ((b & 0x3f) << 8) + (responseData[start + 1] & 0xff);
				// Only pointer targets are recorded, so revisiting a target means the pointers
				// form a loop.
				if (entryPoints.contains(k)) {
					throw new PublicDnsException("Cyclic offsets detected.");
				}
				entryPoints.add(k);
				return readName(responseData, k, entryPoints);
			}
			default: {
				if (b == 0) return "";
				String label = new String(responseData, start + 1, b);
				String tail = readName(responseData, start + 1 + b, entryPoints);
				return tail.length() > 0 ? label + "." + tail : label;
			}
		}
	}

}
