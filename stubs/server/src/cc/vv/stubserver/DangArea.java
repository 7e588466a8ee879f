// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dang notices (tab 1) and favourites. A Dang is sent by one person to recipients (people and whole
 * departments); the sender and each recipient keep their own copy, which can be moved to the recycle bin,
 * recovered, or emptied for good (after which its detail answers 611). Recipients confirm receipt; the
 * sender sees who confirmed and may remind the others again, at most once in 5 minutes (613). A Dang
 * sent for a later time reaches its recipients only then. Replies to a Dang and Dangs not yet opened are
 * the notices of the notice centre. Favourites are the person's saved items (text, voice, picture, Dangs...).
 */
public final class DangArea implements Area {

    /** The Dang was emptied from the caller's recycle bin or never reached them. */
    static final int DELETED = 611;
    /** A recipient has to confirm receipt before replying. */
    static final int NOT_CONFIRMED = 612;
    /** The sender reminded within the last 5 minutes. */
    static final int REMIND_LOCKED = 613;
    static final long REMIND_LOCK_MS = 5 * 60 * 1000;

    /** One Dang as sent. */
    static final class Dang {
        String id;
        String senderId;
        int dangType;
        int remindType;
        int sendType;
        long sendTime;
        String content;
        int voiceTimeLength;
        long sendTelephone;
        int isAccessory;
        int accessoryType;
        String accessoryUrl;
        String accessorySize;
        int bizType;
        String bizId;
        long lastRemind;
        /** recipient passportId -> receipt; in the order they were named. */
        final Map<String, Receipt> receipts = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();

        boolean delivered() {
            return sendTime <= System.currentTimeMillis();
        }
    }

    static final class Receipt {
        boolean confirmed;
        long confirmTime;
        int warnStatus;
    }

    static final class Comment {
        String id;
        String userId;
        String content;
        long time;
    }

    /** A person's copy of a Dang: 0 in the lists, 2 in the recycle bin (emptied copies are removed). */
    static final class Copy {
        final Dang dang;
        int status;
        boolean unread;

        Copy(Dang dang) {
            this.dang = dang;
        }
    }

    /** A reply notice: someone commented on a Dang the person is part of. */
    static final class ReplyNotice {
        Dang dang;
        Comment comment;
        boolean unread = true;
    }

    private final State state;
    private final List<Dang> dangs = new ArrayList<>();
    /** passportId -> dangId -> copy */
    private final Map<String, Map<String, Copy>> copies = new LinkedHashMap<>();
    private final Map<String, List<ReplyNotice>> replies = new LinkedHashMap<>();
    private final List<JsonObject> favourites = new ArrayList<>();

    public DangArea(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.auth("POST", "/api/dang/dang/send", this::send);
        r.auth("GET", "/api/dang/dang/list", this::list);
        r.auth("GET", "/api/dang/dang/details", this::details);
        r.auth("POST", "/api/dang/dang/confirm", this::confirm);
        r.auth("GET", "/api/dang/dang/confirm-list", this::confirmList);
        r.auth("POST", "/api/dang/dang/send-again", this::sendAgain);
        r.auth("POST", "/api/dang/dang/deletes", this::delete);
        r.auth("POST", "/api/dang/dang/recover", this::recover);
        r.auth("POST", "/api/dang/dang/empty", this::empty);
        r.auth("GET", "/api/dang/dang/notice/count", this::noticeCount);
        r.auth("GET", "/api/dang/dang/notice/unread-list", this::unreadList);
        r.auth("POST", "/api/dang/dang/notice/unread-list/confirm", this::unreadRead);
        r.auth("GET", "/api/dang/dang/notice/reply-list", this::replyList);
        r.auth("POST", "/api/dang/dang/notice/reply-list/confirm", this::replyRead);
        r.auth("POST", "/api/dang/dang/notice/comment/add", this::addComment);
        r.auth("GET", "/api/comment/comments/query", this::comments);
        r.auth("GET", "/api/search/search", this::search);
        r.auth("POST", "/api/favourite/favourite/save", this::saveFavourite);
        r.auth("POST", "/api/favourite/favourite/save-batch", this::saveFavouriteBatch);
        r.auth("DELETE", "/api/favourite/favourite/delete", this::deleteFavourite);
        r.auth("GET", "/api/favourite/favourite/search", this::searchFavourites);
    }

