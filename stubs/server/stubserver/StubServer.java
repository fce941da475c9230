package stubserver;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.module.ModuleDescriptor.Version;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import stubserver.Store.Call;
import stubserver.Store.External;
import stubserver.Store.Group;
import stubserver.Store.History;
import stubserver.Store.Meeting;
import stubserver.Store.Message;
import stubserver.Store.Session;
import stubserver.Store.StoredFile;
import stubserver.Store.User;

/**
 * Stand-in of the app's own server, which can't be had. It serves HTTPS and WSS on port 443 of
 * localhost with the self-signed certificate kept in localhost.p12 (the JVM must trust it, see
 * README): the REST API of the app's Retrofit interfaces (it.brivario.meet.api), the presence
 * WebSocket /ws/mastermeet/v1, the uploaded chat files, the /passwd/ pages and plain meeting pages.
 * Pushes go to the users' registered device tokens through FirebaseMessaging.deliver, the push
 * stand-in of stubs/. Everything is held in memory (Store), seeded from seed.json; the paths are
 * relative to the project directory, where builds and tests run.
 */
public final class StubServer {

    public static final String URL = "https://localhost";

    private static final String DIR = "stubs/server/";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final String API = "/mastermeet/api/";
    private static final Set<String> PRESENCES = new HashSet<>(List.of("available", "away", "busy", "dnd", "brb",
            "offline", "in_a_call", "in_a_conference", "in_a_meeting"));
    /** MockWebServer logs each request at INFO: the app's heartbeat alone would flood the output. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    /** System property holding how to stop the running server, seen by every class loader. */
    private static final String RUNNING = "stubserver.running";

    private static StubServer instance;

    private final MockWebServer server = new MockWebServer();
    private final Set<WebSocket> sockets = Collections.synchronizedSet(new LinkedHashSet<>());
    private final List<Push> pushes = new CopyOnWriteArrayList<>();
    private Store store;

    /** A push the server sent, and whether the push stand-in took it. */
    public static final class Push {
        public final String token;
        public final Map<String, String> data;
        public final String title;
        public final String body;
        public final boolean delivered;

        Push(String token, Map<String, String> data, String title, String body, boolean delivered) {
            this.token = token;
            this.data = Collections.unmodifiableMap(data);
            this.title = title;
            this.body = body;
            this.delivered = delivered;
        }
    }

    /**
     * Starts the server once per JVM and returns it. A server started by another class loader
     * (another Robolectric sandbox) is stopped first, so that pushes reach the app that runs now.
     */
    public static synchronized StubServer start() {
        if (instance == null) {
            Object running = System.getProperties().get(RUNNING);
            if (running instanceof Runnable) {
                ((Runnable) running).run();
            }
            try {
                instance = new StubServer();
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("Unable to start the stand-in server on port 443", e);
            }
            System.getProperties().put(RUNNING, (Runnable) instance::stop);
        }
        return instance;
    }

