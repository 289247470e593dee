/*
 * Turns a received DNS datagram into a DnsPacket. parse reads the header counts, then the
 * question, answer, authority and additional sections in wire order. readRecords decodes each
 * record's data by type, and readName follows compressed names. The cursor, the byte array and the
 * end limit are fields shared by these methods, so one instance parses one datagram at a time.
 * Every read is checked against the end, so a short or broken packet raises DnsException instead
 * of reading beyond the datagram's bytes.
 */
package org.calnolin.discoveryservice.parsers;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Parses the bytes of a received DNS (mDNS) datagram into a DnsPacket, following compressed
 * names (RFC 1035 section 4.1.4).
 */
public class DnsParser {
    private byte[] data;
    /**
     * An exclusive limit, offset plus length; the backing array may be longer than the datagram.
     */
    private int end;
    /**
     * The next byte to read. Every helper advances it, and parse resets it for each datagram.
     */
    private int pos;

    public DnsPacket parse(DatagramPacket packet) throws DnsException {
        data = packet.getData();
        pos = packet.getOffset();
        end = packet.getOffset() + packet.getLength();
        // Compression pointers are offsets from the start of the DNS message, so the datagram's
        // offset is kept as their base.
        int base = pos;

        int id = readShort();
        int flags = readShort();
        int questionCount = readShort();
        int answerCount = readShort();
        int authorityCount = readShort();
        int additionalCount = readShort();

        String[] questions = new String[questionCount];
        for (int i = 0; i < questionCount; i++) {
            questions[i] = readName(base);
            // The question type and class are read only to move past them.
            readShort(); // type
            readShort(); // class
        }
        DnsPacket.Record[] answers = readRecords(base, answerCount);
        DnsPacket.Record[] authorities = readRecords(base, authorityCount);
        DnsPacket.Record[] additionals = readRecords(base, additionalCount);
        return new DnsPacket(id, flags, questions, answers, authorities, additionals);
    }

    private DnsPacket.Record[] readRecords(int base, int count) throws DnsException {
        ArrayList<DnsPacket.Record> records = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = readName(base);
            int type = readShort();
            readShort(); // class, with the cache-flush bit
            // The TTL is a 32-bit value read as two halves into a long, so it stays unsigned.
            long ttl = ((long) readShort() << 16) | readShort();
            int length = readShort();
            int recordEnd = pos + length;
            // Checked before decoding, so no record's data runs beyond the datagram.
            if (recordEnd > end) {
                throw new DnsException("Record data past end of packet");
            }
            DnsPacket.Record record = new DnsPacket.Record(name, type, ttl);
            switch (type) {
                case DnsPacket.TYPE_PTR:
                    record.target = readName(base);
                    break;
                case DnsPacket.TYPE_SRV:
                    readShort(); // priority
                    readShort(); // weight
                    record.port = readShort();
                    record.target = readName(base);
                    break;
                case DnsPacket.TYPE_A:
                case DnsPacket.TYPE_AAAA:
                    try {
                        // A 4-byte payload gives an IPv4 address and a 16-byte one gives IPv6. Any
                        // other length makes getByAddress throw, which is reported as a bad
                        // address record.
                        record.address = InetAddress.getByAddress(Arrays.copyOfRange(data, pos, recordEnd));
                    } catch (UnknownHostException e) {
                        throw new DnsException("Bad address record");
                    }
                    break;
                case DnsPacket.TYPE_TXT:
                    ArrayList<byte[]> strings = new ArrayList<>();
                    int p = pos;
                    while (p < recordEnd) {
                        // Each TXT string is a length byte followed by that many bytes;
                        // zero-length strings are dropped.
                        int len = data[p] & 0xff;
                        if (p + 1 + len > recordEnd) {
                            throw new DnsException("Bad TXT record");
                        }
                        if (len > 0) {
                            strings.add(Arrays.copyOfRange(data, p + 1, p + 1 + len));
                        }
                        p += 1 + len;
                    }
                    record.text = strings.toArray(new byte[0][]);
                    break;
                default:
                    break;
            }
            // Moves to the record's declared end whatever was read, so unknown types are skipped
            // and the next record starts at the right byte.
            pos = recordEnd;
            records.add(record);
        }
        return records.toArray(new DnsPacket.Record[0]);
    }

    private int readShort() throws DnsException {
        if (pos + 2 > end) {
            throw new DnsException("Truncated packet");
        }
        // A big-endian unsigned 16-bit value, from 0 to 65535.
        int value = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
        pos += 2;
        return value;
    }

    /**
     * Reads a name at pos and leaves pos after it. A pointer is followed without moving pos past
     * its two bytes; a chain of more than 64 pointers is taken as a loop.
     */
    private String readName(int base) throws DnsException {
        StringBuilder name = new StringBuilder();
        int p = pos;
        // The position just after the first pointer. Later pointers don't change it, because the
        // name in the byte stream ends there.
        int after = -1;
        int jumps = 0;
        while (true) {
            if (p >= end) {
                throw new DnsException("Name past end of packet");
            }
            int len = data[p] & 0xff;
            // When the top two bits are set, the byte starts a pointer: its low 6 bits and the
            // next byte form a 14-bit offset. For example, bytes C0 0C point to offset 12 from
            // base.
            if ((len & 0xc0) == 0xc0) {
                if (p + 1 >= end || ++jumps > 64) {
                    throw new DnsException("Bad name pointer");
                }
                if (after < 0) {
                    after = p + 2;
                }
                p = base + (((len & 0x3f) << 8) | (data[p + 1] & 0xff));
                continue;
            }
            if (len == 0) {
                p++;
                break;
            }
            if (p + 1 + len > end) {
                throw new DnsException("Label past end of packet");
            }
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(data, p + 1, len, java.nio.charset.StandardCharsets.UTF_8));
            p += 1 + len;
        }
        pos = after >= 0 ? after : p;
        return name.toString();
    }
}
