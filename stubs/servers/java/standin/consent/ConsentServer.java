/*
 * Stand-in for the consent API that plugin.alpaca.AlpacaGateway talks to, on 127.0.0.1 only. Under
 * the base http://127.0.0.1:PORT/consent/ it answers the requests as the app builds them:
 *   POST api/v1/oauth/v1/token       multipart form, grant_type=client_credentials, Basic auth (any
 *                                    client id and secret are accepted; none is checked or shown):
 *                                    issues a new bearer token
 *   POST api/v1/consents             JSON consent with a bearer token from above: stored, and sent
 *                                    back as a one-element array with its consentId
 *   POST api/v1/purposes/{id}        JSON verbiage ({"locale","version","statement"}): stored
 *   GET  api/v1/purposes/{id}?locale=xx  {"records":[{"purposeId","verbiage"}...]} stored for that
 *                                    purpose and locale
 * Start: java standin.consent.ConsentServer [port] (or -Dstandin.consent.port; 0 = a free port), then
 * run the app with -Dcom.sec.mobileprint.alpaca.url=http://127.0.0.1:PORT/consent/
 * Each consent received is printed as a line "ConsentServer: consent ..." on standard output.
 */
package standin.consent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConsentServer {
    private static final String BASE = "/consent/";
    private static final Pattern GRANT_TYPE =
            Pattern.compile("name=\"grant_type\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)");

    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final List<JSONObject> consents = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> purposes = Collections.synchronizedList(new ArrayList<JSONObject>());
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.consent.port", "0"));
        ConsentServer consentServer = new ConsentServer();
        consentServer.start(port);
        System.out.println("ConsentServer: listening; run the app with -Dcom.sec.mobileprint.alpaca.url="
                + consentServer.baseUrl());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the app, ending with a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    /** The consents received so far, in order, each with the consentId it was given. */
    public List<JSONObject> consents() {
        synchronized (consents) {
            return new ArrayList<>(consents);
        }
    }

    /** Stores a purpose statement, as a POST to api/v1/purposes/{id} does. */
    public void putPurpose(String purposeId, JSONObject verbiage) throws JSONException {
        purposes.add(new JSONObject().put("purposeId", purposeId).put("verbiage", verbiage));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(BASE.length());
            String method = exchange.getRequestMethod();
            String body = read(exchange.getRequestBody());
            if (method.equals("POST") && path.equals("api/v1/oauth/v1/token")) {
                token(exchange, body);
            } else if (!isAuthorized(exchange)) {
                reply(exchange, 401, new JSONObject().put("error", "invalid_token").toString());
            } else if (method.equals("POST") && path.equals("api/v1/consents")) {
                JSONObject consent = new JSONObject(body);
                consent.put("consentId", UUID.randomUUID().toString());
                consents.add(consent);
                System.out.println("ConsentServer: consent " + consent);
                reply(exchange, 201, new JSONArray().put(consent).toString());
            } else if (path.startsWith("api/v1/purposes/") && method.equals("POST")) {
                putPurpose(path.substring("api/v1/purposes/".length()), new JSONObject(body));
                reply(exchange, 201, body);
            } else if (path.startsWith("api/v1/purposes/") && method.equals("GET")) {
                reply(exchange, 200, new JSONObject().put("records",
                        purposes(path.substring("api/v1/purposes/".length()), query(exchange.getRequestURI(), "locale")))
                        .toString());
            } else {
                reply(exchange, 404, new JSONObject().put("error", "not_found").toString());
            }
        } catch (JSONException e) {
            reply(exchange, 400, "{\"error\":\"invalid_request\"}");
        }
    }

    /** A client-credentials grant with Basic authentication gets a new token. */
    private void token(HttpExchange exchange, String body) throws IOException, JSONException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher grant = GRANT_TYPE.matcher(body);
        if (authorization == null || !authorization.startsWith("Basic ")) {
            reply(exchange, 401, new JSONObject().put("error", "invalid_client").toString());
        } else if (!grant.find() || !grant.group(1).equals("client_credentials")) {
            reply(exchange, 400, new JSONObject().put("error", "unsupported_grant_type").toString());
        } else {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            System.out.println("ConsentServer: token issued");
            reply(exchange, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer")
                    .put("expires_in", 3600).toString());
        }
    }

    private boolean isAuthorized(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ")
                && tokens.contains(authorization.substring("Bearer ".length()));
    }

    private JSONArray purposes(String purposeId, String locale) throws JSONException {
        JSONArray records = new JSONArray();
        synchronized (purposes) {
            for (JSONObject purpose : purposes) {
                if (purpose.getString("purposeId").equals(purposeId)
                        && (locale == null || locale.equals(purpose.getJSONObject("verbiage").optString("locale", locale)))) {
                    records.put(purpose);
                }
            }
        }
        return records;
    }

    private static String query(URI uri, String name) throws IOException {
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
