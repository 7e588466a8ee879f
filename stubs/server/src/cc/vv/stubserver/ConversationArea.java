// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Voice and video calls and meetings (the call records): the caller's app creates a conversation
 * when the call starts, the people in it hang up or reject it, the organizer invites, removes and
 * finishes; everyone in it then finds it in their list (newest first) and its details.
 * <p>
 * The app names the conversation itself (conversationId, its call id); a conversation is over when
 * it was finished, when a one-to-one call was hung up or rejected, or when nobody is left in a
 * meeting. Its duration runs from its start to that moment.
 */
public final class ConversationArea implements Area {

    /** A person's part in a conversation. */
    static final String JOINED = "joined";
    static final String REJECTED = "reject";
    static final String HUNG_UP = "hangup";
    static final String REMOVED = "removed";

    private final State state;
    /** Conversations by id, in the order they were created. */
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();

    /** One call or meeting. */
    static final class Conversation {
        String id;
        String roomId;
        /** audio or video */
        String type;
        /** single or multi */
        String category;
        String organizer;
        long startTime;
        long updateTime;
        /** 0 while it runs */
        long endTime;
        /** calling, reject or finish */
        String state = "calling";
        /** passportId -> JOINED, REJECTED, HUNG_UP or REMOVED; the organizer first */
        final Map<String, String> members = new LinkedHashMap<>();
    }

    public ConversationArea(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.auth("POST", "/api/im/conversation/create", this::create);
        r.auth("POST", "/api/im/conversation/hangup", this::hangup);
        r.auth("POST", "/api/im/conversation/reject", this::reject);
        r.auth("POST", "/api/im/conversation/invite", this::invite);
        r.auth("POST", "/api/im/conversation/kickoff", this::kickoff);
        r.auth("POST", "/api/im/conversation/finish", this::finish);
        r.auth("GET", "/api/im/conversation/list", this::list);
        r.auth("GET", "/api/im/conversation/details", this::details);
    }

