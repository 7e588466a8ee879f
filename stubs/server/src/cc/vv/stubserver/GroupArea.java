// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Group chats as the IM screens manage them: details, members, rename, owner-only switches,
 * transfer of the owner, invite, remove and leave, dismiss. Group rows are the shared
 * State.groups (new ones come from im/group/add in OrgArea); what only these paths use (description,
 * kind, member limit, the owner-only switches) is kept here per group. Every membership change is
 * handed to the IM (ImGroups), which delivers group messages to the members.
 * <p>
 * Rules: only members see or change a group; with "only the owner manages" on, only the owner
 * renames or invites; the switches, transfer, removing others and dismissing are the owner's; a
 * department (kind 1) or company (kind 2) group can't be dismissed; an owner who leaves hands the
 * group to the member named (changedOwner) or else to the next member; the last one leaving ends
 * the group.
 */
public final class GroupArea implements Area {

    /** What a group has beyond the shared row. */
    private static final class Extra {
        String description = "";
        /** 0 ordinary, 1 department, 2 company. */
        int type;
        int maxusers = 200;
        int isOwnerManage;
        int isOwnerAt;
        long updateTime;
    }

    private final State state;
    private final Map<String, Extra> extras = new HashMap<>();

    public GroupArea(State state) {
        this.state = state;
        ImGroups.sync(state);
    }

    @Override
    public void register(Router r) {
        r.auth("GET", "/api/im/group/detail", this::detail);
        r.auth("GET", "/api/im/group/member", this::members);
        r.auth("PUT", "/api/im/group/update", this::update);
        r.auth("PUT", "/api/im/group/setting", this::setting);
        r.auth("PUT", "/api/im/group/single-transfer-group", this::transfer);
        r.auth("DELETE", "/api/im/group/delete", this::dismiss);
        r.auth("POST", "/api/im/group-user/single-group-add-batch", this::addMembers);
        r.auth("POST", "/api/im/group-user/single-group-delete-batch", this::removeMembers);
    }

    /** ?groupId: GroupInfoObj with its members (groupUserList). */
    private Object detail(Req req) throws ApiError {
        Model.Group g = memberGroup(req, req.need("groupId"));
        JsonObject o = info(g);
        o.add("groupUserList", memberList(g));
        return o;
    }

    /** ?groupId: the members (GroupMemberObj), in the order they joined. */
    private Object members(Req req) throws ApiError {
        return memberList(memberGroup(req, req.need("groupId")));
    }

    /**
     * JSON {id, name, description, type}: renames the group. type is the member-limit tier the
     * screen sends (0: 200, 1: 500, 2: 1000), not the group's kind. Answers GroupInfoObj.
     */
    private Object update(Req req) throws ApiError {
        Model.Group g = memberGroup(req, req.need("id"));
        Extra e = extra(g);
        if (e.isOwnerManage == 1 && !owner(req, g)) {
            throw new ApiError(ApiError.FORBIDDEN, "仅群主可修改群名称");
        }
        String name = req.need("name");
        if (name.length() > 30) {
            throw new ApiError(ApiError.BAD_REQUEST, "群名称过长");
        }
        g.name = name;
        if (req.str("description") != null) {
            e.description = req.str("description");
        }
        int tier = req.integer("type", -1);
        if (tier >= 0 && tier <= 2) {
            e.maxusers = tier == 0 ? 200 : tier == 1 ? 500 : 1000;
        }
        e.updateTime = System.currentTimeMillis();
        return info(g);
    }

    /**
     * JSON {id, isOwnerManage, isOwnerAt}: the owner's switches, "1" on, "0" off, "" unchanged.
     * Answers GroupInfoObj.
     */
    private Object setting(Req req) throws ApiError {
        Model.Group g = memberGroup(req, req.need("id"));
        if (!owner(req, g)) {
            throw new ApiError(ApiError.FORBIDDEN, "仅群主可设置");
        }
        Extra e = extra(g);
        e.isOwnerManage = flag(req.str("isOwnerManage"), e.isOwnerManage);
        e.isOwnerAt = flag(req.str("isOwnerAt"), e.isOwnerAt);
        e.updateTime = System.currentTimeMillis();
        return info(g);
    }

    /** {groupId, userId}: the owner hands the group to another member. */
    private Object transfer(Req req) throws ApiError {
        Model.Group g = memberGroup(req, req.need("groupId"));
        if (!owner(req, g)) {
            throw new ApiError(ApiError.FORBIDDEN, "仅群主可转让群");
        }
        String to = req.need("userId");
        if (!g.memberIds.contains(to) || to.equals(g.ownerId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "新群主必须是群成员");
        }
        g.ownerId = to;
        extra(g).updateTime = System.currentTimeMillis();
        return Boolean.TRUE;
    }

    /** ?groupId: the owner dismisses the group. */
    private Object dismiss(Req req) throws ApiError {
        Model.Group g = memberGroup(req, req.need("groupId"));
        if (!owner(req, g)) {
            throw new ApiError(ApiError.FORBIDDEN, "仅群主可解散群");
        }
        if (extra(g).type == 1 || extra(g).type == 2) {
            throw new ApiError(ApiError.FORBIDDEN, "部门群和公司群不可解散");
        }
        end(g);
        return Boolean.TRUE;
    }

