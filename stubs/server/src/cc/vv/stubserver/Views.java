// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * JSON shapes of stored rows as the app's response beans read them (shared by the areas).
 */
public final class Views {

    private Views() {
    }

    /** module_login PassportVOBean: passport, security settings and accounts. */
    public static JsonObject passportVO(Model.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.passportId);
        o.addProperty("passportStatus", 1);
        o.addProperty("securityOpen", u.securityOpen);
        o.add("safeCodeConfig", State.GSON.toJsonTree(u.safeCode));
        o.add("securityTalkConfig", State.GSON.toJsonTree(u.securityTalk));
        JsonArray accounts = new JsonArray();
        accounts.add(account(u.accountId, u.passportId, 1, u.mobile));
        if (u.email != null && !u.email.isEmpty()) {
            accounts.add(account(u.accountId + "-mail", u.passportId, 2, u.email));
        }
        o.add("accountList", accounts);
        return o;
    }

    private static JsonObject account(String id, String passportId, int type, String account) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("passportId", passportId);
        o.addProperty("accountType", type);
        o.addProperty("account", account);
        o.addProperty("isMainAccount", type == 1 ? 1 : 0);
        return o;
    }

    /** module_login UserInfoBean: the person's own profile. */
    public static JsonObject userInfo(Model.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("passportId", u.passportId);
        o.addProperty("gender", u.gender);
        o.addProperty("registerTime", u.registerTime);
        o.addProperty("mobile", u.mobile);
        o.addProperty("email", u.email);
        o.addProperty("nick", u.nick);
        o.addProperty("profile", u.profile);
        o.addProperty("area", u.area);
        o.addProperty("areaId", u.areaId);
        o.addProperty("color", u.color);
        o.addProperty("birthday", u.birthday);
        return o;
    }

    /** module_login MemberBean: a person's place in a company, with company and department names. */
    public static JsonObject member(State state, Model.User u, Model.Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("memberId", m.memberId);
        o.addProperty("companyId", m.companyId);
        Model.Company company = state.company(m.companyId);
        o.addProperty("companyName", company == null ? null : company.name);
        o.addProperty("passportId", u.passportId);
        o.addProperty("memberName", m.memberName != null ? m.memberName : u.nick);
        o.addProperty("position", m.position);
        o.addProperty("profile", u.profile);
        o.addProperty("mobile", u.mobile);
        o.addProperty("email", u.email);
        o.addProperty("color", u.color);
        JsonArray ids = new JsonArray();
        JsonArray names = new JsonArray();
        for (String deptId : m.deptIds) {
            Model.Dept d = state.dept(deptId);
            ids.add(deptId);
            names.add(d == null ? "" : d.name);
        }
        o.add("deptIds", ids);
        o.add("deptNames", names);
        return o;
    }

    /** module_login LoginInfoResponseObj: what a successful login answers. */
    public static JsonObject login(State state, Model.User u, State.Token token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.passportId);
        o.add("tokenVo", tokens(token));
        o.add("passportVO", passportVO(u));
        JsonObject vo = new JsonObject();
        vo.addProperty("passportId", u.passportId);
        Model.Member m = state.currentMember(u);
        if (m != null) {
            vo.add("member", member(state, u, m));
        }
        vo.add("userInfo", userInfo(u));
        o.add("userMemberVo", vo);
        return o;
    }

    /** TokenVoBean: accessToken and refreshToken. */
    public static JsonObject tokens(State.Token token) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", token.access);
        o.addProperty("refreshToken", token.refresh);
        return o;
    }

    /** btongbaselibrary GroupListObj with its GroupMemberObj list. */
    public static JsonObject group(State state, Model.Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("faceUrl", g.faceUrl);
        o.addProperty("count", g.memberIds.size());
        JsonArray members = new JsonArray();
        for (String id : g.memberIds) {
            Model.User u = state.userById(id);
            if (u == null) {
                continue;
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", u.passportId);
            m.addProperty("nick", u.nick);
            m.addProperty("faceUrl", u.profile);
            m.addProperty("createTime", g.createTime);
            m.addProperty("groupId", g.id);
            m.addProperty("isOwner", u.passportId.equals(g.ownerId) ? 1 : 0);
            members.add(m);
        }
        o.add("groupUserList", members);
        return o;
    }
}
