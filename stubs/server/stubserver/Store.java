package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * What the stand-in server holds, in memory: seeded from seed.json and then changed only by the
 * calls. Also turns its records into the JSON the app reads (keys as the app's model classes name
 * them), as seen by a given user.
 */
final class Store {

    /** ISO 8601 in UTC with milliseconds, e.g. "2024-05-01T10:00:00.000+00:00". */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx")
            .withZone(ZoneOffset.UTC);

    static final class User {
        int id;
        String username, password, fullName, subtitle, extension, color, microsoft, sipPassword;
        Set<String> rights = new HashSet<>();
        Boolean presenceManage;
        String presence = "available", statusMessage = "";
        final List<String> favourites = new ArrayList<>();
        final List<External> contacts = new ArrayList<>();
        /** Registered push tokens (Device.registration_id), with the device data last sent. */
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final Map<String, Instant> lastSeen = new HashMap<>();

        String contactId() {
            return "user_" + id;
        }

        boolean can(String right) {
            return rights.contains(right);
        }
    }

    /** An entry of a user's own address book. */
    static final class External {
        String id, title, subtitle, number, color;
        long itemId;
    }

    static final class Group {
        String id, type, name, description, color;
        long itemId;
        User owner;
        final List<User> members = new ArrayList<>();
        Instant created;
    }

    static final class Message {
        String id, content, mime, type, encoding, parentId;
        long itemId, size;
        Group group;
        User owner;
        JsonObject properties;
        Instant created;
        final Map<User, Instant> received = new HashMap<>();
        final Map<User, Instant> read = new HashMap<>();
    }

    static final class Meeting {
        String roomId, title, description, color;
        long itemId;
        Instant start, end;
        boolean closed, webinar = true;
        User owner;
        final List<User> participants = new ArrayList<>();
        final Set<User> refused = new HashSet<>();
        final List<String> recordings = new ArrayList<>();
    }

    static final class Call {
        String id;
        User caller, callee;
        boolean video;
        Instant start;
    }

    /** One row of a user's history: a call with another user, or a meeting room joined. */
    static final class History {
        String type, callId, roomId, status, callType;
        User other;
        Meeting meeting;
        boolean video;
        Instant start;
        long duration;
        long itemId;
    }

    static final class Session {
        User user;
        String device;
    }

    static final class StoredFile {
        String mime;
        byte[] bytes;
    }

    private long sequence;

    JsonObject settings;
    JsonObject sip;
    final List<User> users = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Meeting> meetings = new ArrayList<>();
    final Map<String, Call> calls = new HashMap<>();
    final Map<User, List<History>> history = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    /** Usernames that asked, on the /passwd/ page, for their password to be reset. */
    final List<String> recoveries = new ArrayList<>();

