// Stand-in for the app's backend servers (api.service.example, openapi.consult-partner.example, the
// config and OSS hosts), which can't be had here. An HTTPS server (okhttp3 mockwebserver) on port
// 443 answers the app's calls in the app's envelope from state kept in memory: the starting data is
// stubs/server/data.json; writes change the state; a path it doesn't serve answers 404. The JVM
// reaches it through stubs/server/hosts (-Djdk.net.hosts.file), which also gives the address it
// listens on, and trusts its certificate through the trust store written here
// (-Djavax.net.ssl.trustStore).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class Backend {
    public static final int PORT = 443;
    private static final String DIR = System.getProperty("backend.dir", "stubs/server");
    /** JVM-wide keys: a test runner may load this class more than once, but port 443 is bound once. */
    private static final String CERTIFICATE = "backend.certificate";
    private static final String STOP = "backend.stop";
    private static Backend instance;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();
    /** The state: data.json as loaded, then changed by the calls. */
    JsonObject data;
    /** token → the signed-in lawyer's mobilePhone */
    final Map<String, String> sessions = new HashMap<>();
    /** mobilePhone → the SMS code last sent to it */
    final Map<String, String> smsCodes = new HashMap<>();
    /** account → wrong passwords in a row */
    final Map<String, Integer> wrongPasswords = new HashMap<>();
    private long lastId = 1000;

    interface Handler {
        MockResponse handle(Call call) throws Exception;
    }

    private static final class Route {
        final boolean open;
        final Handler handler;

        Route(boolean open, Handler handler) {
            this.open = open;
            this.handler = handler;
        }
    }

    private Backend() {
        load();
        LoginApi.register(this);
        ToolApi.register(this);
        ReminderApi.register(this);
        PushApi.register(this);
        HomeApi.register(this);
        OrdersApi.register(this);
        SettingsApi.register(this);
        ProfileApi.register(this);
        HonourApi.register(this);
        MessageApi.register(this);
        QuestionApi.register(this);
        PreferredApi.register(this);
        ChatApi.register(this);
        PartnerApi.register(this);
        UploadApi.register(this);
        WeexApi.register(this);
        ConfigApi.register(this);
    }

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            Properties jvm = System.getProperties();
            Object stop = jvm.get(STOP);
            if (stop instanceof Runnable) {
                ((Runnable) stop).run();
            }
            Backend backend = new Backend();
            backend.listen();
            instance = backend;
        }
        return instance;
    }

    /** Back to the starting data, with nobody signed in. */
    public synchronized void reset() {
        load();
        sessions.clear();
        smsCodes.clear();
        wrongPasswords.clear();
    }

    /** Signs the lawyer with that phone in, as a login answer would; returns the token. */
    public synchronized String signIn(String mobilePhone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, mobilePhone);
        return token;
    }

    /** How many calls it has answered. */
    public int requestCount() {
        return server.getRequestCount();
    }

    public synchronized boolean isSignedIn(String token) {
        return sessions.containsKey(token);
    }

    /** The code the stand-in last "sent" by SMS to that phone, or null. */
    public synchronized String smsCode(String mobilePhone) {
        return smsCodes.get(mobilePhone);
    }

    public synchronized JsonObject data() {
        return data;
    }

    void post(String path, Handler handler) {
        routes.put("POST " + path, new Route(false, handler));
    }

    void get(String path, Handler handler) {
        routes.put("GET " + path, new Route(false, handler));
    }

    /** A route that needs no signed-in lawyer. */
    void open(String method, String path, Handler handler) {
        routes.put(method + " " + path, new Route(true, handler));
    }

    /** A route for every path on that host (its own server, such as the object storage); needs no signed-in lawyer. */
    void host(String method, String host, Handler handler) {
        routes.put(method + " //" + host, new Route(true, handler));
    }

    /** The host the request was sent to (Host, or :authority with HTTP/2), without its port. */
    static String host(RecordedRequest request) {
        String host = request.getHeader("Host") != null ? request.getHeader("Host") : request.getHeader(":authority");
        return host == null ? null : host.replaceAll(":\\d+$", "");
    }

    synchronized long nextId() {
        return ++lastId;
    }

    JsonObject lawyer(String mobilePhone) {
        for (JsonElement e : data.getAsJsonArray("lawyers")) {
            if (e.getAsJsonObject().get("mobilePhone").getAsString().equals(mobilePhone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        Route route = routes.get(request.getMethod() + " " + path);
        if (route == null && host(request) != null) {
            route = routes.get(request.getMethod() + " //" + host(request));
        }
        if (route == null) {
            System.out.println("backend: no endpoint for " + request.getMethod() + " " + path);
            return new MockResponse().setResponseCode(404);
        }
        Call call = new Call(this, request);
        if (!route.open && call.lawyer == null) {
            return call.fail(401, "登录已失效，请重新登录").setResponseCode(401);
        }
        try {
            return route.handler.handle(call);
        } catch (Exception e) {
            e.printStackTrace();
            return call.fail(500, "服务异常: " + e);
        }
    }

    private void load() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(DIR, "data.json")), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend: can't read " + DIR + "/data.json", e);
        }
        data = (JsonObject) times(data);
    }

    private static final Pattern RELATIVE_TIME = Pattern.compile("now([+-]\\d+)([mhd])");

    /** "now+30m", "now-2d" in the data become epoch milliseconds at load time. */
    private static JsonElement times(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(times(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, times(e.getAsJsonArray().get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_TIME.matcher(e.getAsString());
            if (m.matches()) {
                long unit = m.group(2).equals("m") ? 60_000L : m.group(2).equals("h") ? 3_600_000L : 86_400_000L;
                return new JsonPrimitive(System.currentTimeMillis() + Long.parseLong(m.group(1)) * unit);
            }
        }
        return e;
    }

    private void listen() throws Exception {
        Properties jvm = System.getProperties();
        HeldCertificate certificate;
        if (jvm.get(CERTIFICATE) instanceof String) {
            certificate = HeldCertificate.decode((String) jvm.get(CERTIFICATE));
        } else {
            HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("backend stand-in");
            for (String[] line : hosts()) {
                for (int i = 1; i < line.length; i++) {
                    builder.addSubjectAlternativeName(line[i]);
                }
            }
            certificate = builder.build();
            jvm.put(CERTIFICATE, certificate.certificatePem() + certificate.privateKeyPkcs8Pem());
            trust(certificate);
        }
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return Backend.this.dispatch(request);
            }
        });
        server.start(address(), PORT);
        // The JVM's default hostname verifier refuses every name (its own HTTPS checks names
        // elsewhere); Android's checks the certificate's names, and clients that ask for the
        // default one (the OSS SDK) rely on that.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        jvm.put(STOP, (Runnable) () -> {
            try {
                server.shutdown();
            } catch (IOException ignored) {
                // already down
            }
        });
    }

    /** The hosts file's lines: address, then the names it maps there. */
    private static List<String[]> hosts() throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DIR, "hosts"))) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words.length > 1) {
                lines.add(words);
            }
        }
        return lines;
    }

    /** Where the hosts file sends the app's API host: the stand-in listens there. */
    private static InetAddress address() throws IOException {
        for (String[] line : hosts()) {
            if (Arrays.asList(line).contains("api.service.example")) {
                return InetAddress.getByName(line[0]);
            }
        }
        throw new IllegalStateException("the hosts file maps no api.service.example");
    }

    /** Writes the certificate as the one trusted entry of the JVM's trust store. */
    private static void trust(HeldCertificate certificate) throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        if (file == null) {
            file = "target/backend-trust.p12";
            System.setProperty("javax.net.ssl.trustStore", file);
            System.setProperty("javax.net.ssl.trustStorePassword", "backend");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("backend", certificate.certificate());
        Path path = Paths.get(file);
        if (path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "backend".toCharArray());
        }
    }
}