    /** JSON {groupId, userIdList}: invites people; those already in are left as they are. */
    private Object addMembers(Req req) throws ApiError {
        Model.Group g = memberGroup(req, req.need("groupId"));
        if (extra(g).isOwnerManage == 1 && !owner(req, g)) {
            throw new ApiError(ApiError.FORBIDDEN, "仅群主可邀请成员");
        }
        List<String> ids = ids(req);
        for (String id : ids) {
            if (state.userById(id) == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "用户不存在: " + id);
            }
        }
        if (g.memberIds.size() + ids.size() > extra(g).maxusers) {
            throw new ApiError(ApiError.BAD_REQUEST, "超过群人数上限");
        }
        for (String id : ids) {
            if (!g.memberIds.contains(id)) {
                g.memberIds.add(id);
            }
        }
        ImGroups.sync(state);
        return Boolean.TRUE;
    }

    /**
     * JSON {groupId, userIdList, changedOwner?}: the caller alone in the list leaves; anyone else is
     * removed by the owner (never the owner).
     */
    private Object removeMembers(Req req) throws ApiError {
        Model.Group g = memberGroup(req, req.need("groupId"));
        List<String> ids = ids(req);
        boolean leaving = ids.size() == 1 && ids.get(0).equals(req.userId());
        if (!leaving) {
            if (!owner(req, g)) {
                throw new ApiError(ApiError.FORBIDDEN, "仅群主可移除成员");
            }
            if (ids.contains(g.ownerId)) {
                throw new ApiError(ApiError.BAD_REQUEST, "不能移除群主");
            }
        }
        g.memberIds.removeAll(ids);
        if (g.memberIds.isEmpty()) {
            end(g);
            return Boolean.TRUE;
        }
        if (leaving && req.userId().equals(g.ownerId)) {
            String next = passportOf(req.str("changedOwner"));
            g.ownerId = next != null && g.memberIds.contains(next) ? next : g.memberIds.get(0);
        }
        ImGroups.sync(state);
        return Boolean.TRUE;
    }

    // ------------------------------------------------------------------ helpers

    private void end(Model.Group g) {
        state.groups.remove(g);
        extras.remove(g.id);
        ImGroups.sync(state);
    }

    /** The group, which the caller must be in. */
    private Model.Group memberGroup(Req req, String id) throws ApiError {
        Model.Group g = null;
        for (Model.Group each : state.groups) {
            if (each.id.equals(id)) {
                g = each;
            }
        }
        if (g == null) {
            throw new ApiError(ApiError.NOT_FOUND, "群组不存在");
        }
        if (!g.memberIds.contains(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "你不在该群组中");
        }
        return g;
    }

    private static boolean owner(Req req, Model.Group g) {
        return req.userId().equals(g.ownerId);
    }

    private Extra extra(Model.Group g) {
        Extra e = extras.get(g.id);
        if (e == null) {
            e = new Extra();
            e.updateTime = g.createTime;
            extras.put(g.id, e);
        }
        return e;
    }

    private static int flag(String value, int unchanged) {
        return "1".equals(value) ? 1 : "0".equals(value) ? 0 : unchanged;
    }

    /** userIdList from the JSON body (an array) or the form (a JSON array or comma list). */
    private static List<String> ids(Req req) throws ApiError {
        Set<String> ids = new LinkedHashSet<>();
        JsonElement body = req.json();
        JsonElement list = body != null && body.isJsonObject() ? body.getAsJsonObject().get("userIdList") : null;
        if (list == null && req.str("userIdList") != null) {
            String text = req.str("userIdList").trim();
            list = text.startsWith("[") ? JsonParser.parseString(text) : null;
            if (list == null) {
                for (String id : text.split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
            }
        }
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (!e.isJsonNull()) {
                    ids.add(e.getAsString());
                }
            }
        }
        if (ids.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 userIdList");
        }
        return new ArrayList<>(ids);
    }

    /** A passport id given as such or as a member id; null when unknown. */
    private String passportOf(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        if (state.userById(id) != null) {
            return id;
        }
        for (Model.User u : state.users) {
            for (Model.Member m : u.members) {
                if (m.memberId.equals(id)) {
                    return u.passportId;
                }
            }
        }
        return null;
    }

    /** GroupInfoObj without its members. */
    private JsonObject info(Model.Group g) {
        Extra e = extra(g);
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("description", e.description);
        o.addProperty("faceUrl", g.faceUrl);
        o.addProperty("owner", g.ownerId);
        o.addProperty("affiliationsCount", g.memberIds.size());
        o.addProperty("maxusers", e.maxusers);
        o.addProperty("allowinvites", 1);
        o.addProperty("membersonly", 1);
        o.addProperty("isPublic", 0);
        o.addProperty("type", e.type);
        o.addProperty("isOwnerManage", e.isOwnerManage);
        o.addProperty("isOwnerAt", e.isOwnerAt);
        o.addProperty("createTime", g.createTime);
        o.addProperty("updateTime", e.updateTime);
        return o;
    }

    /** GroupMemberObj rows: id (passport), nick, faceUrl, createTime, groupId, isOwner. */
    private JsonArray memberList(Model.Group g) {
        JsonArray list = new JsonArray();
        for (String id : g.memberIds) {
            Model.User u = state.userById(id);
            if (u == null) {
                continue;
            }
            Model.Member m = state.currentMember(u);
            JsonObject o = new JsonObject();
            o.addProperty("id", u.passportId);
            o.addProperty("nick", m != null && m.memberName != null ? m.memberName : u.nick);
            o.addProperty("faceUrl", u.profile);
            o.addProperty("createTime", g.createTime);
            o.addProperty("groupId", g.id);
            o.addProperty("isOwner", u.passportId.equals(g.ownerId) ? 1 : 0);
            list.add(o);
        }
        return list;
    }
}