    Store(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        Instant now = Instant.now();
        settings = root.getAsJsonObject("settings");
        sip = root.getAsJsonObject("sip");
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = users.size() + 1;
            u.username = o.get("username").getAsString();
            u.password = o.get("password").getAsString();
            u.fullName = o.get("full_name").getAsString();
            u.subtitle = string(o, "subtitle");
            u.extension = string(o, "extension");
            u.color = string(o, "color");
            u.microsoft = string(o, "microsoft");
            u.sipPassword = UUID.randomUUID().toString();
            for (JsonElement r : o.getAsJsonArray("rights")) {
                u.rights.add(r.getAsString());
            }
            u.presenceManage = o.get("presence_manage").isJsonNull() ? null : o.get("presence_manage").getAsBoolean();
            if (o.has("presence")) {
                u.presence = o.get("presence").getAsString();
            }
            if (o.has("status_message")) {
                u.statusMessage = o.get("status_message").getAsString();
            }
            if (o.has("contacts")) {
                for (JsonElement c : o.getAsJsonArray("contacts")) {
                    External x = new External();
                    x.itemId = next();
                    x.id = "ext_" + x.itemId;
                    x.title = string(c.getAsJsonObject(), "title");
                    x.subtitle = string(c.getAsJsonObject(), "subtitle");
                    x.number = string(c.getAsJsonObject(), "number");
                    x.color = string(c.getAsJsonObject(), "color");
                    u.contacts.add(x);
                }
            }
            users.add(u);
        }
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("favourites")) {
                for (JsonElement f : o.getAsJsonArray("favourites")) {
                    user(o.get("username").getAsString()).favourites.add(user(f.getAsString()).contactId());
                }
            }
        }
        for (JsonElement e : root.getAsJsonArray("groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = newGroup(o.get("type").getAsString(), user(o.get("owner").getAsString()), now);
            g.name = string(o, "name");
            g.description = string(o, "description");
            g.color = string(o, "color");
            for (JsonElement m : o.getAsJsonArray("members")) {
                if (!g.members.contains(user(m.getAsString()))) {
                    g.members.add(user(m.getAsString()));
                }
            }
            for (JsonElement m : o.getAsJsonArray("messages")) {
                JsonObject mo = m.getAsJsonObject();
                Message message = new Message();
                message.id = UUID.randomUUID().toString();
                message.group = g;
                message.owner = user(mo.get("owner").getAsString());
                message.content = mo.get("content").getAsString();
                message.type = "message";
                message.mime = "text/plain";
                message.created = now.minus(Duration.ofMinutes(mo.get("minutes_ago").getAsLong()));
                addMessage(message);
                for (JsonElement r : mo.getAsJsonArray("read_by")) {
                    message.received.put(user(r.getAsString()), message.created);
                    message.read.put(user(r.getAsString()), message.created);
                }
            }
        }
        for (JsonElement e : root.getAsJsonArray("meetings")) {
            JsonObject o = e.getAsJsonObject();
            Meeting m = new Meeting();
            m.roomId = UUID.randomUUID().toString();
            m.itemId = next();
            m.title = string(o, "title");
            m.description = string(o, "description");
            m.color = string(o, "color");
            m.owner = user(o.get("owner").getAsString());
            m.start = now.plus(Duration.ofMinutes(o.get("start_in_minutes").getAsLong()));
            m.end = m.start.plus(Duration.ofMinutes(o.get("duration_minutes").getAsLong()));
            for (JsonElement p : o.getAsJsonArray("participants")) {
                m.participants.add(user(p.getAsString()));
            }
            for (int i = 1; i <= o.get("recordings").getAsInt(); i++) {
                m.recordings.add("/recording/" + m.roomId + "/" + i + "/");
            }
            meetings.add(m);
        }
        for (JsonElement e : root.getAsJsonArray("calls")) {
            JsonObject o = e.getAsJsonObject();
            Call call = new Call();
            call.id = UUID.randomUUID().toString();
            call.caller = user(o.get("from").getAsString());
            call.callee = user(o.get("to").getAsString());
            call.video = o.get("video").getAsBoolean();
            call.start = now.minus(Duration.ofMinutes(o.get("minutes_ago").getAsLong()));
            endCall(call, o.get("status").getAsString(), o.get("duration").getAsLong());
        }
    }

    long next() {
        return ++sequence;
    }

    User user(String username) {
        for (User u : users) {
            if (u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        throw new IllegalArgumentException("seed.json names no user " + username);
    }

    User userByContact(String contactId) {
        for (User u : users) {
            if (u.contactId().equals(contactId)) {
                return u;
            }
        }
        return null;
    }

    Group newGroup(String type, User owner, Instant created) {
        Group g = new Group();
        g.id = UUID.randomUUID().toString();
        g.itemId = next();
        g.type = type;
        g.owner = owner;
        g.members.add(owner);
        g.created = created;
        groups.add(g);
        return g;
    }

    void addMessage(Message message) {
        message.itemId = next();
        messages.add(message);
    }

    Meeting meeting(String roomId) {
        for (Meeting m : meetings) {
            if (m.roomId.equalsIgnoreCase(roomId)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Writes the finished call into both users' history: the caller's row is "not_answered" where
     * the callee's is "missed".
     */
    void endCall(Call call, String calleeStatus, long duration) {
        calls.remove(call.id);
        String callerStatus = "missed".equals(calleeStatus) ? "not_answered" : calleeStatus;
        addHistory(call.caller, call, call.callee, "placed", callerStatus, duration);
        addHistory(call.callee, call, call.caller, "received", calleeStatus, duration);
    }

    private void addHistory(User owner, Call call, User other, String callType, String status, long duration) {
        History h = new History();
        h.type = "call";
        h.callId = call.id;
        h.other = other;
        h.callType = callType;
        h.status = status;
        h.video = call.video;
        h.start = call.start;
        h.duration = duration;
        addHistory(owner, h);
    }

    void addHistory(User owner, History h) {
        h.itemId = next();
        history.computeIfAbsent(owner, k -> new ArrayList<>()).add(h);
    }

    // ---------------------------------------------------------------------------------- JSON

    static String iso(Instant instant) {
        return instant == null ? null : ISO.format(instant);
    }

    /** Reads the ISO 8601 dates the app sends, with or without offset (then UTC); null if none. */
    static Instant parseDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return OffsetDateTime.parse(text.replaceAll("([+-]\\d\\d)(\\d\\d)$", "$1:$2")).toInstant();
        } catch (DateTimeParseException e) {
            return LocalDateTime.parse(text).toInstant(ZoneOffset.UTC);
        }
    }

    static String initials(String title) {
        StringBuilder initials = new StringBuilder();
        for (String word : title == null ? new String[0] : title.trim().split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials.append(word.substring(0, 1).toUpperCase(Locale.ROOT));
            }
        }
        return initials.toString();
    }

    static String string(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("full_name", u.fullName);
        o.addProperty("contact_id", u.contactId());
        o.add("presence_manage", u.presenceManage == null ? JsonNull.INSTANCE : new JsonPrimitive(u.presenceManage));
        for (String right : new String[]{"call_audio", "call_video", "chat", "chat_images", "meeting_participate",
                "meeting_manage", "record_calls_locally", "guest"}) {
            o.addProperty(right, u.can(right));
        }
        o.addProperty("image", "");
        o.addProperty("thumbnail", "");
        return o;
    }

    JsonObject sipConfig(User u) {
        JsonObject o = sip.deepCopy();
        o.addProperty("username", u.extension);
        o.addProperty("password", u.sipPassword);
        return o;
    }

    private JsonObject appDestination(User u) {
        JsonObject d = new JsonObject();
        d.addProperty("type", "mv");
        d.addProperty("label", "app");
        d.addProperty("value", u.extension);
        d.add("capabilities", u.can("call_video") ? strings("audio", "video") : strings("audio"));
        return d;
    }

    /** A company user as a contact of viewer. */
    JsonObject contactJson(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.contactId());
        o.addProperty("item_id", u.id);
        o.addProperty("title", u.fullName);
        o.addProperty("subtitle", u.subtitle != null ? u.subtitle : u.extension);
        o.addProperty("type", "it.brivario");
        o.addProperty("type_name", "internal");
        o.addProperty("extension", u.extension);
        o.addProperty("audio", u.can("call_audio"));
        o.addProperty("video", u.can("call_video"));
        o.addProperty("chat", u.can("chat"));
        o.addProperty("conference", u.can("meeting_participate"));
        o.addProperty("favourite", viewer != null && viewer.favourites.contains(u.contactId()));
        o.addProperty("image", "");
        o.addProperty("label_text", initials(u.fullName));
        o.addProperty("label_color", u.color);
        JsonArray destinations = new JsonArray();
        if (u.extension != null) {
            destinations.add(appDestination(u));
        }
        o.add("destinations", destinations);
        return o;
    }

    JsonObject contactJson(External x, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", x.id);
        o.addProperty("item_id", x.itemId);
        o.addProperty("title", x.title);
        o.addProperty("subtitle", x.subtitle);
        o.addProperty("type", "it.brivario");
        o.addProperty("type_name", "external");
        o.addProperty("audio", false);
        o.addProperty("video", false);
        o.addProperty("chat", false);
        o.addProperty("conference", false);
        o.addProperty("favourite", viewer.favourites.contains(x.id));
        o.addProperty("image", "");
        o.addProperty("label_text", initials(x.title));
        o.addProperty("label_color", x.color);
        JsonArray destinations = new JsonArray();
        if (x.number != null) {
            JsonObject d = new JsonObject();
            d.addProperty("type", "number");
            d.addProperty("label", "work");
            d.addProperty("value", x.number);
            d.add("capabilities", strings("audio", "sms"));
            destinations.add(d);
        }
        o.add("destinations", destinations);
        return o;
    }

    /** A single group is seen under the other member's name and colours. */
    JsonObject groupJson(Group g, User viewer) {
        User other = other(g, viewer);
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("type", g.type);
        o.addProperty("name", other != null ? other.fullName : g.name);
        o.addProperty("description", g.description);
        o.add("owner", contactJson(g.owner, viewer));
        JsonArray participants = new JsonArray();
        for (User m : g.members) {
            if (m != viewer) {
                participants.add(contactJson(m, viewer));
            }
        }
        o.add("participants", participants);
        JsonObject properties = new JsonObject();
        properties.addProperty("image", "");
        properties.addProperty("thumbnail", "");
        properties.addProperty("label_text", initials(other != null ? other.fullName : g.name));
        properties.addProperty("label_color", other != null ? other.color : g.color);
        o.add("properties", properties);
        return o;
    }

    /** For a single group, the member that is not viewer; null for a multi group. */
    static User other(Group g, User viewer) {
        if (!"single".equals(g.type)) {
            return null;
        }
        for (User m : g.members) {
            if (m != viewer) {
                return m;
            }
        }
        return viewer;
    }

    /** "read" once every other member read it, "received" once every one got it, else "sent". */
    static String statusIcon(Message m) {
        boolean allRead = true;
        boolean allReceived = true;
        for (User member : m.group.members) {
            if (member != m.owner) {
                allRead &= m.read.containsKey(member);
                allReceived &= m.received.containsKey(member);
            }
        }
        return allRead ? "read" : allReceived ? "received" : "sent";
    }

    JsonObject messageJson(Message m, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("item_id", m.itemId);
        o.addProperty("content", m.content);
        o.addProperty("created", iso(m.created));
        o.addProperty("encoding", m.encoding != null ? m.encoding : "utf-8");
        o.addProperty("is_deleted", false);
        o.addProperty("is_modified", false);
        o.addProperty("mime", m.mime);
        o.add("owner", contactJson(m.owner, viewer));
        o.addProperty("parent_id", m.parentId);
        o.add("properties", m.properties != null ? m.properties : new JsonObject());
        o.addProperty("size", m.size);
        o.addProperty("status_icon", statusIcon(m));
        o.addProperty("type", m.type);
        return o;
    }

    JsonObject participantJson(User u, boolean owner) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.contactId());
        o.addProperty("item_id", u.id);
        o.addProperty("title", u.fullName);
        o.addProperty("subtitle", u.subtitle != null ? u.subtitle : u.extension);
        o.addProperty("image", "");
        o.addProperty("label_text", initials(u.fullName));
        o.addProperty("label_color", u.color);
        o.addProperty("is_owner", owner);
        if (u.extension != null) {
            o.add("destination", appDestination(u));
        }
        return o;
    }

    JsonObject meetingJson(Meeting m, User viewer, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("room_id", m.roomId);
        o.addProperty("title", m.title);
        o.addProperty("description", m.description);
        o.addProperty("start_time", iso(m.start));
        o.addProperty("end_time", iso(m.end));
        o.addProperty("closed", m.closed);
        o.addProperty("webinar", m.webinar);
        o.add("owner", contactJson(m.owner, viewer));
        JsonArray participants = new JsonArray();
        participants.add(participantJson(m.owner, true));
        for (User p : m.participants) {
            if (!m.refused.contains(p)) {
                participants.add(participantJson(p, false));
            }
        }
        o.add("participants", participants);
        JsonArray recordings = new JsonArray();
        for (String path : m.recordings) {
            JsonObject r = new JsonObject();
            r.addProperty("presentation_url", base + path);
            recordings.add(r);
        }
        o.add("recordings", recordings);
        o.addProperty("url_guest", base + "/meet/?meetingID=" + m.roomId);
        o.addProperty("url_user", base + "/room/" + m.roomId + "/");
        o.addProperty("image", "");
        o.addProperty("label_text", initials(m.title));
        o.addProperty("label_color", m.color);
        return o;
    }

    JsonObject historyJson(History h, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("type", h.type);
        o.addProperty("call_id", h.callId);
        o.addProperty("call_status", h.status);
        o.addProperty("call_type", h.callType);
        o.addProperty("video", h.video);
        o.addProperty("start_time", iso(h.start));
        o.addProperty("duration", h.duration);
        o.addProperty("image", "");
        if (h.meeting != null) {
            o.addProperty("room_id", h.meeting.roomId);
            o.addProperty("closed", h.meeting.closed);
            o.addProperty("contact_id", h.meeting.owner.contactId());
            o.addProperty("title", h.meeting.title);
            o.addProperty("subtitle", h.meeting.owner.fullName);
            o.addProperty("label_text", initials(h.meeting.title));
            o.addProperty("label_color", h.meeting.color);
        } else {
            o.addProperty("closed", true);
            o.addProperty("contact_id", h.other.contactId());
            o.addProperty("title", h.other.fullName);
            o.addProperty("subtitle", h.other.extension);
            o.addProperty("label_text", initials(h.other.fullName));
            o.addProperty("label_color", h.other.color);
            if (h.other.extension != null) {
                o.add("destination", appDestination(h.other));
            }
        }
        return o;
    }

    /** The "status" of the WebSocket's "full" frame: phone states, presences, status messages. */
    JsonObject presenceStatus() {
        JsonObject busy = new JsonObject();
        for (Call call : calls.values()) {
            busy.add(call.caller.contactId(), state("busy"));
            busy.add(call.callee.contactId(), state("ringing"));
        }
        JsonObject presences = new JsonObject();
        JsonObject messages = new JsonObject();
        for (User u : users) {
            JsonObject p = new JsonObject();
            p.addProperty("status", u.presence);
            presences.add(u.contactId(), p);
            if (!u.statusMessage.isEmpty()) {
                JsonObject m = new JsonObject();
                m.addProperty("message", u.statusMessage);
                messages.add(u.contactId(), m);
            }
        }
        JsonObject status = new JsonObject();
        status.add("busy_users", busy);
        status.add("users_presence", presences);
        status.add("status_messages", messages);
        return status;
    }

    static JsonObject state(String state) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        return o;
    }
}
