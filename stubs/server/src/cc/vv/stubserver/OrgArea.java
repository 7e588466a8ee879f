// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contacts (the company tree, member cards, follows, contact search, group details, new groups) and
 * the global search. Its seed section "org" adds companies and staff to the shared tables and gives
 * the companies' short names.
 * <p>
 * The global search answers the types group, contract and microApp itself; any other type (dang,
 * dangSender) goes to the route that was registered for the same path before this area, so this
 * area comes after that one in StubServer.AREAS.
 */
public final class OrgArea implements Area {

    static final String SEARCH = "/api/search/search";

    private final State state;
    private final Map<String, String> shortNames = new HashMap<>();

    public OrgArea(State state) {
        this.state = state;
        JsonElement seed = state.seed("org");
        if (seed != null && seed.isJsonObject()) {
            JsonObject org = seed.getAsJsonObject();
            if (org.has("companies")) {
                List<Model.Company> more = State.GSON.fromJson(org.get("companies"), new TypeToken<List<Model.Company>>() { }.getType());
                state.companies.addAll(more);
            }
            if (org.has("users")) {
                List<Model.User> more = State.GSON.fromJson(org.get("users"), new TypeToken<List<Model.User>>() { }.getType());
                state.users.addAll(more);
            }
            if (org.has("shortNames")) {
                Map<String, String> names = State.GSON.fromJson(org.get("shortNames"), new TypeToken<Map<String, String>>() { }.getType());
                shortNames.putAll(names);
            }
        }
    }

    @Override
    public void register(Router r) {
        r.auth("POST", "/api/contacts/contacts/company/headquarters", this::headquarters);
        r.auth("POST", "/api/contacts/contacts/v2/company/sequencelist", this::companyList);
        r.auth("POST", "/api/contacts/contacts/v2/dept/sequencelist", this::deptList);
        r.auth("POST", "/api/contacts/contacts/member/info", this::memberInfo);
        r.auth("POST", "/api/contacts/contacts/company/info", this::companyInfo);
        r.auth("POST", "/api/org/careFor/user/operation", this::careFor);
        r.auth("POST", "/api/contacts/contacts/search", this::contactSearch);
        r.auth("GET", "/api/contacts/contacts/member/group-detail", this::groupDetail);
        r.auth("POST", "/api/im/group/add", this::addGroup);
        Router.Entry before = r.find("GET", SEARCH);
        final Router.Route others = before == null ? null : before.route;
        r.auth("GET", SEARCH, req -> search(req, others));
    }

    // ------------------------------------------------------------------ company tree