    private StubServer() throws IOException, GeneralSecurityException {
        LOG.setLevel(Level.WARNING);
        store = new Store(Paths.get(DIR + "seed.json"));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "localhost.p12")) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        // Robolectric installs Conscrypt as the first security provider; the JDK's own TLS then
        // fails to start (its EC setup goes through Conscrypt), so Conscrypt serves when present.
        SSLContext tls = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), false);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // MockWebServer keeps every request for takeRequest; drop it, nothing reads them.
                server.takeRequest(0, TimeUnit.SECONDS);
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("localhost"), 443);
    }

    /** Drops every change: the store is seeded again, sessions and pushes are forgotten. */
    public synchronized void reset() {
        try {
            store = new Store(Paths.get(DIR + "seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pushes.clear();
        broadcast(full());
    }

    public void stop() {
        synchronized (StubServer.class) {
            synchronized (sockets) {
                for (WebSocket socket : sockets) {
                    socket.close(1001, "server stopped");
                }
            }
            try {
                server.shutdown();
            } catch (IOException ignored) {
                // Shut down anyway; a connection thread may outlive it a few seconds.
            }
            if (instance == this) {
                instance = null;
                System.getProperties().remove(RUNNING);
            }
        }
    }

    /** Every push sent since the start or the last reset, oldest first. */
    public List<Push> pushes() {
        return Collections.unmodifiableList(pushes);
    }

    /** Changes one of the server's settings (seed.json "settings") until the next reset. */
    public synchronized void setting(String name, String value) {
        store.settings.addProperty(name, value);
    }

    /** The push tokens that the user's devices registered. */
    public synchronized Set<String> devices(String username) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(store.user(username).devices.keySet()));
    }

    /** When each of the user's devices was last heard from: login, registration or heartbeat. */
    public synchronized Map<String, Instant> lastSeen(String username) {
        return new HashMap<>(store.user(username).lastSeen);
    }

    /**
     * A call from caller to callee, as the SIP side would start it: the callee's devices get the
     * audio_call or video_call push, and both users' phone states change. Returns the call id.
     */
    public synchronized String call(String caller, String callee, boolean video) {
        Call call = new Call();
        call.id = UUID.randomUUID().toString();
        call.caller = store.user(caller);
        call.callee = store.user(callee);
        call.video = video;
        call.start = Instant.now();
        store.calls.put(call.id, call);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", video ? "video_call" : "audio_call");
        data.put("id", call.id);
        data.put("call_to_answer", call.caller.extension);
        data.put("contact_id", call.caller.contactId());
        data.put("color", call.caller.color);
        data.put("origin", "internal");
        data.put("title", call.caller.fullName);
        data.put("body", call.caller.extension);
        data.put("timestamp", Store.iso(call.start));
        data.put("device_type", "mobile");
        push(call.callee, data, null, null, null);
        JsonArray changes = new JsonArray();
        changes.add(change("add", Store.state("busy"), "busy_users", call.caller.contactId()));
        changes.add(change("add", Store.state("ringing"), "busy_users", call.callee.contactId()));
        broadcast(changes(changes));
        return call.id;
    }

    /** The caller gives up a call that is still ringing: the callee missed it. */
    public synchronized void hangUp(String callId) {
        Call call = store.calls.get(callId);
        if (call != null) {
            endCall(call, "missed", "hangup", null);
        }
    }

    // ------------------------------------------------------------------------------- routing

    /** One request, with the path parameters of the route it matched. */
    private static final class Request {
        final RecordedRequest raw;
        final String path;
        final byte[] body;
        String[] params;
        Session session;
        JsonObject json;

        Request(RecordedRequest raw) {
            this.raw = raw;
            String target = raw.getPath() == null ? "/" : raw.getPath();
            this.path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            this.body = raw.getBody().readByteArray();
        }

        String base() {
            String host = raw.getHeader("Host");
            return "https://" + (host == null ? "localhost" : host);
        }

        String query(String name) {
            return raw.getRequestUrl() == null ? null : raw.getRequestUrl().queryParameter(name);
        }

        int query(String name, int fallback) {
            try {
                return Integer.parseInt(query(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonObject json() {
            if (json == null) {
                JsonElement element = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                json = element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        /** A field of an application/x-www-form-urlencoded body; null when absent. */
        String form(String name) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8).equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        boolean is(String method, String pattern) {
            if (!method.equals(raw.getMethod())) {
                return false;
            }
            Matcher matcher = Pattern.compile(pattern).matcher(path);
            if (!matcher.matches()) {
                return false;
            }
            params = new String[matcher.groupCount()];
            for (int i = 0; i < params.length; i++) {
                params[i] = URLDecoder.decode(matcher.group(i + 1), StandardCharsets.UTF_8);
            }
            return true;
        }

        boolean api(String method, String pattern) {
            return is(method, API + pattern);
        }
    }

    private synchronized MockResponse handle(RecordedRequest raw) {
        Request r = new Request(raw);
        try {
            if (r.is("GET", "/ws/mastermeet/v1/?") && "websocket".equalsIgnoreCase(raw.getHeader("Upgrade"))) {
                return new MockResponse().withWebSocketUpgrade(presenceListener);
            }
            if (!r.path.startsWith(API)) {
                return site(r);
            }
            if (r.api("GET", "get_server_settings/v2/")) {
                return json(200, store.settings);
            }
            if (r.api("POST", "api-token-auth/v(\\d+)/([^/]+)/")) {
                return login(r);
            }
            String header = raw.getHeader("Authorization");
            r.session = header != null && header.startsWith("Bearer ") ? store.sessions.get(header.substring(7)) : null;
            if (r.session == null) {
                return error(401, "Authentication credentials were not provided or are not valid.");
            }
            MockResponse response = device(r);
            if (response == null) {
                response = contacts(r);
            }
            if (response == null) {
                response = chat(r);
            }
            if (response == null) {
                response = meetings(r);
            }
            return response != null ? response : error(404, "Not found.");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return error(400, String.valueOf(e.getMessage()));
        }
    }

    // ---------------------------------------------------------------------- login and devices

    /**
     * 426 for an app older than the settings' min_app_version (the app_version of its device), 501
     * for a login API version above the settings' api_version.
     */
    private MockResponse login(Request r) {
        JsonObject body = r.json();
        String appVersion = Store.string(body.getAsJsonObject("device"), "app_version");
        if (appVersion != null && Version.parse(appVersion).compareTo(Version.parse(Store.string(store.settings, "min_app_version"))) < 0) {
            return error(426, "This version of the app is no longer supported: please upgrade it.");
        }
        if (Integer.parseInt(r.params[0]) > store.settings.get("api_version").getAsInt()) {
            return error(501, "This server does not implement this version of the login API.");
        }
        User user = null;
        switch (r.params[1]) {
            case "default":
                String username = Store.string(body, "username");
                String password = Store.string(body, "password");
                if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                    return error(400, "Username and password are required.");
                }
                for (User u : store.users) {
                    if (u.username.equalsIgnoreCase(username) && u.password.equals(password)) {
                        user = u;
                    }
                }
                break;
            case "microsoft":
                JsonObject config = provider("microsoft");
                String token = Store.string(body, "oauth2_token");
                if (config == null) {
                    return error(404, "No such sign-in provider.");
                }
                if (token == null || token.isEmpty()) {
                    return error(400, "The Microsoft token is required.");
                }
                JsonObject claims = claims(token);
                if (claims != null && Store.string(config.getAsJsonObject("config"), "client_id").equals(Store.string(claims, "aud"))) {
                    for (User u : store.users) {
                        if (u.microsoft != null && u.microsoft.equalsIgnoreCase(Store.string(claims, "preferred_username"))) {
                            user = u;
                        }
                    }
                }
                break;
            default:
                return error(404, "No such sign-in provider.");
        }
        if (user == null) {
            return error(401, "Unable to log in with the given credentials.");
        }
        return json(200, auth(user, register(user, body.getAsJsonObject("device"))));
    }

    private JsonObject provider(String type) {
        for (JsonElement provider : store.settings.getAsJsonArray("auth_providers")) {
            if (type.equals(Store.string(provider.getAsJsonObject(), "type"))) {
                return provider.getAsJsonObject();
            }
        }
        return null;
    }

    /** The payload of a JWT (header.payload.signature, base64url); null when it is none. */
    private static JsonObject claims(String token) {
        String[] parts = token.split("\\.");
        try {
            JsonElement payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return payload.isJsonObject() ? payload.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A new session of user on the device; the login and device answers (AuthResponse). */
    private JsonObject auth(User user, String device) {
        Session session = new Session();
        session.user = user;
        session.device = device;
        String token = UUID.randomUUID().toString();
        store.sessions.put(token, session);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("user", store.userJson(user));
        if (user.can("call_audio")) {
            o.add("sip_config", store.sipConfig(user));
        }
        return o;
    }

    /** Registers the device's push token for user (a device has one user); returns the token. */
    private String register(User user, JsonObject device) {
        String token = Store.string(device, "registration_id");
        if (token != null) {
            for (User u : store.users) {
                u.devices.remove(token);
            }
            user.devices.put(token, device);
            user.lastSeen.put(token, Instant.now());
        }
        return token;
    }

    private MockResponse device(Request r) {
        User user = r.session.user;
        if (r.api("POST", "device/v4/")) {
            String token = Store.string(r.json(), "registration_id");
            if (r.session.device != null && !r.session.device.equals(token)) {
                user.devices.remove(r.session.device);
            }
            return json(200, auth(user, register(user, r.json())));
        }
        if (r.api("DELETE", "device/v4/")) {
            user.devices.remove(r.session.device);
            store.sessions.values().removeIf(s -> s == r.session
                    || s.user == user && s.device != null && s.device.equals(r.session.device));
            return empty();
        }
        if (r.api("PATCH", "device/status/v1/")) {
            if (r.session.device != null && user.devices.containsKey(r.session.device)) {
                user.lastSeen.put(r.session.device, Instant.now());
            }
            return empty();
        }
        if (r.api("PATCH", "presence/v1/")) {
            String status = r.form("status");
            if (!Boolean.TRUE.equals(user.presenceManage)) {
                return error(403, "This user can't set a presence.");
            }
            if (status == null || !PRESENCES.contains(status)) {
                return error(400, "Unknown presence.");
            }
            user.presence = status;
            broadcast(changes(change("set", status, "users_presence", user.contactId(), "status")));
            return empty();
        }
        if (r.api("PATCH", "status_message/v1/")) {
            if (user.presenceManage == null) {
                return error(403, "This user can't set a status message.");
            }
            user.statusMessage = r.form("message") == null ? "" : r.form("message").trim();
            broadcast(changes(change("set", user.statusMessage, "status_messages", user.contactId(), "message")));
            return empty();
        }
        if (r.api("PATCH", "call/sip/v1/([^/]+)/")) {
            Call call = store.calls.get(r.params[0]);
            String action = r.form("action");
            if (call == null) {
                return error(404, "No such call.");
            }
            if (call.callee != user) {
                return error(403, "Not a call to this user.");
            }
            switch (action == null ? "" : action) {
                case "ringing":
                    return empty();
                case "reject":
                    endCall(call, "rejected", "rejected_elsewhere", r.session.device);
                    return empty();
                case "busy":
                    endCall(call, "busy", "busy_elsewhere", r.session.device);
                    return empty();
                case "hangup":
                    endCall(call, "missed", null, null);
                    return empty();
                case "unavailable":
                    endCall(call, "unavailable", null, null);
                    return empty();
                default:
                    return error(400, "Unknown call action.");
            }
        }
        if (r.api("POST", "diagnostics/notification/v1/([^/]+)/")) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("type", "system");
            data.put("action", "check_notification");
            JsonObject o = new JsonObject();
            if (deliver(r.params[0], data, null, null)) {
                o.addProperty("details", "Notification sent.");
                return json(200, o);
            }
            o.addProperty("details", "The push service refused the device token.");
            return json(424, o);
        }
        return null;
    }

    /**
     * Ends a call that was not answered (answers go through the SIP side) into both histories and
     * idles both phones. The callee's other devices, still ringing, get the system push
     * elsewhereAction (when not null).
     */
    private void endCall(Call call, String status, String elsewhereAction, String device) {
        store.endCall(call, status, 0);
        if (elsewhereAction != null) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("type", "system");
            data.put("action", elsewhereAction);
            push(call.callee, data, null, null, device);
        }
        JsonArray changes = new JsonArray();
        changes.add(change("del", Store.state("busy"), "busy_users", call.caller.contactId()));
        changes.add(change("del", Store.state("ringing"), "busy_users", call.callee.contactId()));
        broadcast(changes(changes));
    }

    // ------------------------------------------------------------------------------- contacts

    private MockResponse contacts(Request r) {
        User user = r.session.user;
        if (r.api("GET", "contact/v4/")) {
            String type = r.query("type");
            String search = r.query("search");
            List<JsonObject> items = new ArrayList<>();
            if ("internal".equals(type)) {
                List<User> users = new ArrayList<>(store.users);
                users.sort(Comparator.comparing(u -> u.fullName));
                for (User u : users) {
                    if (u != user && !u.can("guest") && matches(search, u.fullName, u.subtitle, u.extension)) {
                        items.add(store.contactJson(u, user));
                    }
                }
            } else if ("external".equals(type)) {
                List<External> contacts = new ArrayList<>(user.contacts);
                contacts.sort(Comparator.comparing(x -> x.title));
                for (External x : contacts) {
                    if (matches(search, x.title, x.subtitle, x.number)) {
                        items.add(store.contactJson(x, user));
                    }
                }
            } else if ("favourite".equals(type)) {
                for (String id : user.favourites) {
                    JsonObject contact = contact(id, user);
                    if (contact != null && matches(search, Store.string(contact, "title"), Store.string(contact, "subtitle"))) {
                        items.add(contact);
                    }
                }
            } else {
                return error(400, "type is one of favourite, internal, external.");
            }
            return json(200, page(items, r, 50));
        }
        if (r.api("POST", "contact/v4/favourite/")) {
            String id = r.form("id");
            if (contact(id, user) == null) {
                return error(404, "No such contact.");
            }
            if (!user.favourites.contains(id)) {
                user.favourites.add(id);
            }
            return json(200, contact(id, user));
        }
        if (r.api("DELETE", "contact/v4/favourite/([^/]+)/")) {
            if (contact(r.params[0], user) == null) {
                return error(404, "No such contact.");
            }
            user.favourites.remove(r.params[0]);
            return json(200, contact(r.params[0], user));
        }
        if (r.api("PATCH", "contact/v4/favourite/([^/]+)/")) {
            if (!"move".equals(r.form("action"))) {
                return error(400, "Unknown action.");
            }
            if (!user.favourites.remove(r.params[0])) {
                return error(404, "Not a favourite.");
            }
            int position = Integer.parseInt(r.form("position"));
            user.favourites.add(Math.max(0, Math.min(position, user.favourites.size())), r.params[0]);
            return empty();
        }
        if (r.api("GET", "contact/v4/([^/]+)/")) {
            JsonObject contact = contact(r.params[0], user);
            return contact != null ? json(200, contact) : error(404, "No such contact.");
        }
        if (r.api("GET", "history/v4/")) {
            List<History> rows = new ArrayList<>(store.history.getOrDefault(user, List.of()));
            rows.sort(Comparator.comparing((History h) -> h.start).thenComparing(h -> h.itemId).reversed());
            List<JsonObject> items = new ArrayList<>();
            for (History h : rows) {
                items.add(store.historyJson(h, user));
            }
            return json(200, page(items, r, 40));
        }
        return null;
    }

    /** A company user, or an entry of viewer's own address book, by contact id; else null. */
    private JsonObject contact(String id, User viewer) {
        User u = store.userByContact(id);
        if (u != null) {
            return store.contactJson(u, viewer);
        }
        for (External x : viewer.contacts) {
            if (x.id.equals(id)) {
                return store.contactJson(x, viewer);
            }
        }
        return null;
    }

    // ----------------------------------------------------------------------------------- chat

    private MockResponse chat(Request r) {
        User user = r.session.user;
        if (r.api("GET", "contactgroup/v3/")) {
            List<Group> groups = new ArrayList<>();
            for (Group g : store.groups) {
                if (g.members.contains(user) && matches(r.query("search"), Store.string(store.groupJson(g, user), "name"))) {
                    groups.add(g);
                }
            }
            groups.sort(Comparator.comparing(this::lastActivity).reversed());
            List<JsonObject> items = new ArrayList<>();
            for (Group g : groups) {
                JsonObject row = new JsonObject();
                row.addProperty("id", g.id);
                row.addProperty("item_id", g.itemId);
                row.add("group", store.groupJson(g, user));
                Message latest = null;
                int unread = 0;
                for (Message m : store.messages) {
                    if (m.group == g) {
                        latest = m;
                        unread += m.owner != user && !m.read.containsKey(user) ? 1 : 0;
                    }
                }
                row.add("latest_message", latest == null ? null : store.messageJson(latest, user));
                row.addProperty("new_messages", unread);
                items.add(row);
            }
            return json(200, page(items, r, 30));
        }
        if (r.api("POST", "group/v1/")) {
            return createGroup(r);
        }
        if (r.api("PUT", "group/v1/([^/]+)/")) {
            return updateGroup(r);
        }
        Matcher path = Pattern.compile(API + "(group/v1|group/videochat/v1|message/v4|message/status/v4)/([^/]+)/(?:([^/]+)/)?")
                .matcher(r.path);
        if (!path.matches()) {
            return null;
        }
        Group group = null;
        for (Group g : store.groups) {
            if (g.id.equals(path.group(2)) && g.members.contains(user)) {
                group = g;
            }
        }
        if (group == null) {
            return error(404, "No such group.");
        }
        Message message = null;
        if (path.group(3) != null) {
            for (Message m : store.messages) {
                if (m.group == group && m.id.equals(path.group(3))) {
                    message = m;
                }
            }
            if (message == null) {
                return error(404, "No such message.");
            }
        }
        if (r.api("GET", "group/v1/[^/]+/")) {
            return json(200, store.groupJson(group, user));
        }
        if (r.api("GET", "group/videochat/v1/[^/]+/")) {
            JsonObject o = new JsonObject();
            o.addProperty("join_url", r.base() + "/videochat/" + group.id + "/");
            return json(200, o);
        }
        if (r.api("GET", "message/v4/[^/]+/")) {
            JsonObject page = messages(group, r);
            // Loading a chat (its first page, no search) reads the others' messages in it.
            if (r.query("cursor") == null && r.query("search") == null) {
                markStatus(user, othersMessages(group, user, null), "read");
            }
            return json(200, page);
        }
        if (r.api("GET", "message/v4/[^/]+/[^/]+/")) {
            return json(200, store.messageJson(message, user));
        }
        if (r.api("POST", "message/v4/[^/]+/")) {
            return createMessage(group, r);
        }
        if (r.api("PUT", "message/status/v4/[^/]+/(?:[^/]+/)?")) {
            String status = Store.string(r.json(), "message_status");
            if (!"read".equals(status) && !"received".equals(status)) {
                return error(400, "message_status is read or received.");
            }
            markStatus(user, othersMessages(group, user, message), status);
            return empty();
        }
        if (r.api("GET", "message/status/v4/[^/]+/[^/]+/")) {
            return json(200, messageInfo(message));
        }
        return null;
    }

    private Instant lastActivity(Group g) {
        Instant last = g.created;
        for (Message m : store.messages) {
            if (m.group == g && m.created.isAfter(last)) {
                last = m.created;
            }
        }
        return last;
    }

    /** Members of a group body's "participants" (by contact id), besides the requester. */
    private List<User> participants(JsonObject body, User requester) {
        List<User> users = new ArrayList<>();
        if (body.has("participants") && body.get("participants").isJsonArray()) {
            for (JsonElement p : body.getAsJsonArray("participants")) {
                User u = store.userByContact(Store.string(p.getAsJsonObject(), "id"));
                if (u == null) {
                    throw new IllegalArgumentException("Unknown participant " + p);
                }
                if (u != requester && !users.contains(u)) {
                    users.add(u);
                }
            }
        }
        return users;
    }

    private MockResponse createGroup(Request r) {
        User user = r.session.user;
        if (!user.can("chat")) {
            return error(403, "This user can't chat.");
        }
        JsonObject body = r.json();
        List<User> others = participants(body, user);
        String type = Store.string(body, "type");
        if ("single".equals(type)) {
            if (others.size() != 1) {
                return error(400, "A single group has one participant.");
            }
            for (Group g : store.groups) {
                if ("single".equals(g.type) && g.members.contains(user) && g.members.contains(others.get(0))) {
                    return json(200, store.groupJson(g, user));
                }
            }
        } else if (!"multi".equals(type) || others.isEmpty()) {
            return error(400, "A group is single or multi, with participants.");
        }
        Group g = store.newGroup(type, user, Instant.now());
        g.members.addAll(others);
        g.name = Store.string(body, "name");
        g.description = Store.string(body, "description");
        g.color = "#607D8B";
        if ("multi".equals(type) && (g.name == null || g.name.trim().isEmpty())) {
            List<String> names = new ArrayList<>();
            for (User m : g.members) {
                names.add(m.fullName.split(" ")[0]);
            }
            g.name = String.join(", ", names);
        }
        pushGroup(g, g.members, user);
        return json(201, store.groupJson(g, user));
    }

    private MockResponse updateGroup(Request r) {
        User user = r.session.user;
        Group g = null;
        for (Group candidate : store.groups) {
            if (candidate.id.equals(r.params[0]) && candidate.members.contains(user)) {
                g = candidate;
            }
        }
        if (g == null) {
            return error(404, "No such group.");
        }
        if (!"multi".equals(g.type)) {
            return error(400, "Only a multi group is changed.");
        }
        if (g.owner != user) {
            return error(403, "Only the owner changes a group.");
        }
        JsonObject body = r.json();
        Set<User> told = new LinkedHashSet<>(g.members);
        if (body.has("name") && Store.string(body, "name") != null) {
            g.name = Store.string(body, "name");
        }
        if (body.has("description")) {
            g.description = Store.string(body, "description");
        }
        if (body.has("participants")) {
            List<User> others = participants(body, g.owner);
            g.members.retainAll(List.of(g.owner));
            g.members.addAll(others);
        }
        told.addAll(g.members);
        pushGroup(g, told, user);
        return json(200, store.groupJson(g, user));
    }

    private void pushGroup(Group g, Iterable<User> members, User author) {
        for (User m : members) {
            if (m != author) {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("type", "group");
                data.put("id", g.id);
                push(m, data, null, null, null);
            }
        }
    }

    /** Newest first; the cursor is the item id below which the next page starts. */
    private JsonObject messages(Group group, Request r) {
        String search = r.query("search");
        List<Message> found = new ArrayList<>();
        for (Message m : store.messages) {
            if (m.group == group && (search == null || "message".equals(m.type) && matches(search, m.content))) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong((Message m) -> m.itemId).reversed());
        int size = Math.max(1, r.query("page_size", 50));
        long cursor = r.query("cursor") == null ? Long.MAX_VALUE : Long.parseLong(r.query("cursor"));
        JsonArray results = new JsonArray();
        int remaining = 0;
        long last = 0;
        for (Message m : found) {
            if (m.itemId < cursor) {
                if (results.size() < size) {
                    results.add(store.messageJson(m, r.session.user));
                    last = m.itemId;
                } else {
                    remaining++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("total_pages", Math.max(1, (found.size() + size - 1) / size));
        o.addProperty("cursor", remaining > 0 ? Long.toString(last) : null);
        return o;
    }

    private MockResponse createMessage(Group group, Request r) {
        User user = r.session.user;
        if (!user.can("chat")) {
            return error(403, "This user can't chat.");
        }
        String contentType = r.raw.getHeader("Content-Type");
        Map<String, Part> parts = contentType != null && contentType.startsWith("multipart/")
                ? multipart(r.body, contentType) : null;
        JsonObject body = parts == null ? r.json()
                : parts.containsKey("message") ? JsonParser.parseString(parts.get("message").text()).getAsJsonObject() : new JsonObject();
        String id = Store.string(body, "id") != null ? Store.string(body, "id") : UUID.randomUUID().toString();
        for (Message m : store.messages) {
            if (m.group == group && m.id.equals(id)) {
                return json(200, store.messageJson(m, user));
            }
        }
        Message message = new Message();
        message.id = id;
        message.group = group;
        message.owner = user;
        message.created = Instant.now();
        message.parentId = Store.string(body, "parent_id");
        message.encoding = Store.string(body, "encoding");
        message.properties = body.has("properties") && body.get("properties").isJsonObject()
                ? body.getAsJsonObject("properties") : null;
        message.type = Store.string(body, "type") != null ? Store.string(body, "type") : "message";
        if (parts == null) {
            message.content = Store.string(body, "content");
            message.mime = Store.string(body, "mime") != null ? Store.string(body, "mime") : "text/plain";
            if (message.content == null || message.content.trim().isEmpty()) {
                return error(400, "A text message has content.");
            }
            message.size = message.content.getBytes(StandardCharsets.UTF_8).length;
        } else {
            Part file = parts.get("file");
            if (file == null) {
                return error(400, "The file part is missing.");
            }
            if ("image_message".equals(message.type) && !user.can("chat_images")) {
                return error(403, "This user can't send images.");
            }
            StoredFile stored = new StoredFile();
            stored.mime = Store.string(body, "mime") != null ? Store.string(body, "mime") : file.contentType;
            stored.bytes = file.bytes;
            String key = UUID.randomUUID().toString();
            store.files.put(key, stored);
            message.mime = stored.mime;
            message.size = file.bytes.length;
            message.content = r.base() + "/media/" + key + "/"
                    + URLEncoder.encode(file.filename == null ? "file" : file.filename, StandardCharsets.UTF_8).replace("+", "%20");
            if (message.properties != null && message.properties.has("preview") && message.properties.get("preview").isJsonObject()) {
                message.properties.getAsJsonObject("preview").addProperty("uri", message.content);
            }
        }
        store.addMessage(message);
        for (User m : group.members) {
            if (m != user) {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("type", "message");
                data.put("id", group.id);
                data.put("message", store.messageJson(message, m).toString());
                data.put("title", "single".equals(group.type) ? user.fullName : group.name);
                push(m, data, null, null, null);
            }
        }
        return json(201, store.messageJson(message, user));
    }

    /** The messages of others than user in the group: all of them, or only the given one. */
    private List<Message> othersMessages(Group group, User user, Message message) {
        List<Message> targets = new ArrayList<>();
        for (Message m : store.messages) {
            if (m.group == group && m.owner != user && (message == null || m == message)) {
                targets.add(m);
            }
        }
        return targets;
    }

    /**
     * Marks the messages read (and so received) or received by user, and tells each owner which
     * of their messages now show another status icon.
     */
    private void markStatus(User user, List<Message> targets, String status) {
        Instant now = Instant.now();
        Map<User, Map<String, List<String>>> changed = new LinkedHashMap<>();
        for (Message m : targets) {
            String before = Store.statusIcon(m);
            m.received.putIfAbsent(user, now);
            if ("read".equals(status)) {
                m.read.putIfAbsent(user, now);
            }
            String after = Store.statusIcon(m);
            if (!after.equals(before)) {
                changed.computeIfAbsent(m.owner, k -> new LinkedHashMap<>())
                        .computeIfAbsent(after, k -> new ArrayList<>()).add(m.id);
            }
        }
        for (Map.Entry<User, Map<String, List<String>>> owner : changed.entrySet()) {
            for (Map.Entry<String, List<String>> icon : owner.getValue().entrySet()) {
                JsonArray ids = new JsonArray();
                icon.getValue().forEach(ids::add);
                Map<String, String> data = new LinkedHashMap<>();
                data.put("type", "message_status_update");
                data.put("action", "by_message");
                data.put("group_id", targets.get(0).group.id);
                data.put("status", icon.getKey());
                data.put("messages_ids", ids.toString());
                data.put("date", Store.iso(now));
                push(owner.getKey(), data, null, null, null);
            }
        }
    }

    /** For a multi group the members by state (MessageInfoMultiResponse), else the dates. */
    private JsonObject messageInfo(Message message) {
        JsonObject o = new JsonObject();
        if ("multi".equals(message.group.type)) {
            JsonArray read = new JsonArray();
            JsonArray received = new JsonArray();
            JsonArray unavailable = new JsonArray();
            for (User m : message.group.members) {
                if (m != message.owner) {
                    JsonObject row = new JsonObject();
                    row.addProperty("title", m.fullName);
                    row.addProperty("image", "");
                    row.addProperty("label_text", Store.initials(m.fullName));
                    row.addProperty("label_color", m.color);
                    row.addProperty("read", Store.iso(message.read.get(m)));
                    row.addProperty("received", Store.iso(message.received.get(m)));
                    (message.read.containsKey(m) ? read : message.received.containsKey(m) ? received : unavailable).add(row);
                }
            }
            o.add("read", read);
            o.add("received", received);
            o.add("unavailable", unavailable);
        } else {
            User other = Store.other(message.group, message.owner);
            o.addProperty("read", Store.iso(message.read.get(other)));
            o.addProperty("received", Store.iso(message.received.get(other)));
        }
        return o;
    }

    // ------------------------------------------------------------------------------- meetings

    private MockResponse meetings(Request r) {
        User user = r.session.user;
        if (r.api("GET", "invitation/v5/")) {
            String type = r.query("type");
            Instant now = Instant.now();
            List<Meeting> found = new ArrayList<>();
            for (Meeting m : store.meetings) {
                boolean mine = m.owner == user || m.participants.contains(user) && !m.refused.contains(user);
                boolean kind = "open".equals(type) ? !m.closed && m.end.isAfter(now)
                        : !"rec".equals(type) || !m.recordings.isEmpty();
                if (mine && kind && matches(r.query("search"), m.title, m.description)) {
                    found.add(m);
                }
            }
            found.sort(Comparator.comparing(m -> m.start));
            if (!"open".equals(type)) {
                Collections.reverse(found);
            }
            List<JsonObject> items = new ArrayList<>();
            for (Meeting m : found) {
                items.add(store.meetingJson(m, user, r.base()));
            }
            return json(200, page(items, r, 25));
        }
        if (r.api("POST", "invitation/v5/")) {
            if (!user.can("meeting_manage")) {
                return error(403, "This user can't create meetings.");
            }
            Meeting m = new Meeting();
            m.roomId = UUID.randomUUID().toString();
            m.itemId = store.next();
            m.owner = user;
            m.color = "#009688";
            MockResponse invalid = editMeeting(m, r.json(), true);
            if (invalid != null) {
                return invalid;
            }
            store.meetings.add(m);
            pushMeeting(m, m.participants, m.title, user.fullName + " invites you to a meeting");
            return json(201, store.meetingJson(m, user, r.base()));
        }
        if (!r.api("GET", "invitation/v5/([^/]+)/") && !r.api("PUT", "invitation/v5/([^/]+)/")
                && !r.api("PATCH", "invitation/v5/([^/]+)/") && !r.api("PATCH", "room/v2/([^/]+)/")) {
            return null;
        }
        Meeting m = store.meeting(r.params[0]);
        if (m == null) {
            return error(404, "No such meeting.");
        }
        // Anyone signed in who has the room id sees the meeting: that is how shared links work.
        if (r.api("GET", "invitation/v5/[^/]+/")) {
            return json(200, store.meetingJson(m, user, r.base()));
        }
        if (r.api("PATCH", "room/v2/[^/]+/")) {
            if (!"create".equals(r.form("action"))) {
                return error(400, "Unknown room action.");
            }
            if (m.closed) {
                return error(403, "The meeting is closed.");
            }
            store.history.computeIfAbsent(user, k -> new ArrayList<>()).removeIf(h -> h.meeting == m);
            History h = new History();
            h.type = "conference";
            h.meeting = m;
            h.status = "answered";
            h.callType = m.owner == user ? "placed" : "received";
            h.video = true;
            h.start = Instant.now();
            store.addHistory(user, h);
            return empty();
        }
        if (m.owner != user && !"refuse".equals(r.form("action"))) {
            return error(403, "Only the owner changes a meeting.");
        }
        if (r.api("PUT", "invitation/v5/[^/]+/")) {
            Set<User> told = new LinkedHashSet<>(m.participants);
            MockResponse invalid = editMeeting(m, r.json(), false);
            if (invalid != null) {
                return invalid;
            }
            told.addAll(m.participants);
            pushMeeting(m, told, m.title, user.fullName + " changed the meeting");
            return json(200, store.meetingJson(m, user, r.base()));
        }
        switch (String.valueOf(r.form("action"))) {
            case "open":
            case "close":
                m.closed = "close".equals(r.form("action"));
                pushMeeting(m, m.participants, m.title, user.fullName + (m.closed ? " closed the meeting" : " opened the meeting"));
                return empty();
            case "refuse":
                if (!m.participants.contains(user) || m.owner == user) {
                    return error(403, "Only a participant refuses a meeting.");
                }
                m.refused.add(user);
                pushMeeting(m, List.of(m.owner), null, null);
                return empty();
            default:
                return error(400, "Unknown meeting action.");
        }
    }

    /**
     * Takes the fields of an Invitation body (all of them on create); an error response, and no
     * change, when they don't make a meeting.
     */
    private MockResponse editMeeting(Meeting m, JsonObject body, boolean create) {
        String title = create || body.has("title") ? Store.string(body, "title") : m.title;
        Instant start = Store.parseDate(Store.string(body, "start_time"));
        start = start != null ? start : create ? Instant.now() : m.start;
        Instant end = Store.parseDate(Store.string(body, "end_time"));
        end = end != null ? end : create ? start.plus(Duration.ofHours(1)) : m.end;
        if (title == null || title.trim().isEmpty()) {
            return error(400, "A meeting has a title.");
        }
        if (!end.isAfter(start)) {
            return error(400, "A meeting ends after it starts.");
        }
        List<User> participants = create || body.has("participants") ? participants(body, m.owner) : m.participants;
        m.title = title.trim();
        m.start = start;
        m.end = end;
        if (create || body.has("description")) {
            m.description = Store.string(body, "description");
        }
        if (body.has("webinar")) {
            m.webinar = body.get("webinar").getAsBoolean();
        }
        if (participants != m.participants) {
            m.participants.clear();
            m.participants.addAll(participants);
            m.refused.retainAll(participants);
        }
        return null;
    }

    private void pushMeeting(Meeting m, Iterable<User> users, String title, String body) {
        for (User u : users) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("type", "invitation");
            data.put("id", m.roomId);
            push(u, data, title, body, null);
        }
    }

    // ------------------------------------------------------------------------ pages and files

    private MockResponse site(Request r) {
        if (r.is("GET", "/media/([^/]+)/[^/]*")) {
            StoredFile file = store.files.get(r.params[0]);
            if (file == null) {
                return error(404, "No such file.");
            }
            return new MockResponse().setHeader("Content-Type", file.mime).setBody(new Buffer().write(file.bytes));
        }
        if (r.is("GET", "/passwd/?")) {
            return html(200, "Password", PASSWORD_PAGE);
        }
        if (r.is("POST", "/passwd/recover/?")) {
            String username = r.form("username") == null ? "" : r.form("username").trim();
            store.recoveries.add(username);
            return html(200, "Password", "<p>The request to reset the password of " + escape(username)
                    + " has been recorded.</p>" + CLOSE_BUTTON);
        }
        if (r.is("POST", "/passwd/change/?")) {
            Session session = store.sessions.get(String.valueOf(r.form("token")));
            String password = r.form("new_password");
            if (session == null || !session.user.password.equals(r.form("old_password"))) {
                return html(401, "Password", "<p>The current password is wrong.</p>" + CLOSE_BUTTON);
            }
            if (password == null || password.isEmpty() || !password.equals(r.form("new_password_again"))) {
                return html(400, "Password", "<p>The new passwords are empty or differ.</p>" + CLOSE_BUTTON);
            }
            session.user.password = password;
            return html(200, "Password", "<p>The password has been changed.</p>" + CLOSE_BUTTON);
        }
        Meeting meeting = null;
        if (r.is("GET", "/room/([^/]+)/") || r.is("GET", "/recording/([^/]+)/\\d+/")) {
            meeting = store.meeting(r.params[0]);
        } else if (r.is("GET", "/meet/?") && r.query("meetingID") != null) {
            meeting = store.meeting(r.query("meetingID").split("@")[0]);
        }
        if (meeting != null) {
            return html(200, meeting.title, "<h1>" + escape(meeting.title) + "</h1><p>"
                    + (r.path.startsWith("/recording/") ? "Recording" : "Meeting room") + "</p>" + LEAVE_BUTTON);
        }
        if (r.is("GET", "/videochat/([^/]+)/")) {
            for (Group g : store.groups) {
                if (g.id.equals(r.params[0])) {
                    return html(200, "Video chat", "<h1>Video chat</h1>" + LEAVE_BUTTON);
                }
            }
        }
        return error(404, "Not found.");
    }

    private static final String CLOSE_BUTTON = "<button onclick=\"window.Android &amp;&amp;"
            + " Android.receiveMessage('PASS_RECOVERY_CLOSED')\">Close</button>";
    private static final String LEAVE_BUTTON = "<button onclick=\"window.Android &amp;&amp; Android.goBack()\">Leave</button>";
    /** The page reads what to show from its URL's fragment: #/recover:... or #/change:...&token=... */
    private static final String PASSWORD_PAGE = ""
            + "<form id=\"recover\" method=\"post\" action=\"/passwd/recover/\" hidden>"
            + "<p>Forgot your password? Enter your username.</p>"
            + "<input name=\"username\" placeholder=\"Username\"> <button>Send</button></form>"
            + "<form id=\"change\" method=\"post\" action=\"/passwd/change/\" hidden><input type=\"hidden\" name=\"token\">"
            + "<p><input type=\"password\" name=\"old_password\" placeholder=\"Current password\"></p>"
            + "<p><input type=\"password\" name=\"new_password\" placeholder=\"New password\"></p>"
            + "<p><input type=\"password\" name=\"new_password_again\" placeholder=\"New password again\"></p>"
            + "<button>Change</button></form>"
            + "<script>var h = location.hash.replace(/^#\\/?/, ''), page = h.split(':')[0];"
            + "var args = new URLSearchParams(h.substring(page.length + 1));"
            + "var form = document.getElementById(page == 'change' ? 'change' : 'recover'); form.hidden = false;"
            + "form.elements.token && (form.elements.token.value = args.get('token'));</script>";

    private static MockResponse html(int code, String title, String content) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
                        + " content=\"width=device-width\"><title>" + escape(title) + "</title></head><body>"
                        + content + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String filename, contentType;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) {
            throw new IllegalArgumentException("No multipart boundary.");
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length + 2;
            int end = indexOf(body, delimiter, from);
            if (end < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, headersEnd + 4, end - 2);
            Matcher name = Pattern.compile("(?i)content-disposition:.*?\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            part.filename = filename.find() ? filename.group(1) : null;
            part.contentType = type.find() ? type.group(1).trim() : "application/octet-stream";
            if (name.find()) {
                parts.put(name.group(1), part);
            }
            start = end;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ----------------------------------------------------------------------- pushes, websocket

    private void push(User to, Map<String, String> data, String title, String body, String exceptDevice) {
        for (String token : new ArrayList<>(to.devices.keySet())) {
            if (!token.equals(exceptDevice)) {
                deliver(token, data, title, body);
            }
        }
    }

    private boolean deliver(String token, Map<String, String> data, String title, String body) {
        boolean delivered = FirebaseMessaging.deliver(token, data, title, body);
        pushes.add(new Push(token, data, title, body, delivered));
        return delivered;
    }

    private final WebSocketListener presenceListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (StubServer.this) {
                sockets.add(socket);
                socket.send(full());
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            sockets.remove(socket);
            socket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            sockets.remove(socket);
        }
    };

    private String full() {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", "full");
        frame.add("status", store.presenceStatus());
        return frame.toString();
    }

    private static String changes(JsonElement changes) {
        JsonArray array;
        if (changes.isJsonArray()) {
            array = changes.getAsJsonArray();
        } else {
            array = new JsonArray();
            array.add(changes);
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("type", "changes");
        frame.add("changes", array);
        return frame.toString();
    }

    /** A change as model/WsChange reads it: "add"/"del" carry an object, "set" a string. */
    private static JsonObject change(String type, Object value, String... keys) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        JsonArray array = new JsonArray();
        for (String key : keys) {
            array.add(key);
        }
        o.add("keys", array);
        if (value instanceof JsonElement) {
            o.add("value", (JsonElement) value);
        } else {
            o.addProperty("value", (String) value);
        }
        return o;
    }

    private void broadcast(String frame) {
        synchronized (sockets) {
            for (WebSocket socket : sockets) {
                socket.send(frame);
            }
        }
    }

    // ---------------------------------------------------------------------------- responses

    private static boolean matches(String search, String... fields) {
        if (search == null || search.trim().isEmpty()) {
            return true;
        }
        for (String field : fields) {
            if (field != null && field.toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** One page of a page-numbered list (ListResponse), pages counted from 1. */
    private static JsonObject page(List<JsonObject> items, Request r, int defaultSize) {
        int size = Math.max(1, r.query("page_size", defaultSize));
        int page = Math.max(1, r.query("page", 1));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            results.add(items.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("total_pages", Math.max(1, (items.size() + size - 1) / size));
        o.addProperty("total_results", items.size());
        return o;
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static MockResponse error(int code, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", detail);
        return json(code, o);
    }

    private static MockResponse empty() {
        return new MockResponse().setResponseCode(204);
    }
}
