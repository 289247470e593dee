package org.calnolin.discoveryservice.parsers;

import java.net.InetAddress;

/**
 * A parsed DNS message: its header id and flags and its four record sections.
 */
public class DnsPacket {
    public static final int TYPE_A = 1;
    public static final int TYPE_PTR = 12;
    public static final int TYPE_TXT = 16;
    public static final int TYPE_AAAA = 28;
    public static final int TYPE_SRV = 33;

    /**
     * One resource record. Only the fields of its own type are set: PTR and SRV fill target, SRV
     * fills port, A and AAAA fill address, TXT fills text.
     */
    public static class Record {
        public final String name;
        public final int type;
        public final long ttl;
        public String target;
        public int port;
        public InetAddress address;
        public byte[][] text;

        public Record(String name, int type, long ttl) {
            this.name = name;
            this.type = type;
            this.ttl = ttl;
        }
    }

    private final int id;
    private final int flags;
    private final String[] questions;
    private final Record[] answers;
    private final Record[] authorities;
    private final Record[] additionals;

    public DnsPacket(int id, int flags, String[] questions, Record[] answers, Record[] authorities,
                     Record[] additionals) {
        this.id = id;
        this.flags = flags;
        this.questions = questions;
        this.answers = answers;
        this.authorities = authorities;
        this.additionals = additionals;
    }

    public int getId() {
        return id;
    }

    public boolean isResponse() {
        return (flags & 0x8000) != 0;
    }

    public String[] getQuestions() {
        return questions;
    }

    public Record[] getAnswers() {
        return answers;
    }

    public Record[] getAuthorities() {
        return authorities;
    }

    public Record[] getAdditionals() {
        return additionals;
    }
}