    /** memberId: the head office of that member's company (CompanyContactsObj.DataBean). */
    private Object headquarters(Req req) throws ApiError {
        Model.Member member = ownMember(req, req.str("memberId"));
        Model.Company c = state.company(member.companyId);
        while (c != null && c.parentId != null && state.company(c.parentId) != null) {
            c = state.company(c.parentId);
        }
        if (c == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("companyId", c.id);
        o.addProperty("name", c.name);
        o.addProperty("orgLogo", c.logo);
        return o;
    }

    /**
     * needQueryCompanyId, choiceContacts ("1": leave the caller out): the company's sub-companies, its
     * top departments with their head counts and its members outside any department
     * (SubCompanyListObj.DataBean; an empty list is left out).
     */
    private Object companyList(Req req) throws ApiError {
        Model.Company company = state.company(req.need("needQueryCompanyId"));
        if (company == null || !sameTree(company.id, req.user)) {
            throw new ApiError(ApiError.NOT_FOUND, "企业不存在");
        }
        JsonArray subs = new JsonArray();
        for (Model.Company c : state.companies) {
            if (company.id.equals(c.parentId)) {
                JsonObject o = new JsonObject();
                o.addProperty("companyId", c.id);
                o.addProperty("name", c.name);
                o.addProperty("orgLogo", c.logo);
                subs.add(o);
            }
        }
        JsonArray depts = new JsonArray();
        for (Model.Dept d : company.depts) {
            if (d.parentId == null) {
                depts.add(dept(company, d));
            }
        }
        JsonArray members = new JsonArray();
        boolean leaveOutCaller = "1".equals(req.str("choiceContacts"));
        for (Model.User u : state.users) {
            for (Model.Member m : u.members) {
                if (m.companyId.equals(company.id) && m.deptIds.isEmpty()
                        && !(leaveOutCaller && u.passportId.equals(req.userId()))) {
                    members.add(contact(req.user, u, m));
                }
            }
        }
        JsonObject o = new JsonObject();
        putList(o, "subCompanyDTOList", subs);
        putList(o, "deptListDTOList", depts);
        putList(o, "memberListDTOList", members);
        return o;
    }

    /** deptId, choiceContacts: the department's sub-departments and its own members (DepartmentListObj.DataBean). */
    private Object deptList(Req req) throws ApiError {
        String deptId = req.need("deptId");
        Model.Company company = state.companyOfDept(deptId);
        if (company == null || !sameTree(company.id, req.user)) {
            throw new ApiError(ApiError.NOT_FOUND, "部门不存在");
        }
        JsonArray depts = new JsonArray();
        for (Model.Dept d : company.depts) {
            if (deptId.equals(d.parentId)) {
                depts.add(dept(company, d));
            }
        }
        JsonArray members = new JsonArray();
        boolean leaveOutCaller = "1".equals(req.str("choiceContacts"));
        for (Model.User u : state.users) {
            for (Model.Member m : u.members) {
                if (m.deptIds.contains(deptId) && !(leaveOutCaller && u.passportId.equals(req.userId()))) {
                    members.add(contact(req.user, u, m));
                }
            }
        }
        JsonObject o = new JsonObject();
        putList(o, "deptDTOList", depts);
        putList(o, "memberListDTOList", members);
        return o;
    }

    /**
     * memberId (or "-1" with targetId, a passport id): one member's card (ContactInformationObj.DataBean)
     * as the caller sees it, state "1" when the caller follows the person.
     */
    private Object memberInfo(Req req) throws ApiError {
        String memberId = req.need("memberId");
        Model.User user = null;
        Model.Member member = null;
        if ("-1".equals(memberId)) {
            user = state.userById(req.str("targetId"));
            member = user == null ? null : state.currentMember(user);
        } else {
            for (Model.User u : state.users) {
                for (Model.Member m : u.members) {
                    if (m.memberId.equals(memberId)) {
                        user = u;
                        member = m;
                    }
                }
            }
        }
        if (member == null || !sameTree(member.companyId, req.user)) {
            return null;
        }
        Model.Company company = state.company(member.companyId);
        JsonObject o = contact(req.user, user, member);
        o.addProperty("companyId", member.companyId);
        o.addProperty("gender", user.gender);
        JsonArray deptList = new JsonArray();
        for (String deptId : member.deptIds) {
            JsonObject d = new JsonObject();
            d.addProperty("deptId", deptId);
            JsonArray names = new JsonArray();
            for (String name : deptPath(company, deptId)) {
                names.add(name);
            }
            d.add("deptNameList", names);
            deptList.add(d);
        }
        o.add("memberDeptDTOList", deptList);
        JsonArray extend = new JsonArray();
        extend.add(extend("职位", member.position));
        extend.add(extend("邮箱", user.email));
        o.add("memberExtend", extend);
        return o;
    }

    /** companyId: EnterpriseInformationObj.DataBean (number is the company's phone). */
    private Object companyInfo(Req req) throws ApiError {
        Model.Company c = state.company(req.need("companyId"));
        if (c == null || !sameTree(c.id, req.user)) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", c.name);
        o.addProperty("shortName", shortNames.containsKey(c.id) ? shortNames.get(c.id) : c.name);
        o.addProperty("number", c.phone);
        o.addProperty("address", c.address);
        o.addProperty("orgImage", c.logo);
        return o;
    }

    /** fromPassportId (the caller), toPassportId: follows the person, or stops following when followed already. */
    private Object careFor(Req req) throws ApiError {
        String from = req.str("fromPassportId");
        if (from != null && !from.isEmpty() && !from.equals(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "只能修改自己的关注");
        }
        String to = req.need("toPassportId");
        if (state.userById(to) == null || to.equals(req.userId())) {
            throw new ApiError(ApiError.BAD_REQUEST, "不能关注该用户");
        }
        List<String> follows = state.careFor.get(req.userId());
        if (follows == null) {
            follows = new ArrayList<>();
            state.careFor.put(req.userId(), follows);
        }
        if (follows.contains(to)) {
            follows.remove(to);
        } else {
            follows.add(to);
        }
        return Boolean.TRUE;
    }

    /**
     * keyword, companyId: members of that company's tree whose name or mobile holds the keyword, and the
     * caller's groups whose name holds it (OrgSearchObj.DataBean; an empty list is left out).
     */
    private Object contactSearch(Req req) throws ApiError {
        String keyword = req.need("keyword");
        String companyId = req.str("companyId");
        Model.Member own = state.currentMember(req.user);
        String root = root(companyId != null && state.company(companyId) != null ? companyId : own == null ? null : own.companyId);
        JsonArray members = new JsonArray();
        for (Model.User u : state.users) {
            for (Model.Member m : u.members) {
                if (matches(u, m, keyword) && root != null && root.equals(root(m.companyId))) {
                    members.add(contact(req.user, u, m));
                }
            }
        }
        JsonArray groups = new JsonArray();
        for (Model.Group g : state.groups) {
            if (g.memberIds.contains(req.userId()) && g.name.contains(keyword)) {
                groups.add(Views.group(state, g));
            }
        }
        JsonObject o = new JsonObject();
        putList(o, "memberListDTOList", members);
        putList(o, "myGroupDTOList", groups);
        return o;
    }

    /** ?groupId: a group the caller is in, with its members (GroupMemberListObj.DataBean). */
    private Object groupDetail(Req req) throws ApiError {
        Model.Group g = group(req.need("groupId"));
        if (g == null) {
            throw new ApiError(ApiError.NOT_FOUND, "群组不存在");
        }
        if (!g.memberIds.contains(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "你不在该群组中");
        }
        JsonObject o = groupInfo(g);
        JsonArray list = new JsonArray();
        for (String id : g.memberIds) {
            Model.User u = state.userById(id);
            if (u != null) {
                JsonObject m = new JsonObject();
                m.addProperty("id", u.passportId);
                m.addProperty("mobile", u.mobile);
                m.addProperty("nick", u.nick);
                m.addProperty("faceUrl", u.profile);
                m.addProperty("isOwner", u.passportId.equals(g.ownerId) ? 1 : 0);
                m.addProperty("createTime", String.valueOf(g.createTime));
                list.add(m);
            }
        }
        o.add("groupUserList", list);
        return o;
    }

    /**
     * JSON {name, owner, type, groupUserList (passport ids), description?}: a new group of the caller
     * and those people (GroupInfoObj).
     */
    private Object addGroup(Req req) throws ApiError {
        String name = req.need("name").trim();
        JsonElement body = req.json();
        JsonElement ids = body != null && body.isJsonObject() ? body.getAsJsonObject().get("groupUserList") : null;
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 groupUserList");
        }
        Model.Group g = new Model.Group();
        g.id = state.newId("g");
        g.name = name;
        g.ownerId = req.userId();
        g.createTime = System.currentTimeMillis();
        Set<String> members = new LinkedHashSet<>();
        members.add(req.userId());
        for (JsonElement e : ids.getAsJsonArray()) {
            if (state.userById(e.getAsString()) == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "用户不存在: " + e.getAsString());
            }
            members.add(e.getAsString());
        }
        g.memberIds.addAll(members);
        state.groups.add(g);
        ImGroups.sync(state);
        JsonObject o = groupInfo(g);
        o.addProperty("description", req.str("description"));
        o.addProperty("createTime", g.createTime);
        o.addProperty("updateTime", g.createTime);
        o.addProperty("type", req.integer("type", 0));
        JsonObject view = Views.group(state, g);
        o.add("groupUserList", view.get("groupUserList"));
        return o;
    }

    // ------------------------------------------------------------------ global search

    /**
     * keyword, type (comma-separated: group, contract, microApp; others go to the earlier route),
     * orgId, page (from 1; 0 counts as 1), pageSize: SearchNetBean, one page block per type.
     */
    private Object search(Req req, Router.Route others) throws ApiError {
        String keyword = req.str("keyword") == null ? "" : req.str("keyword").trim();
        Set<String> types = new LinkedHashSet<>();
        for (String t : (req.str("type") == null ? "" : req.str("type")).split(",")) {
            if (!t.trim().isEmpty()) {
                types.add(t.trim());
            }
        }
        int page = req.integer("page", 1);
        int size = req.integer("pageSize", 10);
        String orgId = req.str("orgId");
        Model.Member own = state.currentMember(req.user);
        String root = root(orgId != null && state.company(orgId) != null ? orgId : own == null ? null : own.companyId);
        JsonObject o = new JsonObject();
        if (types.remove("group")) {
            List<JsonObject> rows = new ArrayList<>();
            for (Model.Group g : state.groups) {
                if (!keyword.isEmpty() && g.memberIds.contains(req.userId()) && g.name.contains(keyword)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", g.id);
                    row.addProperty("name", g.name);
                    row.addProperty("owner", g.ownerId);
                    row.addProperty("count", String.valueOf(g.memberIds.size()));
                    row.addProperty("publicGroup", false);
                    rows.add(row);
                }
            }
            o.add("group", page(rows, page, size));
        }
        if (types.remove("contract")) {
            List<JsonObject> rows = new ArrayList<>();
            for (Model.User u : state.users) {
                for (Model.Member m : u.members) {
                    if (!keyword.isEmpty() && root != null && root.equals(root(m.companyId)) && matches(u, m, keyword)) {
                        rows.add(contact(req.user, u, m));
                    }
                }
            }
            o.add("contract", page(rows, page, size));
        }
        if (types.remove("microApp")) {
            List<JsonObject> rows = new ArrayList<>();
            String companyId = own == null ? orgId : own.companyId;
            for (Model.WorkApp a : state.apps) {
                if (!keyword.isEmpty() && a.companyId.equals(companyId) && a.name.contains(keyword)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("appKey", a.id);
                    row.addProperty("appName", a.name);
                    row.addProperty("appDesc", a.category);
                    row.addProperty("appLogo", a.icon);
                    row.addProperty("searchLogo", a.icon);
                    row.addProperty("appHomePage", a.url == null || a.url.startsWith("http") ? a.url : req.baseUrl + a.url);
                    rows.add(row);
                }
            }
            o.add("microApp", page(rows, page, size));
        }
        if (!types.isEmpty() && others != null) {
            Object more = others.handle(req);
            JsonElement tree = more instanceof JsonElement ? (JsonElement) more : State.GSON.toJsonTree(more);
            if (tree != null && tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                    if (!o.has(e.getKey())) {
                        o.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return o;
    }

    // ------------------------------------------------------------------ helpers

    /** The member given, which must be one of the caller's own. */
    private Model.Member ownMember(Req req, String memberId) throws ApiError {
        for (Model.Member m : req.user.members) {
            if (m.memberId.equals(memberId)) {
                return m;
            }
        }
        Model.Member current = state.currentMember(req.user);
        if (memberId == null || memberId.isEmpty()) {
            if (current != null) {
                return current;
            }
        }
        throw new ApiError(ApiError.FORBIDDEN, "成员不属于当前用户");
    }

    /** The head office of the company's tree. */
    private String root(String companyId) {
        Model.Company c = companyId == null ? null : state.company(companyId);
        while (c != null && c.parentId != null && state.company(c.parentId) != null) {
            c = state.company(c.parentId);
        }
        return c == null ? null : c.id;
    }

    /** true when the company is in the tree of one of the person's companies. */
    private boolean sameTree(String companyId, Model.User user) {
        String root = root(companyId);
        for (Model.Member m : user.members) {
            if (root != null && root.equals(root(m.companyId))) {
                return true;
            }
        }
        return false;
    }

    private Model.Group group(String id) {
        for (Model.Group g : state.groups) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** DeptObj: id, name and the number of members in it and its sub-departments. */
    private JsonObject dept(Model.Company company, Model.Dept d) {
        Set<String> ids = new LinkedHashSet<>();
        collect(company, d.id, ids);
        int count = 0;
        for (Model.User u : state.users) {
            for (Model.Member m : u.members) {
                for (String id : m.deptIds) {
                    if (ids.contains(id)) {
                        count++;
                        break;
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("deptId", d.id);
        o.addProperty("name", d.name);
        o.addProperty("memberCount", count);
        return o;
    }

    private void collect(Model.Company company, String deptId, Set<String> into) {
        into.add(deptId);
        for (Model.Dept d : company.depts) {
            if (deptId.equals(d.parentId) && !into.contains(d.id)) {
                collect(company, d.id, into);
            }
        }
    }

    /** Department names from the top department down to the given one. */
    private List<String> deptPath(Model.Company company, String deptId) {
        List<String> names = new ArrayList<>();
        Model.Dept d = state.dept(deptId);
        while (d != null && names.size() < 20) {
            names.add(d.name);
            d = d.parentId == null ? null : state.dept(d.parentId);
        }
        Collections.reverse(names);
        return names;
    }

    private boolean matches(Model.User u, Model.Member m, String keyword) {
        String name = m.memberName != null ? m.memberName : u.nick;
        return (name != null && name.contains(keyword)) || (u.mobile != null && u.mobile.contains(keyword));
    }

    /**
     * ContactsObj (and the search's contact record): state "1" when the viewer follows the person;
     * searchName tells people apart: name (department).
     */
    private JsonObject contact(Model.User viewer, Model.User u, Model.Member m) {
        String name = m.memberName != null ? m.memberName : u.nick;
        Model.Company company = state.company(m.companyId);
        List<String> follows = state.careFor.get(viewer.passportId);
        List<String> deptNames = new ArrayList<>();
        for (String id : m.deptIds) {
            Model.Dept d = state.dept(id);
            if (d != null) {
                deptNames.add(d.name);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("passportId", u.passportId);
        o.addProperty("memberId", m.memberId);
        o.addProperty("name", name);
        o.addProperty("realName", name);
        o.addProperty("profile", u.profile);
        o.addProperty("mobile", u.mobile);
        o.addProperty("position", m.position);
        o.addProperty("companyName", company == null ? null : company.name);
        o.addProperty("state", follows != null && follows.contains(u.passportId) ? "1" : "0");
        o.addProperty("searchName", deptNames.isEmpty() ? name : name + "(" + String.join("/", deptNames) + ")");
        return o;
    }

    private static JsonObject extend(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("chnName", name);
        o.addProperty("value", value == null ? "" : value);
        return o;
    }

    /** GroupInfoObj / GroupMemberListObj.DataBean fields of a group. */
    private static JsonObject groupInfo(Model.Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("faceUrl", g.faceUrl);
        o.addProperty("owner", g.ownerId);
        o.addProperty("affiliationsCount", g.memberIds.size());
        o.addProperty("maxusers", 500);
        o.addProperty("allowinvites", 1);
        o.addProperty("membersonly", 0);
        o.addProperty("isPublic", 0);
        o.addProperty("isOwnerManage", 0);
        o.addProperty("isOwnerAt", 0);
        return o;
    }

    private static void putList(JsonObject o, String name, JsonArray list) {
        if (list.size() > 0) {
            o.add(name, list);
        }
    }

    /** One page (from 1) of rows: current, pages, size, total (as text) and records. */
    private static JsonObject page(List<JsonObject> rows, int page, int pageSize) {
        int size = pageSize <= 0 ? 10 : pageSize;
        int current = Math.max(1, page);
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            records.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("current", current);
        o.addProperty("pages", (rows.size() + size - 1) / size);
        o.addProperty("size", size);
        o.addProperty("total", String.valueOf(rows.size()));
        o.add("records", records);
        return o;
    }
}
