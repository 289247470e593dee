/*
 * Stand-in for the IPP side of a network printer, on 127.0.0.1 only: an IPP/HTTP endpoint (any
 * path, e.g. ipp://127.0.0.1:PORT/ipp/print) answering Get-Printer-Attributes from a config,
 * Print-Job (each document is kept as it came, in outDir/ipp-job-N.pdf or .prn; a job asking for sides
 * the printer lacks is refused with client-error-attributes-or-values-not-supported), Get-Job-Attributes,
 * Cancel-Job and Validate-Job. Config keys (shared with DevicePrinter): name, model, media (comma
 * list of PWG media names), duplex, color (true/false), state (idle|processing|stopped), fail (empty,
 * or a reason: each job then ends aborted with that reason), user and password (with a password, Print-Job asks
 * for HTTP Digest authentication, RFC 2617 without qop), finishings, qualities and number-up (comma lists of the
 * IPP enums or numbers it offers as finishings-supported, print-quality-supported and number-up-supported). A stopped
 * printer keeps its jobs pending. Each job's attributes are kept as it sent them (ticket).
 * With ipps=true it also answers over TLS on the same port, as printers serve ipps on 631 (a connection
 * that opens with a TLS handshake goes to its ipps side; listed in printer-uri-supported), with a
 * self-signed certificate that keytool makes at each start. With policy-sides (a sides keyword) its
 * print policy requires those sides: Validate-Job of a job asking others is answered
 * successful-ok-attributes-ignored-or-substituted with the required sides.
 * The config is read on every request (ipps at start), so a test may change it while the printer runs.
 */
