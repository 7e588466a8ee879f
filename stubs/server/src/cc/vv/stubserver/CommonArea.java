// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app asks right after login and on the main screen: version check, access record,
 * followed people, own groups, push do-not-disturb per company.
 */
public final class CommonArea implements Area {

    private final State state;

    public CommonArea(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.open("GET", "/api/version/find-list-android", this::newestVersion);
        r.auth("POST", "/api/contacts/access-record/save", this::accessRecord);
        r.auth("POST", "/api/org/careFor/user/getCareForIdList", this::careForList);
        r.auth("POST", "/api/contacts/contacts/member/group", this::groupsOfUser);
        r.auth("GET", "/api/third-party/ignore/push/find-passport-ignore-setting", this::findIgnore);
        r.auth("POST", "/api/third-party/ignore/push/passport-ignore-setting", this::setIgnore);
    }

    /** ?type=1 (Android): the newest released version (VersionCheckBean.DataEntity), or null when none. */
    private Object newestVersion(Req req) {
        int type = req.integer("type", 1);
        Model.Version newest = null;
        for (Model.Version v : state.versions) {
            if (v.type == type && (newest == null || v.versionNum > newest.versionNum)) {
                newest = v;
            }
        }
        return newest;
    }

    /** passportId, memberId, companyId (query and body): one visit of the caller is recorded. */
    private Object accessRecord(Req req) {
        Map<String, String> record = new HashMap<>();
        record.put("passportId", req.userId());
        record.put("accountId", req.str("passportId"));
        record.put("memberId", req.str("memberId"));
        record.put("companyId", req.str("companyId"));
        record.put("time", String.valueOf(System.currentTimeMillis()));
        state.accessRecords.add(record);
        return Boolean.TRUE;
    }

    /** The passport ids the caller follows. */
    private Object careForList(Req req) {
        List<String> ids = state.careFor.get(req.userId());
        return ids == null ? new ArrayList<String>() : ids;
    }

    /** userId: the groups that person is in (only the caller's own are answered). */
    private Object groupsOfUser(Req req) throws ApiError {
        String userId = req.str("userId");
        if (userId != null && !userId.isEmpty() && !userId.equals(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "只能查看自己的群组");
        }
        JsonArray list = new JsonArray();
        for (Model.Group g : state.groups) {
            if (g.memberIds.contains(req.userId())) {
                list.add(Views.group(state, g));
            }
        }
        return list;
    }

    /** ?companyId: whether the caller muted pushes of that company (IgnoreInfoObj). */
    private Object findIgnore(Req req) throws ApiError {
        String companyId = req.need("companyId");
        Integer open = state.ignorePush.get(req.userId() + "/" + companyId);
        JsonObject o = new JsonObject();
        o.addProperty("passportId", req.userId());
        o.addProperty("companyId", companyId);
        o.addProperty("isOpen", open == null ? 0 : open);
        return o;
    }

    /** {companyId, isOpen 0|1}: mutes or unmutes the company's pushes for the caller. */
    private Object setIgnore(Req req) throws ApiError {
        String companyId = req.need("companyId");
        state.ignorePush.put(req.userId() + "/" + companyId, req.integer("isOpen", 0) == 1 ? 1 : 0);
        return Boolean.TRUE;
    }
}