    /**
     * roomId, conversationId (the app's call id; a new one when absent), type (audio/video),
     * category (single/multi), members (passport ids, the caller among them): the caller starts a
     * conversation and organizes it. Answers ConversationCreateObj.
     */
    private Object create(Req req) throws ApiError {
        String type = req.need("type");
        String category = req.need("category");
        if (!"audio".equals(type) && !"video".equals(type)) {
            throw new ApiError(ApiError.BAD_REQUEST, "不支持的通话类型 " + type);
        }
        if (!"single".equals(category) && !"multi".equals(category)) {
            throw new ApiError(ApiError.BAD_REQUEST, "不支持的通话分类 " + category);
        }
        List<String> members = people(req, "members");
        members.remove(req.userId());
        if (members.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "通话至少需要一位其他成员");
        }
        if ("single".equals(category) && members.size() != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "单人通话只能呼叫一位成员");
        }
        String id = req.str("conversationId");
        if (id == null || id.trim().isEmpty()) {
            id = state.newId("conv");
        } else if (conversations.containsKey(id.trim())) {
            throw new ApiError(ApiError.BAD_REQUEST, "会话已存在");
        }
        Conversation c = new Conversation();
        c.id = id.trim();
        c.roomId = req.need("roomId");
        c.type = type;
        c.category = category;
        c.organizer = req.userId();
        c.startTime = System.currentTimeMillis();
        c.updateTime = c.startTime;
        c.members.put(c.organizer, JOINED);
        for (String m : members) {
            c.members.put(m, JOINED);
        }
        conversations.put(c.id, c);
        return createView(c);
    }

    /** conversationId: the caller leaves; a one-to-one call ends with it, a meeting when nobody is left. */
    private Object hangup(Req req) throws ApiError {
        Conversation c = mine(req);
        if (c.endTime == 0) {
            c.members.put(req.userId(), HUNG_UP);
            if ("single".equals(c.category) || nobodyLeft(c)) {
                end(c, "finish");
            } else {
                c.updateTime = System.currentTimeMillis();
            }
        }
        return Boolean.TRUE;
    }

    /** conversationId: the caller declines; a one-to-one call ends as rejected. */
    private Object reject(Req req) throws ApiError {
        Conversation c = mine(req);
        if (c.endTime == 0) {
            c.members.put(req.userId(), REJECTED);
            if ("single".equals(c.category)) {
                end(c, REJECTED);
            } else if (nobodyLeft(c)) {
                end(c, "finish");
            } else {
                c.updateTime = System.currentTimeMillis();
            }
        }
        return Boolean.TRUE;
    }

    /** conversationId, members: the organizer adds people to a running meeting (those in it stay as they are). */
    private Object invite(Req req) throws ApiError {
        Conversation c = organized(req);
        for (String m : people(req, "members")) {
            String was = c.members.get(m);
            if (was == null || REMOVED.equals(was) || HUNG_UP.equals(was) || REJECTED.equals(was)) {
                c.members.put(m, JOINED);
            }
        }
        c.updateTime = System.currentTimeMillis();
        return Boolean.TRUE;
    }

    /** conversationId, member: the organizer removes one person from a running meeting. */
    private Object kickoff(Req req) throws ApiError {
        Conversation c = organized(req);
        String member = req.need("member");
        if (member.equals(c.organizer)) {
            throw new ApiError(ApiError.BAD_REQUEST, "不能移除会议创建者");
        }
        if (!c.members.containsKey(member)) {
            throw new ApiError(ApiError.NOT_FOUND, "该成员不在会议中");
        }
        c.members.put(member, REMOVED);
        c.updateTime = System.currentTimeMillis();
        return Boolean.TRUE;
    }

    /** conversationId: the organizer ends the conversation for everyone. */
    private Object finish(Req req) throws ApiError {
        Conversation c = mine(req);
        if (!c.organizer.equals(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "只有发起人可以结束会议");
        }
        if (c.endTime == 0) {
            end(c, "finish");
        }
        return Boolean.TRUE;
    }

    /** currentPage, pageSize: the caller's conversations, newest first (VoipRecordObj.DataBean). */
    private Object list(Req req) {
        int page = Math.max(1, req.integer("currentPage", 1));
        int size = Math.max(1, req.integer("pageSize", 15));
        List<Conversation> mine = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (c.members.containsKey(req.userId())) {
                mine.add(0, c);
            }
        }
        mine.sort((a, b) -> Long.compare(b.updateTime, a.updateTime));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            records.add(record(mine.get(i), req.userId()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", mine.size());
        data.addProperty("size", size);
        data.addProperty("current", page);
        data.addProperty("pages", (mine.size() + size - 1) / size);
        data.add("records", records);
        return data;
    }

    /**
     * conversationId: organizer, the other people and the calls with them by day, newest first
     * (VoipDetailsObj.DataBean): every one-to-one call between the two people for a one-to-one
     * call, this meeting alone for a meeting.
     */
    private Object details(Req req) throws ApiError {
        Conversation c = mine(req);
        JsonObject data = new JsonObject();
        data.add("organizer", person(c.organizer));
        JsonArray others = new JsonArray();
        for (String m : c.members.keySet()) {
            if (!m.equals(c.organizer)) {
                others.add(person(m));
            }
        }
        data.add("memberList", others);
        List<Conversation> calls = new ArrayList<>();
        if ("single".equals(c.category)) {
            for (Conversation other : conversations.values()) {
                if ("single".equals(other.category) && other.members.keySet().equals(c.members.keySet())) {
                    calls.add(other);
                }
            }
        } else {
            calls.add(c);
        }
        calls.sort((a, b) -> Long.compare(b.updateTime, a.updateTime));
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (Conversation call : calls) {
            String day = format(call.updateTime, "yyyy-MM-dd");
            JsonArray list = days.get(day);
            if (list == null) {
                list = new JsonArray();
                days.put(day, list);
            }
            JsonObject row = new JsonObject();
            row.addProperty("callType", call.organizer.equals(req.userId()) ? "outgoing" : "incoming");
            row.addProperty("type", call.type);
            row.addProperty("date", day);
            row.addProperty("duration", duration(call));
            row.addProperty("state", stateFor(call, req.userId()));
            row.addProperty("updateTime", format(call.updateTime, "yyyy-MM-dd HH:mm:ss"));
            list.add(row);
        }
        JsonArray records = new JsonArray();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("date", e.getKey());
            day.add("recordVOList", e.getValue());
            records.add(day);
        }
        data.add("records", records);
        return data;
    }

    // ------------------------------------------------------------------ helpers

    /** The conversation of the request's conversationId, which the caller must be part of. */
    private Conversation mine(Req req) throws ApiError {
        Conversation c = conversations.get(req.need("conversationId"));
        if (c == null) {
            throw new ApiError(ApiError.NOT_FOUND, "会话不存在");
        }
        if (!c.members.containsKey(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "你不在该会话中");
        }
        return c;
    }

    /** A running meeting the caller organizes. */
    private Conversation organized(Req req) throws ApiError {
        Conversation c = mine(req);
        if (!c.organizer.equals(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "只有会议创建者可以管理成员");
        }
        if (!"multi".equals(c.category)) {
            throw new ApiError(ApiError.BAD_REQUEST, "单人通话不能管理成员");
        }
        if (c.endTime != 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "会议已结束");
        }
        return c;
    }

    /** The passport ids in a JSON array (or comma list) parameter, known people only, without repeats. */
    private List<String> people(Req req, String name) throws ApiError {
        List<String> ids = new ArrayList<>();
        JsonElement body = req.json();
        JsonElement list = body != null && body.isJsonObject() ? body.getAsJsonObject().get(name) : null;
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (!e.isJsonNull()) {
                    ids.add(e.getAsString());
                }
            }
        } else if (req.str(name) != null) {
            for (String id : req.str(name).split(",")) {
                ids.add(id.trim());
            }
        }
        List<String> known = new ArrayList<>();
        for (String id : ids) {
            if (id.isEmpty() || known.contains(id)) {
                continue;
            }
            if (state.userById(id) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "成员不存在 " + id);
            }
            known.add(id);
        }
        return known;
    }

    private static boolean nobodyLeft(Conversation c) {
        for (String part : c.members.values()) {
            if (JOINED.equals(part)) {
                return false;
            }
        }
        return true;
    }

    private static void end(Conversation c, String endState) {
        c.endTime = System.currentTimeMillis();
        c.updateTime = c.endTime;
        c.state = endState;
    }

    /** "reject" for the viewer when they or (one-to-one) the other side declined; else the conversation's state. */
    private static String stateFor(Conversation c, String viewer) {
        if (REJECTED.equals(c.members.get(viewer)) || REJECTED.equals(c.state)) {
            return REJECTED;
        }
        return c.state;
    }

    /** mm:ss (HH:mm:ss from an hour) from start to end, or to now while it runs; "" for a rejected call. */
    private static String duration(Conversation c) {
        if (REJECTED.equals(c.state)) {
            return "";
        }
        long seconds = ((c.endTime == 0 ? System.currentTimeMillis() : c.endTime) - c.startTime) / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private JsonObject createView(Conversation c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("type", c.type);
        o.addProperty("category", c.category);
        o.addProperty("roomId", c.roomId);
        o.addProperty("organizer", c.organizer);
        o.addProperty("memberCount", c.members.size());
        o.addProperty("updateTime", format(c.updateTime, "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("state", c.state);
        o.addProperty("missingCount", missing(c));
        o.addProperty("member", String.join(",", c.members.keySet()));
        return o;
    }

    /** One row of the list as the viewer sees it (VoipRecordObj RecordsBean). */
    private JsonObject record(Conversation c, String viewer) {
        JsonObject o = createView(c);
        boolean outgoing = c.organizer.equals(viewer);
        o.addProperty("callType", outgoing ? "outgoing" : "incoming");
        o.addProperty("state", stateFor(c, viewer));
        o.addProperty("memberState", c.members.get(viewer));
        // the other side of a one-to-one call, the organizer of a meeting
        String shown = c.organizer;
        if ("single".equals(c.category) && outgoing) {
            for (String m : c.members.keySet()) {
                if (!m.equals(viewer)) {
                    shown = m;
                }
            }
        }
        JsonObject who = person(shown);
        o.addProperty("name", who.get("name").getAsString());
        o.add("avatar", who.get("avatar"));
        JsonArray list = new JsonArray();
        for (String m : c.members.keySet()) {
            if (!REMOVED.equals(c.members.get(m))) {
                list.add(person(m));
            }
        }
        o.add("memberList", list);
        return o;
    }

    /** People who declined or were removed. */
    private static int missing(Conversation c) {
        int n = 0;
        for (String part : c.members.values()) {
            if (REJECTED.equals(part) || REMOVED.equals(part)) {
                n++;
            }
        }
        return n;
    }

    /** passportId, name (the name in their current company, else the nick), avatar, mobile. */
    private JsonObject person(String passportId) {
        Model.User u = state.userById(passportId);
        JsonObject o = new JsonObject();
        o.addProperty("passportId", passportId);
        String name = passportId;
        if (u != null) {
            Model.Member m = state.currentMember(u);
            name = m != null && m.memberName != null && !m.memberName.isEmpty() ? m.memberName : u.nick;
            o.addProperty("avatar", u.profile);
            o.addProperty("mobile", u.mobile);
        }
        o.addProperty("name", name);
        return o;
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