    // ------------------------------------------------------------------ sending

    /**
     * SendDangRequestObj (JSON): receiveBody [{userId}], deptIds "d1,d2", dangType 1 text / 2 voice,
     * sendContent (text, or the voice URL), sendType 1 now / 2 at sendTime, accessory fields. Answers the
     * Dang (dangId).
     */
    private Object send(Req req) throws ApiError {
        Set<String> to = new LinkedHashSet<>();
        JsonElement body = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject().get("receiveBody") : null;
        if (body != null && body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("userId") : null;
                if (id != null && !id.isJsonNull() && state.userById(id.getAsString()) != null) {
                    to.add(id.getAsString());
                }
            }
        }
        String deptIds = req.str("deptIds");
        if (deptIds != null) {
            for (String deptId : deptIds.split(",")) {
                for (Model.User u : state.users) {
                    for (Model.Member m : u.members) {
                        if (m.deptIds.contains(deptId.trim())) {
                            to.add(u.passportId);
                        }
                    }
                }
            }
        }
        if (to.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择接收人");
        }
        Dang d = new Dang();
        d.dangType = req.integer("dangType", 1);
        d.content = req.str("sendContent");
        if (d.content == null || d.content.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, d.dangType == 2 ? "缺少语音" : "内容不能为空");
        }
        d.sendType = req.integer("sendType", 1);
        long now = System.currentTimeMillis();
        d.sendTime = now;
        if (d.sendType == 2) {
            String at = req.str("sendTime");
            d.sendTime = at == null ? 0 : (long) Double.parseDouble(at);
            if (d.sendTime <= now) {
                throw new ApiError(ApiError.BAD_REQUEST, "定时发送的时间已过");
            }
        }
        d.id = state.newId("dang");
        d.senderId = req.userId();
        d.remindType = req.integer("remindType", 1);
        d.voiceTimeLength = req.integer("voiceTimeLength", 0);
        try {
            d.sendTelephone = Long.parseLong(req.str("sendTelephone") == null ? "0" : req.str("sendTelephone").trim());
        } catch (NumberFormatException e) {
            d.sendTelephone = 0;
        }
        d.isAccessory = req.integer("isAccessory", 0);
        d.accessoryType = req.integer("accessoryType", 0);
        d.accessoryUrl = req.str("accessoryUrl");
        d.accessorySize = req.str("accessorySize");
        d.bizType = req.integer("bizType", 0);
        d.bizId = req.str("bizId");
        for (String id : to) {
            Receipt receipt = new Receipt();
            receipt.warnStatus = d.remindType;
            d.receipts.put(id, receipt);
        }
        dangs.add(d);
        box(d.senderId).put(d.id, new Copy(d));
        for (String id : to) {
            Copy copy = box(id).get(d.id);
            if (copy == null) {
                copy = new Copy(d);
                box(id).put(d.id, copy);
            }
            copy.unread = !id.equals(d.senderId);
        }
        return view(d, req.userId());
    }

    /** SendDangAgainRequestObj: dangId, remindType, receiveBody [{userId}]: the sender reminds recipients who have not confirmed. */
    private Object sendAgain(Req req) throws ApiError {
        Dang d = visible(req, req.need("dangId"));
        if (!d.senderId.equals(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "只有发送人可以再次提醒");
        }
        long now = System.currentTimeMillis();
        if (d.lastRemind > 0 && now - d.lastRemind < REMIND_LOCK_MS) {
            throw new ApiError(REMIND_LOCKED, "5分钟内只能提醒一次");
        }
        int remindType = req.integer("remindType", 1);
        int reminded = 0;
        JsonElement body = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject().get("receiveBody") : null;
        if (body != null && body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                String id = e.isJsonObject() && e.getAsJsonObject().has("userId") ? e.getAsJsonObject().get("userId").getAsString() : null;
                Receipt receipt = id == null ? null : d.receipts.get(id);
                Copy copy = id == null ? null : box(id).get(d.id);
                if (receipt != null && !receipt.confirmed && copy != null) {
                    receipt.warnStatus = remindType;
                    copy.unread = true;
                    reminded++;
                }
            }
        }
        if (reminded == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "没有需要提醒的人");
        }
        d.lastRemind = now;
        return Boolean.TRUE;
    }

    // ------------------------------------------------------------------ lists and detail

    /** DangMessageListRequestObj: dangStatus -1 all, 0 received, 1 sent, 2 recycle bin; pageNo, pageSize. */
    private Object list(Req req) {
        int status = req.integer("dangStatus", -1);
        String me = req.userId();
        List<JsonObject> rows = new ArrayList<>();
        for (Copy c : copiesNewestFirst(me)) {
            boolean sent = c.dang.senderId.equals(me);
            boolean keep;
            switch (status) {
                case 0:
                    keep = c.status == 0 && !sent;
                    break;
                case 1:
                    keep = c.status == 0 && sent;
                    break;
                case 2:
                    keep = c.status == 2;
                    break;
                default:
                    keep = c.status == 0;
                    break;
            }
            if (keep) {
                rows.add(view(c.dang, me));
            }
        }
        return page(rows, req.integer("pageNo", 1), req.integer("pageSize", 20));
    }

    /** userId, dangId: the Dang as the caller sees it; opening it marks it and its replies read. */
    private Object details(Req req) throws ApiError {
        Dang d = visible(req, req.need("dangId"));
        box(req.userId()).get(d.id).unread = false;
        for (ReplyNotice n : replyNotices(req.userId())) {
            if (n.dang == d) {
                n.unread = false;
            }
        }
        return view(d, req.userId());
    }

    /** userId, dangId (form): the caller, a recipient, confirms receipt. */
    private Object confirm(Req req) throws ApiError {
        Dang d = visible(req, req.need("dangId"));
        Receipt receipt = d.receipts.get(req.userId());
        if (receipt == null) {
            throw new ApiError(ApiError.FORBIDDEN, "不是该DANG的接收人");
        }
        if (!receipt.confirmed) {
            receipt.confirmed = true;
            receipt.confirmTime = System.currentTimeMillis();
        }
        box(req.userId()).get(d.id).unread = false;
        return Boolean.TRUE;
    }

    /** DangConfirmListBean: confirmList and unConfirmList of DangUserDetailBean. */
    private Object confirmList(Req req) throws ApiError {
        Dang d = visible(req, req.need("dangId"));
        JsonArray confirmed = new JsonArray();
        JsonArray open = new JsonArray();
        for (Map.Entry<String, Receipt> e : d.receipts.entrySet()) {
            Model.User u = state.userById(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.passportId);
            o.addProperty("userAvatar", u.profile);
            o.addProperty("userNick", u.nick);
            o.addProperty("warnStatus", String.valueOf(e.getValue().warnStatus));
            o.addProperty("userTelephone", u.mobile == null ? "0" : u.mobile);
            if (e.getValue().confirmed) {
                o.addProperty("replyTime", String.valueOf(e.getValue().confirmTime));
                confirmed.add(o);
            } else {
                open.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("confirmList", confirmed);
        o.add("unConfirmList", open);
        return o;
    }

    // ------------------------------------------------------------------ recycle bin

    /** userId, dangIds "a,b" or dangStatus (every Dang of that list): the caller's copies go to the recycle bin (2: emptied). */
    private Object delete(Req req) throws ApiError {
        String ids = req.str("dangIds");
        if (ids != null && !ids.trim().isEmpty()) {
            for (String id : ids.split(",")) {
                box(req.userId()).get(visible(req, id.trim()).id).status = 2;
            }
            return Boolean.TRUE;
        }
        String status = req.str("dangStatus");
        if (status == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 dangIds");
        }
        int list = req.integer("dangStatus", -1);
        if (list == 2) {
            return empty(req);
        }
        for (Copy c : new ArrayList<>(box(req.userId()).values())) {
            boolean sent = c.dang.senderId.equals(req.userId());
            if (c.status == 0 && visibleTo(c, req.userId()) && (list == -1 || (list == 1) == sent)) {
                c.status = 2;
            }
        }
        return Boolean.TRUE;
    }

    /** userId, dangIds: copies in the recycle bin come back to the lists. */
    private Object recover(Req req) throws ApiError {
        for (String id : req.need("dangIds").split(",")) {
            box(req.userId()).get(visible(req, id.trim()).id).status = 0;
        }
        return Boolean.TRUE;
    }

    /** userId, dangId (optional): that copy, or the whole recycle bin, is deleted for good. */
    private Object empty(Req req) throws ApiError {
        String id = req.str("dangId");
        Map<String, Copy> box = box(req.userId());
        if (id != null && !id.trim().isEmpty()) {
            box.remove(visible(req, id.trim()).id);
            return Boolean.TRUE;
        }
        box.values().removeIf(c -> c.status == 2);
        return Boolean.TRUE;
    }

    // ------------------------------------------------------------------ notices and comments

    /** DangNoticeCountObj: unread Dangs, unread replies and their total. */
    private Object noticeCount(Req req) {
        int dangCount = unread(req.userId()).size();
        int replyCount = 0;
        for (ReplyNotice n : replyNotices(req.userId())) {
            if (n.unread) {
                replyCount++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("dangCount", dangCount);
        o.addProperty("replyCount", replyCount);
        o.addProperty("total", dangCount + replyCount);
        return o;
    }

    private Object unreadList(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (Copy c : unread(req.userId())) {
            rows.add(view(c.dang, req.userId()));
        }
        return page(rows, req.integer("pageNo", 1), req.integer("pageSize", 20));
    }

    private Object unreadRead(Req req) {
        for (Copy c : unread(req.userId())) {
            c.unread = false;
        }
        return Boolean.TRUE;
    }

    /** DangNoticeReplyObj rows, newest first. */
    private Object replyList(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        List<ReplyNotice> notices = new ArrayList<>(replyNotices(req.userId()));
        Collections.reverse(notices);
        for (ReplyNotice n : notices) {
            if (!n.unread || !box(req.userId()).containsKey(n.dang.id)) {
                continue;
            }
            Model.User u = state.userById(n.comment.userId);
            JsonObject o = new JsonObject();
            o.addProperty("dangId", n.dang.id);
            o.addProperty("commentId", n.comment.id);
            o.addProperty("userId", u.passportId);
            o.addProperty("userAvatar", u.profile);
            o.addProperty("userNick", u.nick);
            o.addProperty("content", n.comment.content);
            o.addProperty("dangContent", n.dang.dangType == 2 ? "[语音]" : n.dang.content);
            o.addProperty("updateTime", n.comment.time);
            rows.add(o);
        }
        return page(rows, req.integer("pageNo", 1), req.integer("pageSize", 20));
    }

    private Object replyRead(Req req) {
        for (ReplyNotice n : replyNotices(req.userId())) {
            n.unread = false;
        }
        return Boolean.TRUE;
    }

    /** DangAddCommentRequestObj (JSON): objectId (the Dang), content. The others on the Dang get a reply notice. */
    private Object addComment(Req req) throws ApiError {
        Dang d = visible(req, req.need("objectId"));
        String content = req.need("content");
        Receipt receipt = d.receipts.get(req.userId());
        if (!d.senderId.equals(req.userId()) && receipt != null && !receipt.confirmed) {
            throw new ApiError(NOT_CONFIRMED, "请先确认收到");
        }
        Comment c = new Comment();
        c.id = state.newId("cmt");
        c.userId = req.userId();
        c.content = content;
        c.time = System.currentTimeMillis();
        d.comments.add(c);
        Set<String> others = new LinkedHashSet<>(d.receipts.keySet());
        others.add(d.senderId);
        others.remove(req.userId());
        for (String id : others) {
            ReplyNotice n = new ReplyNotice();
            n.dang = d;
            n.comment = c;
            replyNotices(id).add(n);
        }
        return Boolean.TRUE;
    }

    /** DangCommentListRequestObj: objectId, pageNo, pageSize: DangCommentBean rows, oldest first. */
    private Object comments(Req req) throws ApiError {
        Dang d = visible(req, req.need("objectId"));
        List<JsonObject> rows = new ArrayList<>();
        for (Comment c : d.comments) {
            Model.User u = state.userById(c.userId);
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("userId", u.passportId);
            o.addProperty("userAvatar", u.profile);
            o.addProperty("userName", u.nick);
            o.addProperty("objectId", d.id);
            o.addProperty("type", "1");
            o.addProperty("content", c.content);
            o.addProperty("createTime", String.valueOf(c.time));
            o.add("replyList", new JsonArray());
            o.add("images", new JsonArray());
            rows.add(o);
        }
        return page(rows, req.integer("pageNo", 1), req.integer("pageSize", 20));
    }

    /**
     * keyword, type ("dang", "dangSender" or both, comma-separated), page, pageSize: DangSearchObj.
     * "dang": the caller's Dangs whose text or sender's name holds the keyword, or, with field userId and
     * a person's id as keyword, every Dang of that sender. "dangSender": senders whose name holds it,
     * with their Dang count.
     */
    private Object search(Req req) {
        String keyword = req.str("keyword") == null ? "" : req.str("keyword").trim();
        Set<String> types = new LinkedHashSet<>();
        for (String t : (req.str("type") == null ? "" : req.str("type")).split(",")) {
            types.add(t.trim());
        }
        int page = req.integer("page", 1);
        int size = req.integer("pageSize", 20);
        boolean bySender = "userId".equals(req.str("field")) && state.userById(keyword) != null;
        List<Dang> mine = new ArrayList<>();
        for (Copy c : copiesNewestFirst(req.userId())) {
            if (c.status == 0) {
                mine.add(c.dang);
            }
        }
        JsonObject o = new JsonObject();
        if (types.contains("dangSender")) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Dang d : mine) {
                Model.User u = state.userById(d.senderId);
                if (!keyword.isEmpty() && u.nick != null && u.nick.contains(keyword)) {
                    counts.merge(u.passportId, 1, Integer::sum);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                Model.User u = state.userById(e.getKey());
                JsonObject s = new JsonObject();
                s.addProperty("userId", u.passportId);
                s.addProperty("userAvatar", u.profile);
                s.addProperty("userNick", u.nick);
                s.addProperty("count", String.valueOf(e.getValue()));
                rows.add(s);
            }
            o.add("dangSender", page(rows, page, size));
        }
        if (types.contains("dang")) {
            List<JsonObject> rows = new ArrayList<>();
            for (Dang d : mine) {
                Model.User u = state.userById(d.senderId);
                boolean hit = bySender ? d.senderId.equals(keyword)
                        : !keyword.isEmpty() && ((d.dangType == 1 && d.content.contains(keyword))
                        || (u.nick != null && u.nick.contains(keyword)));
                if (hit) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", d.id);
                    m.addProperty("dangId", d.id);
                    m.addProperty("userId", u.passportId);
                    m.addProperty("userAvatar", u.profile);
                    m.addProperty("userNick", u.nick);
                    m.addProperty("sendContent", d.dangType == 2 ? "[语音]" : d.content);
                    m.addProperty("sendTime", d.sendTime);
                    m.addProperty("dangType", d.dangType);
                    rows.add(m);
                }
            }
            o.add("dang", page(rows, page, size));
        }
        return o;
    }

    // ------------------------------------------------------------------ favourites

    /** CollectRequestObj / DangCollectionMsgRequestObj (JSON): origin, originUserId, favouriteInfos. Answers the favourite's id. */
    private Object saveFavourite(Req req) throws ApiError {
        JsonObject body = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : null;
        return storeFavourite(req, body);
    }

    /** Stores one favourite of the caller from a CollectRequestObj body; answers its id. */
    private String storeFavourite(Req req, JsonObject body) throws ApiError {
        JsonElement infos = body == null ? null : body.get("favouriteInfos");
        if (infos == null || !infos.isJsonArray() || infos.getAsJsonArray().size() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少收藏内容");
        }
        JsonArray cleaned = new JsonArray();
        for (JsonElement e : infos.getAsJsonArray()) {
            JsonObject info = e.getAsJsonObject().deepCopy();
            if (!info.has("type") || info.get("type").isJsonNull()) {
                info.addProperty("type", 0);
            }
            if (!info.has("isDang") || info.get("isDang").isJsonNull()) {
                info.addProperty("isDang", 0);
            }
            if (!info.has("attr") || !info.get("attr").isJsonArray()) {
                info.add("attr", new JsonArray());
            }
            if (info.has("size") && !info.get("size").isJsonNull()) {
                info.addProperty("size", info.get("size").getAsString());
            }
            cleaned.add(info);
        }
        String originUserId = text(body, "originUserId");
        Model.User origin = originUserId == null ? null : state.userById(originUserId);
        JsonObject f = new JsonObject();
        f.addProperty("id", state.newId("fav"));
        f.addProperty("userId", req.userId());
        f.addProperty("origin", text(body, "origin") != null ? text(body, "origin") : origin != null ? origin.nick : req.user.nick);
        f.addProperty("originUserId", originUserId);
        f.addProperty("createTime", System.currentTimeMillis());
        f.addProperty("color", origin != null ? origin.color : req.user.color);
        f.addProperty("profile", origin != null ? origin.profile : req.user.profile);
        f.add("favouriteInfos", cleaned);
        favourites.add(f);
        return f.get("id").getAsString();
    }

    /**
     * JSON {userId, favouriteInfoList}: each item (origin, originUserId, originId, type, content, url...)
     * becomes one favourite of the caller, as save makes it (chat messages collected together).
     */
    private Object saveFavouriteBatch(Req req) throws ApiError {
        JsonObject body = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : null;
        JsonElement list = body == null ? null : body.get("favouriteInfoList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少收藏内容");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject one = new JsonObject();
            one.add("origin", item.get("origin"));
            one.add("originUserId", item.get("originUserId"));
            JsonArray infos = new JsonArray();
            infos.add(item);
            one.add("favouriteInfos", infos);
            storeFavourite(req, one);
        }
        return Boolean.TRUE;
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** JSON {userId, favIdList}: the caller's favourites of those ids are removed. */
    private Object deleteFavourite(Req req) throws ApiError {
        JsonObject body = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : null;
        JsonElement ids = body == null ? null : body.get("favIdList");
        if (ids == null || !ids.isJsonArray()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 favIdList");
        }
        Set<String> gone = new LinkedHashSet<>();
        for (JsonElement e : ids.getAsJsonArray()) {
            gone.add(e.getAsString());
        }
        int before = favourites.size();
        favourites.removeIf(f -> gone.contains(f.get("id").getAsString()) && req.userId().equals(f.get("userId").getAsString()));
        if (favourites.size() == before) {
            throw new ApiError(ApiError.NOT_FOUND, "收藏不存在");
        }
        return Boolean.TRUE;
    }

    /** SearchRequestObj: action 0 all, 1 keyword (content, name, origin, author), 2 type; pageNo, pageSize. Newest first. */
    private Object searchFavourites(Req req) {
        int action = req.integer("action", 0);
        int type = req.integer("type", 0);
        String keyword = req.str("keyword") == null ? "" : req.str("keyword").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = favourites.size() - 1; i >= 0; i--) {
            JsonObject f = favourites.get(i);
            if (!req.userId().equals(f.get("userId").getAsString())) {
                continue;
            }
            JsonObject info = f.getAsJsonArray("favouriteInfos").get(0).getAsJsonObject();
            boolean keep = true;
            if (action == 1) {
                keep = contains(info, "content", keyword) || contains(info, "name", keyword)
                        || contains(info, "author", keyword) || contains(f, "origin", keyword);
            } else if (action == 2) {
                keep = info.get("type").getAsInt() == type;
            }
            if (keep) {
                rows.add(f);
            }
        }
        return page(rows, req.integer("pageNo", 1), req.integer("pageSize", 20));
    }

    private static boolean contains(JsonObject o, String field, String keyword) {
        return !keyword.isEmpty() && o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().contains(keyword);
    }

    // ------------------------------------------------------------------ helpers

    private Map<String, Copy> box(String passportId) {
        return copies.computeIfAbsent(passportId, k -> new LinkedHashMap<>());
    }

    private List<ReplyNotice> replyNotices(String passportId) {
        return replies.computeIfAbsent(passportId, k -> new ArrayList<>());
    }

    /** A recipient sees a timed Dang only from its time on; the sender always. */
    private static boolean visibleTo(Copy c, String passportId) {
        return c.dang.senderId.equals(passportId) || c.dang.delivered();
    }

    /** The caller's copy's Dang, or 611 when it was emptied or never reached them. */
    private Dang visible(Req req, String dangId) throws ApiError {
        Copy c = box(req.userId()).get(dangId);
        if (c == null || !visibleTo(c, req.userId())) {
            throw new ApiError(DELETED, "该DANG已被删除");
        }
        return c.dang;
    }

    private List<Copy> copiesNewestFirst(String passportId) {
        List<Copy> list = new ArrayList<>();
        for (Copy c : box(passportId).values()) {
            if (visibleTo(c, passportId)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.dang.sendTime, a.dang.sendTime));
        return list;
    }

    private List<Copy> unread(String passportId) {
        List<Copy> list = new ArrayList<>();
        for (Copy c : copiesNewestFirst(passportId)) {
            if (c.unread && c.status == 0) {
                list.add(c);
            }
        }
        return list;
    }

    /** The caller's favourite of the Dang, or null. */
    private JsonObject favouriteOf(String passportId, String dangId) {
        for (JsonObject f : favourites) {
            if (!passportId.equals(f.get("userId").getAsString())) {
                continue;
            }
            for (JsonElement e : f.getAsJsonArray("favouriteInfos")) {
                JsonObject info = e.getAsJsonObject();
                if (info.has("originId") && !info.get("originId").isJsonNull() && dangId.equals(info.get("originId").getAsString())
                        && info.get("isDang").getAsInt() == 1) {
                    return f;
                }
            }
        }
        return null;
    }

    /** DangMessageBean as the viewer sees the Dang (codes as strings, as the bean keeps them). */
    private JsonObject view(Dang d, String viewer) {
        Model.User sender = state.userById(d.senderId);
        boolean sent = d.senderId.equals(viewer);
        int open = 0;
        for (Receipt r : d.receipts.values()) {
            if (!r.confirmed) {
                open++;
            }
        }
        Receipt mine = d.receipts.get(viewer);
        Copy copy = box(viewer).get(d.id);
        JsonObject o = new JsonObject();
        o.addProperty("dangId", d.id);
        o.addProperty("userId", sender.passportId);
        o.addProperty("userAvatar", sender.profile);
        o.addProperty("userNick", sender.nick);
        o.addProperty("dangType", String.valueOf(d.dangType));
        o.addProperty("remindType", String.valueOf(d.remindType));
        o.addProperty("sendTime", d.sendTime);
        o.addProperty("sendContent", d.content);
        o.addProperty("voiceTimeLength", d.dangType == 2 ? String.valueOf(d.voiceTimeLength) : null);
        o.addProperty("sendTelephone", String.valueOf(d.sendTelephone));
        if (sent) {
            o.addProperty("confirmStatus", open == 0 ? "1" : "0");
        } else {
            o.addProperty("confirmStatus", mine != null && mine.confirmed ? "1" : "0");
            if (mine != null && mine.confirmed) {
                o.addProperty("confirmTime", String.valueOf(mine.confirmTime));
            }
        }
        o.addProperty("dangStatus", String.valueOf(copy == null ? 0 : copy.status));
        o.addProperty("isAccessory", String.valueOf(d.isAccessory));
        o.addProperty("accessoryType", String.valueOf(d.accessoryType));
        o.addProperty("accessoryUrl", d.accessoryUrl);
        o.addProperty("accessorySize", d.accessorySize);
        if (d.accessoryUrl != null && d.accessoryType == 1) {
            o.addProperty("accessoryName", d.accessoryUrl.substring(d.accessoryUrl.lastIndexOf('/') + 1));
        }
        o.addProperty("bizType", d.bizType);
        o.addProperty("bizId", d.bizId);
        JsonObject favourite = favouriteOf(viewer, d.id);
        o.addProperty("isCollect", favourite == null ? 0 : 1);
        o.addProperty("favouriteId", favourite == null ? null : favourite.get("id").getAsString());
        o.addProperty("isSender", sent ? "1" : "0");
        o.addProperty("commentsNums", d.comments.isEmpty() ? null : String.valueOf(d.comments.size()));
        o.addProperty("unConfirmNums", String.valueOf(open));
        return o;
    }

    /** BasePagingEntityObj: current, total, size, pages, records. */
    private static JsonObject page(List<JsonObject> rows, int pageNo, int pageSize) {
        int size = pageSize <= 0 ? 20 : pageSize;
        int current = Math.max(1, pageNo);
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            records.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("current", current);
        o.addProperty("total", rows.size());
        o.addProperty("size", size);
        o.addProperty("pages", (rows.size() + size - 1) / size);
        o.add("records", records);
        return o;
    }
}