package standin.printer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class IppPrinter {
    private static final int TAG_INTEGER = 0x21, TAG_BOOLEAN = 0x22, TAG_ENUM = 0x23, TAG_RANGE = 0x33,
            TAG_TEXT = 0x41, TAG_NAME = 0x42, TAG_KEYWORD = 0x44, TAG_URI = 0x45, TAG_CHARSET = 0x47,
            TAG_LANGUAGE = 0x48, TAG_MIME = 0x49;
    private static final String REALM = "printer";
    private static final int JOB_PENDING = 3, JOB_CANCELED = 7, JOB_ABORTED = 8, JOB_COMPLETED = 9;

    private final Properties config;
    private final File outDir;
    /** job-id -> {state, reason (keyword), message} */
    private final Map<Integer, String[]> jobs = new HashMap<>();
    /** job-id -> the job attributes of its Print-Job, each as text (enums and integers in decimal, values comma-joined) */
    private final Map<Integer, Map<String, String>> tickets = new HashMap<>();
    private final String nonce = UUID.randomUUID().toString().replace("-", "");
    private HttpServer server;
    private HttpsServer secure;
    private ServerSocket front;
    private int port;

    public IppPrinter(Properties config, File outDir) {
        this.config = config;
        this.outDir = outDir;
    }

    public int start(int port) {
        try {
            outDir.mkdirs();
            boolean ipps = Boolean.parseBoolean(get("ipps", "false"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), ipps ? 0 : port), 16);
            server.createContext("/", this::handle);
            server.start();
            this.port = server.getAddress().getPort();
            if (ipps) {
                secure = startSecure();
                front = new ServerSocket();
                front.setReuseAddress(true);
                front.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
                this.port = front.getLocalPort();
                ServerSocket socket = front;
                int plain = server.getAddress().getPort(), tls = secure.getAddress().getPort();
                new Thread(() -> relay(socket, plain, tls)).start();
            }
            return this.port;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ipps side: TLS with a new self-signed certificate (keytool's EC key pair for 127.0.0.1). */
    private HttpsServer startSecure() throws IOException, GeneralSecurityException, InterruptedException {
        File store = File.createTempFile("ipps", ".p12");
        store.delete();
        String password = UUID.randomUUID().toString();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "printer",
                "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-validity", "365", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", password).redirectErrorStream(true).start();
        keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password.toCharArray());
        } finally {
            store.delete();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 16);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
        return https;
    }

    /** Hands each connection on the printer's port to its ipp or ipps side, by the first byte it sends. */
    private static void relay(ServerSocket socket, int plain, int tls) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> pipe(client, plain, tls)).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static void pipe(Socket client, int plain, int tls) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0) {
                return;
            }
            try (Socket side = new Socket(InetAddress.getByName("127.0.0.1"), first == 0x16 ? tls : plain)) {
                side.getOutputStream().write(first);
                new Thread(() -> {
                    try {
                        in.transferTo(side.getOutputStream());
                    } catch (IOException closed) {
                        // the connection ended
                    }
                }).start();
                side.getInputStream().transferTo(c.getOutputStream());
            }
        } catch (IOException closed) {
            // the connection ended
        }
    }

    /** Whether it answers over TLS too. */
    public boolean secure() {
        return secure != null;
    }

    /** The job attributes a job was sent with, or null for no such job. */
    public Map<String, String> ticket(int jobId) {
        synchronized (jobs) {
            return tickets.get(jobId);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (secure != null) {
            secure.stop(0);
            secure = null;
            try {
                front.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private String get(String key, String def) {
        String value = config.getProperty(key);
        return value == null || value.trim().isEmpty() ? def : value.trim();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] response;
        try (InputStream body = exchange.getRequestBody()) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            DataInputStream in = new DataInputStream(new BufferedInputStream(body));
            in.mark(4);
            in.readUnsignedShort();
            if (in.readUnsignedShort() == 0x0002 && !authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                in.transferTo(OutputStream.nullOutputStream());
                exchange.getResponseHeaders().set("WWW-Authenticate", "Digest realm=\"" + REALM + "\", nonce=\"" + nonce + "\"");
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            in.reset();
            response = answer(in);
        } catch (IOException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/ipp");
        exchange.sendResponseHeaders(200, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    /** Reads one IPP request (operation attributes, then the document) and builds the reply. */
    private byte[] answer(DataInputStream in) throws IOException {
        // The request's version is copied into the reply and never checked. An IPP printer instead
        // answers a version it does not support with server-error-version-not-supported.
        int version = in.readUnsignedShort();
        int operation = in.readUnsignedShort();
        int requestId = in.readInt();
        Map<String, byte[]> attributes = new HashMap<>();
        Map<String, String> ticket = new HashMap<>();
        String name = null;
        int group = 0;
        for (int tag = in.readUnsignedByte(); tag != 0x03; tag = in.readUnsignedByte()) {
            if (tag < 0x10) {
                group = tag;
                continue;
            }
            byte[] n = new byte[in.readUnsignedShort()];
            in.readFully(n);
            byte[] value = new byte[in.readUnsignedShort()];
            in.readFully(value);
            if (n.length > 0) {
                name = new String(n, StandardCharsets.UTF_8);
                attributes.putIfAbsent(name, value);
            }
            if (group == 0x02 && name != null) {
                String text = (tag == TAG_INTEGER || tag == TAG_ENUM) && value.length == 4
                        ? String.valueOf(new DataInputStream(new ByteArrayInputStream(value)).readInt())
                        : new String(value, StandardCharsets.UTF_8);
                ticket.merge(name, text, (a, b) -> a + "," + b);
            }
        }
        Reply reply = new Reply(version, requestId);
        switch (operation) {
            case 0x000B: // Get-Printer-Attributes
                reply.status(0);
                // Every printer attribute is sent whatever the request's requested-attributes
                // names. An IPP printer returns only the attributes requested, or all of them only
                // when asked for "all".
                printerAttributes(reply);
                break;
            case 0x0004: // Validate-Job
                String policy = get("policy-sides", "");
                byte[] sides = attributes.get("sides");
                // Validate-Job checks only the policy sides. It does not check whether the printer
                // supports those sides or the document format, so a job that Print-Job would
                // refuse can still validate here.
                if (!policy.isEmpty() && (sides == null || !policy.equals(new String(sides, StandardCharsets.UTF_8)))) {
                    reply.status(0x0001).message("print policy").group(0x05).string(TAG_KEYWORD, "sides", policy);
                } else {
                    reply.status(0);
                }
                break;
            case 0x0002: // Print-Job
                printJob(reply, attributes, ticket, in);
                break;
            case 0x0009: // Get-Job-Attributes
            case 0x0008: // Cancel-Job
                String[] job = job(attributes);
                if (job == null) {
                    reply.status(0x0406).message("no such job");
                } else if (operation == 0x0008 && Integer.parseInt(job[0]) >= JOB_CANCELED) {
                    reply.status(0x0404).message("job already ended");
                } else {
                    if (operation == 0x0008) {
                        synchronized (jobs) {
                            job[0] = String.valueOf(JOB_CANCELED);
                            job[1] = "job-canceled-by-user";
                        }
                    }
                    reply.status(0);
                    // Get-Job-Attributes returns only job-state, job-state-reasons and any
                    // message, whatever is requested. An IPP printer also reports attributes such
                    // as job-id and job-uri for a job.
                    jobAttributes(reply, job);
                }
                break;
            default:
                reply.status(0x0501).message("operation not supported");
                break;
        }
        return reply.end();
    }

    private String[] job(Map<String, byte[]> attributes) {
        byte[] id = attributes.get("job-id");
        if (id == null || id.length != 4) {
            return null;
        }
        synchronized (jobs) {
            return jobs.get(((id[0] & 0xff) << 24) | ((id[1] & 0xff) << 16) | ((id[2] & 0xff) << 8) | (id[3] & 0xff));
        }
    }

    private void printJob(Reply reply, Map<String, byte[]> attributes, Map<String, String> ticket, InputStream document) throws IOException {
        byte[] sides = attributes.get("sides");
        if (sides != null && !sidesSupported().contains(new String(sides, StandardCharsets.UTF_8))) {
            reply.status(0x040B).message("sides not supported")
                    .group(0x05).string(TAG_KEYWORD, "sides", new String(sides, StandardCharsets.UTF_8));
            return;
        }
        byte[] format = attributes.get("document-format");
        // Any document-format is accepted. Anything other than PDF is stored as .prn, even a
        // format missing from document-format-supported, which an IPP printer refuses with
        // client-error-document-format-not-supported.
        boolean pdf = format != null && "application/pdf".equals(new String(format, StandardCharsets.UTF_8));
        String[] job;
        int id;
        synchronized (jobs) {
            id = jobs.size() + 1;
            job = new String[]{String.valueOf(JOB_PENDING), "none", ""};
            jobs.put(id, job);
            tickets.put(id, ticket);
        }
        try (OutputStream out = new FileOutputStream(new File(outDir, "ipp-job-" + id + (pdf ? ".pdf" : ".prn")))) {
            byte[] buffer = new byte[8192];
            for (int read; (read = document.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
        String fail = get("fail", "");
        synchronized (jobs) {
            if (!fail.isEmpty()) {
                job[0] = String.valueOf(JOB_ABORTED);
                job[1] = fail;
                job[2] = fail;
            } else if (!"stopped".equals(get("state", "idle"))) {
                job[0] = String.valueOf(JOB_COMPLETED);
                job[1] = "job-completed-successfully";
            } else {
                job[1] = "printer-stopped";
            }
        }
        reply.status(0);
        jobAttributes(reply, job);
        reply.group(0x02).integer(TAG_INTEGER, "job-id", id)
                .string(TAG_URI, "job-uri", "ipp://127.0.0.1:" + port + "/jobs/" + id);
    }

    private void jobAttributes(Reply reply, String[] job) {
        synchronized (jobs) {
            reply.group(0x02).integer(TAG_ENUM, "job-state", Integer.parseInt(job[0]))
                    .string(TAG_KEYWORD, "job-state-reasons", job[1]);
            if (!job[2].isEmpty()) {
                reply.string(TAG_TEXT, "job-state-message", job[2]);
            }
        }
    }

    private void printerAttributes(Reply reply) {
        String name = get("name", "Stand-in Printer");
        String model = get("model", "Stand-in IPP Printer");
        String state = get("state", "idle");
        List<String> media = new ArrayList<>();
        for (String m : get("media", "iso_a4_210x297mm").split(",")) {
            if (!m.trim().isEmpty()) {
                media.add(m.trim());
            }
        }
        boolean color = Boolean.parseBoolean(get("color", "false"));
        int[] qualities = enums("qualities", "4");
        reply.group(0x04)
                .strings(TAG_URI, "printer-uri-supported", secure == null ? new String[]{"ipp://127.0.0.1:" + port + "/ipp/print"}
                        : new String[]{"ipp://127.0.0.1:" + port + "/ipp/print", "ipps://127.0.0.1:" + port + "/ipp/print"})
                .strings(TAG_KEYWORD, "uri-security-supported", secure == null ? new String[]{"none"} : new String[]{"none", "tls"})
                .string(TAG_KEYWORD, "uri-authentication-supported", get("password", "").isEmpty() ? "none" : "digest")
                .string(TAG_NAME, "printer-name", name)
                .string(TAG_TEXT, "printer-make-and-model", model)
                .string(TAG_URI, "printer-uuid", "urn:uuid:" + UUID.nameUUIDFromBytes((name + "/" + model).getBytes(StandardCharsets.UTF_8)))
                .integer(TAG_ENUM, "printer-state", "stopped".equals(state) ? 5 : "processing".equals(state) ? 4 : 3)
                .string(TAG_KEYWORD, "printer-state-reasons", "stopped".equals(state) ? "paused" : "none")
                .bool("printer-is-accepting-jobs", true)
                .strings(TAG_KEYWORD, "ipp-versions-supported", "1.1", "2.0")
                .integers(TAG_ENUM, "operations-supported", 0x0002, 0x0004, 0x0008, 0x0009, 0x000B)
                .string(TAG_CHARSET, "charset-configured", "utf-8")
                .string(TAG_CHARSET, "charset-supported", "utf-8")
                .string(TAG_LANGUAGE, "natural-language-configured", "en")
                .string(TAG_LANGUAGE, "generated-natural-language-supported", "en")
                .strings(TAG_MIME, "document-format-supported", "application/pdf", "application/octet-stream")
                .string(TAG_MIME, "document-format-default", "application/octet-stream")
                .strings(TAG_KEYWORD, "media-supported", media.toArray(new String[0]))
                .strings(TAG_KEYWORD, "media-ready", media.toArray(new String[0]))
                .string(TAG_KEYWORD, "media-default", media.isEmpty() ? "iso_a4_210x297mm" : media.get(0))
                .strings(TAG_KEYWORD, "sides-supported", sidesSupported().toArray(new String[0]))
                .string(TAG_KEYWORD, "sides-default", "one-sided")
                .bool("color-supported", color)
                .strings(TAG_KEYWORD, "print-color-mode-supported", color ? new String[]{"monochrome", "color"} : new String[]{"monochrome"})
                .string(TAG_KEYWORD, "print-color-mode-default", color ? "color" : "monochrome")
                .range("copies-supported", 1, 99)
                .integer(TAG_INTEGER, "copies-default", 1)
                .integers(TAG_ENUM, "finishings-supported", enums("finishings", "3"))
                .integer(TAG_ENUM, "finishings-default", 3)
                .integers(TAG_INTEGER, "number-up-supported", enums("number-up", "1"))
                .integer(TAG_INTEGER, "number-up-default", 1)
                .integers(TAG_ENUM, "print-quality-supported", qualities)
                .integer(TAG_ENUM, "print-quality-default", Arrays.stream(qualities).anyMatch(q -> q == 4) ? 4 : qualities[0]);
    }

    /** Whether a Digest authorization answers this printer's challenge with its user and password. */
    private boolean authorized(String authorization) {
        String password = get("password", "");
        if (password.isEmpty()) {
            return true;
        }
        if (authorization == null || !authorization.startsWith("Digest ")) {
            return false;
        }
        Map<String, String> given = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization);
        while (m.find()) {
            given.put(m.group(1), m.group(2));
        }
        String ha1 = md5(get("user", "user") + ":" + REALM + ":" + password);
        return get("user", "user").equals(given.get("username")) && nonce.equals(given.get("nonce"))
                && md5(ha1 + ":" + nonce + ":" + md5("POST:" + given.get("uri"))).equals(given.get("response"));
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private int[] enums(String key, String def) {
        return Arrays.stream(get(key, def).split(",")).map(String::trim).mapToInt(Integer::parseInt).toArray();
    }

    private List<String> sidesSupported() {
        return Boolean.parseBoolean(get("duplex", "false"))
                ? List.of("one-sided", "two-sided-long-edge", "two-sided-short-edge") : List.of("one-sided");
    }

    /** An IPP reply under construction. */
    private static final class Reply {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private final int version;
        private final int requestId;

        Reply(int version, int requestId) {
            this.version = version;
            this.requestId = requestId;
        }

        Reply status(int status) {
            short2(version);
            short2(status);
            short2(requestId >>> 16);
            short2(requestId);
            return group(0x01).string(TAG_CHARSET, "attributes-charset", "utf-8")
                    .string(TAG_LANGUAGE, "attributes-natural-language", "en");
        }

        Reply message(String message) {
            return string(TAG_TEXT, "status-message", message);
        }

        Reply group(int tag) {
            out.write(tag);
            return this;
        }

        private void short2(int v) {
            out.write(v >> 8);
            out.write(v);
        }

        private Reply value(int tag, String name, byte[] value) {
            byte[] n = name.getBytes(StandardCharsets.UTF_8);
            out.write(tag);
            short2(n.length);
            out.write(n, 0, n.length);
            short2(value.length);
            out.write(value, 0, value.length);
            return this;
        }

        Reply string(int tag, String name, String value) {
            return value(tag, name, value.getBytes(StandardCharsets.UTF_8));
        }

        Reply strings(int tag, String name, String... values) {
            for (int i = 0; i < values.length; i++) {
                string(tag, i == 0 ? name : "", values[i]);
            }
            return this;
        }

        Reply integer(int tag, String name, int v) {
            return value(tag, name, new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
        }

        Reply integers(int tag, String name, int... values) {
            for (int i = 0; i < values.length; i++) {
                integer(tag, i == 0 ? name : "", values[i]);
            }
            return this;
        }

        Reply bool(String name, boolean v) {
            return value(TAG_BOOLEAN, name, new byte[]{(byte) (v ? 1 : 0)});
        }

        Reply range(String name, int low, int high) {
            return value(TAG_RANGE, name, new byte[]{(byte) (low >> 24), (byte) (low >> 16), (byte) (low >> 8), (byte) low,
                    (byte) (high >> 24), (byte) (high >> 16), (byte) (high >> 8), (byte) high});
        }

        byte[] end() {
            out.write(0x03);
            return out.toByteArray();
        }
    }
}
