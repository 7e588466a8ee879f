// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The workbench (tab 2) and the task micro-app: workbench tiles, company switch list, work
 * notices, share records of forwarded links, a department's sub-departments and people, and the
 * task app's counts, current plan, report tiles and badges and the statistics forms (list with
 * filters, create with a CSV report file, detail, delete, the people a form covers). Its tables
 * come from the seed file's "work" section.
 */
public final class WorkArea implements Area {

    /** A statistics form's type and its name, as the task app lists them. */
    static final Map<String, String> TYPE_NAMES = new HashMap<>();

    static {
        String[] types = {"DayReport", "WeekReport", "MonthReport", "SeasonReport", "YearReport",
                "WeekPlan", "MonthPlan", "SeasonPlan", "YearPlan"};
        String[] names = {"日汇报", "周汇报", "月汇报", "季汇报", "年汇报", "周计划", "月计划", "季计划", "年计划"};
        for (int i = 0; i < types.length; i++) {
            TYPE_NAMES.put(types[i], names[i]);
        }
    }

    /** An approval flow on the workbench; pending: memberId -> items waiting for that member. */
    static class Approval {
        String id;
        String companyId;
        String name;
        String logo;
        String url;
        Map<String, Integer> pending = new HashMap<>();
    }

    /** A work notice pushed to a person in a company; content: the rows the notice card shows. */
    static class Notice {
        String id;
        String companyId;
        String passportId;
        String appName;
        String logo;
        long createTime;
        String subModuleName;
        String url;
        JsonArray content;
    }

    /** A report tile of the task app (name, icon, page). */
    static class Operate {
        String name;
        String icon;
        String indexUrl;
    }

    static class Plan {
        String id;
        String memberId;
        String name;
        long startTime;
        long endTime;
    }

    /** A task; status unfinished, checking (waiting for checkerId), finished or closed. */
    static class Task {
        String id;
        String memberId;
        String planId;
        String content;
        String factor;
        String status;
        boolean read;
        String checkerId;
        int executedPercentage;
        int planPercentage;
        long createTime;
    }

    /** A work report sent to people. */
    static class Report {
        String id;
        String type;
        String fromMemberId;
        List<String> toMemberIds = new ArrayList<>();
        List<String> readBy = new ArrayList<>();
    }

    /** A statistics form someone made over people and departments for a time span. */
    static class Form {
        String id;
        String memberId;
        String type;
        long startTime;
        long endTime;
        long creatTime;
        String remark;
        List<String> members = new ArrayList<>();
        List<String> depts = new ArrayList<>();
        String fileId;
    }

    private final State state;
    private final List<Approval> approvals;
    private final List<Notice> notices;
    private final List<Operate> operates;
    private final List<Plan> plans;
    private final List<Task> tasks;
    private final List<Report> reports;
    private final List<Form> forms;
    /** userId -> activity ids whose links the person forwarded. */
    final Map<String, List<String>> shares = new HashMap<>();

    public WorkArea(State state) {
        this.state = state;
        JsonElement seed = state.seed("work");
        JsonObject work = seed != null && seed.isJsonObject() ? seed.getAsJsonObject() : new JsonObject();
        approvals = list(work, "approvals", new TypeToken<List<Approval>>() { });
        notices = list(work, "notices", new TypeToken<List<Notice>>() { });
        operates = list(work, "reportOperates", new TypeToken<List<Operate>>() { });
        plans = list(work, "plans", new TypeToken<List<Plan>>() { });
        tasks = list(work, "tasks", new TypeToken<List<Task>>() { });
        reports = list(work, "reports", new TypeToken<List<Report>>() { });
        forms = list(work, "forms", new TypeToken<List<Form>>() { });
        for (Form f : forms) {
            f.fileId = storeReportFile(f);
        }
    }

    private static <T> List<T> list(JsonObject work, String name, TypeToken<List<T>> type) {
        List<T> rows = work.has(name) ? State.GSON.<List<T>>fromJson(work.get(name), type.getType()) : null;
        return rows == null ? new ArrayList<T>() : rows;
    }

    @Override
    public void register(Router r) {
        r.auth("GET", "/api/app-center/org/app/work/index", this::workbench);
        r.auth("POST", "/api/contacts/contacts/company/switch", this::companies);
        r.auth("GET", "/api/third-party/push/list-page", this::notices);
        r.auth("POST", "/api/secretary/activity/save-share-record", this::saveShare);
        r.auth("POST", "/api/contacts/contacts/dept/list", this::deptList);
        r.auth("GET", "/api/microapps/task/task/count", this::taskCount);
        r.auth("GET", "/api/microapps/task/plan/index", this::currentPlan);
        r.auth("GET", "/api/microapps/task/report/operate-list", this::operateList);
        r.auth("GET", "/api/microapps/task/report/push-count-list", this::pushCount);
        r.auth("GET", "/api/microapps/task/count/types", this::types);
        r.auth("POST", "/api/microapps/task/count/list", this::formList);
        r.auth("POST", "/api/microapps/task/count/save", this::saveForm);
        r.auth("GET", "/api/microapps/task/count/detail", this::formDetail);
        r.auth("GET", "/api/microapps/task/count/delete", this::deleteForm);
        r.auth("GET", "/api/microapps/task/count/detail-depts-members", this::formPeople);
    }

    // ------------------------------------------------------------------ workbench

    /** ?id=companyId&userId=memberId: the company's apps (daily_office) and approval flows with the member's pending count. */
    private Object workbench(Req req) throws ApiError {
        String companyId = req.need("id");
        checkMember(req, companyId);
        String memberId = req.str("userId");
        JsonArray office = new JsonArray();
        for (Model.WorkApp app : state.apps) {
            if (companyId.equals(app.companyId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", app.id);
                o.addProperty("name", app.name);
                o.addProperty("logo", app.icon);
                o.addProperty("url", absolute(req, app.url));
                o.addProperty("stat", 1);
                office.add(o);
            }
        }
        JsonArray approval = new JsonArray();
        for (Approval a : approvals) {
            if (companyId.equals(a.companyId)) {
                Integer pending = a.pending.get(memberId);
                JsonObject o = new JsonObject();
                o.addProperty("id", a.id);
                o.addProperty("name", a.name);
                o.addProperty("logo", a.logo);
                o.addProperty("url", absolute(req, a.url));
                o.addProperty("stat", 1);
                o.addProperty("num", pending == null ? 0 : pending);
                approval.add(o);
            }
        }
        JsonObject data = new JsonObject();
        if (office.size() > 0) {
            data.add("daily_office", office);
        }
        if (approval.size() > 0) {
            data.add("approval_process", approval);
        }
        return data;
    }

    /** userId, companyId (form): the caller's companies (BloggerObj), the given one marked isDefault. */
    private Object companies(Req req) {
        String current = req.str("companyId");
        JsonArray list = new JsonArray();
        for (Model.Member m : req.user.members) {
            Model.Company c = state.company(m.companyId);
            JsonObject o = new JsonObject();
            o.addProperty("memberId", m.memberId);
            o.addProperty("memberName", m.memberName);
            o.addProperty("name", c == null ? m.companyId : c.name);
            o.addProperty("companyId", m.companyId);
            o.addProperty("position", m.position);
            o.addProperty("orgLogo", c == null ? null : c.logo);
            o.addProperty("isDefault", m.companyId.equals(current) ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    /** ?passportId&companyId&pageNo&pageSize: the caller's notices of the company, newest first, a page of them. */
    private Object notices(Req req) throws ApiError {
        String companyId = req.need("companyId");
        List<JsonObject> rows = new ArrayList<>();
        for (Notice n : notices) {
            if (companyId.equals(n.companyId) && req.userId().equals(n.passportId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", n.id);
                o.addProperty("logo", n.logo);
                o.addProperty("appName", n.appName);
                o.addProperty("createTime", String.valueOf(n.createTime));
                o.addProperty("content", n.content == null ? "[]" : n.content.toString());
                o.addProperty("subModuleName", n.subModuleName);
                o.addProperty("url", absolute(req, n.url));
                rows.add(o);
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.get("createTime").getAsString()), Long.parseLong(a.get("createTime").getAsString())));
        return page(rows, req.integer("pageNo", 1), req.integer("pageSize", 10));
    }

    /** userId, activityId: records that the caller forwarded the activity's link; answers true. */
    private Object saveShare(Req req) throws ApiError {
        String activityId = req.need("activityId");
        List<String> done = shares.get(req.userId());
        if (done == null) {
            done = new ArrayList<>();
            shares.put(req.userId(), done);
        }
        done.add(activityId);
        return Boolean.TRUE;
    }

    /** deptId, userId (form): the department's sub-departments (with head counts) and its people. */
    private Object deptList(Req req) throws ApiError {
        String deptId = req.need("deptId");
        Model.Company company = state.companyOfDept(deptId);
        if (company == null) {
            throw new ApiError(ApiError.NOT_FOUND, "部门不存在");
        }
        JsonArray depts = new JsonArray();
        for (Model.Dept d : company.depts) {
            if (deptId.equals(d.parentId)) {
                JsonObject o = new JsonObject();
                o.addProperty("deptId", d.id);
                o.addProperty("name", d.name);
                o.addProperty("memberCount", peopleOfDept(d.id).size());
                depts.add(o);
            }
        }
        JsonArray people = new JsonArray();
        for (Model.User u : state.users) {
            for (Model.Member m : u.members) {
                if (m.deptIds.contains(deptId)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("memberId", m.memberId);
                    o.addProperty("passportId", u.passportId);
                    o.addProperty("name", m.memberName);
                    o.addProperty("realName", m.memberName);
                    o.addProperty("profile", u.profile);
                    o.addProperty("mobile", u.mobile);
                    o.addProperty("position", m.position);
                    people.add(o);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("deptDTOList", depts);
        data.add("memberListDTOList", people);
        return data;
    }

    // ------------------------------------------------------------------ task app

    /** ?memberId: the member's task counts (HomeNumberObj). */
    private Object taskCount(Req req) throws ApiError {
        String memberId = req.need("memberId");
        int added = 0, finished = 0, unfinished = 0, closed = 0, unread = 0;
        for (Task t : tasks) {
            if (memberId.equals(t.memberId)) {
                added++;
                if ("finished".equals(t.status)) {
                    finished++;
                } else if ("closed".equals(t.status)) {
                    closed++;
                } else {
                    unfinished++;
                }
                if (!t.read) {
                    unread++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("addedTaskCount", added);
        o.addProperty("finishedTaskCount", finished);
        o.addProperty("unfinishedTaskCount", unfinished);
        o.addProperty("closeedTaskCount", closed);
        o.addProperty("unreadTaskCount", unread);
        return o;
    }

    /** ?memberId: the member's plan running now (else the newest) with its tasks (CurrentPlanObj); null when none. */
    private Object currentPlan(Req req) throws ApiError {
        String memberId = req.need("memberId");
        long now = System.currentTimeMillis();
        Plan chosen = null;
        for (Plan p : plans) {
            if (!memberId.equals(p.memberId)) {
                continue;
            }
            boolean running = p.startTime <= now && now <= p.endTime;
            boolean chosenRunning = chosen != null && chosen.startTime <= now && now <= chosen.endTime;
            if (chosen == null || (running && !chosenRunning) || (running == chosenRunning && p.startTime > chosen.startTime)) {
                chosen = p;
            }
        }
        if (chosen == null) {
            return null;
        }
        JsonArray list = new JsonArray();
        int sum = 0;
        int n = 0;
        for (Task t : tasks) {
            if (chosen.id.equals(t.planId)) {
                sum += t.executedPercentage;
                n++;
            }
        }
        for (Task t : tasks) {
            if (chosen.id.equals(t.planId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("content", t.content);
                o.addProperty("factor", t.factor);
                o.addProperty("executedPercentage", t.executedPercentage);
                o.addProperty("planPercentage", t.planPercentage);
                o.addProperty("reportPercentage", t.executedPercentage);
                o.addProperty("reportSumPercentage", n == 0 ? 0 : sum / n);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", chosen.id);
        o.addProperty("name", chosen.name);
        o.addProperty("startTime", String.valueOf(chosen.startTime));
        o.addProperty("endTime", String.valueOf(chosen.endTime));
        o.add("tasks", list);
        return o;
    }

    /** ?memberId: the report tiles (name, icon, indexUrl). */
    private Object operateList(Req req) {
        JsonArray list = new JsonArray();
        for (Operate op : operates) {
            JsonObject o = new JsonObject();
            o.addProperty("name", op.name);
            o.addProperty("icon", op.icon == null ? "" : op.icon);
            o.addProperty("indexUrl", absolute(req, op.indexUrl));
            list.add(o);
        }
        return list;
    }

    /** ?memberId: badges: reports to the member not read yet, own open tasks, tasks waiting for the member's check. */
    private Object pushCount(Req req) throws ApiError {
        String memberId = req.need("memberId");
        int received = 0, mine = 0, check = 0;
        for (Report r : reports) {
            if (r.toMemberIds.contains(memberId) && !r.readBy.contains(memberId)) {
                received++;
            }
        }
        for (Task t : tasks) {
            if (memberId.equals(t.memberId) && "unfinished".equals(t.status)) {
                mine++;
            }
            if (memberId.equals(t.checkerId) && "checking".equals(t.status)) {
                check++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("receiveReport", received);
        o.addProperty("myTask", mine);
        o.addProperty("checkTask", check);
        return o;
    }

    /** The form types and their names. */
    private Object types(Req req) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : TYPE_NAMES.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey());
            o.addProperty("type", e.getKey());
            o.addProperty("typeName", e.getValue());
            list.add(o);
        }
        return list;
    }

    /**
     * current, size, sendPersonId (form); optional type, startTime, endTime (the form's span must
     * overlap), members and depts (comma lists: the form must cover one of them): the forms made by
     * sendPersonId, newest first, a page of them.
     */
    private Object formList(Req req) throws ApiError {
        String creator = req.need("sendPersonId");
        String type = req.str("type");
        long start = longOf(req.str("startTime"));
        long end = longOf(req.str("endTime"));
        List<String> members = commaList(req.str("members"));
        List<String> depts = commaList(req.str("depts"));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = forms.size() - 1; i >= 0; i--) {
            Form f = forms.get(i);
            if (!creator.equals(f.memberId)
                    || (type != null && !type.isEmpty() && !type.equals(f.type))
                    || (start > 0 && f.endTime < start)
                    || (end > 0 && f.startTime > end)) {
                continue;
            }
            if ((!members.isEmpty() || !depts.isEmpty()) && !covers(f, members, depts)) {
                continue;
            }
            rows.add(formRow(f));
        }
        return page(rows, req.integer("current", 1), req.integer("size", 20));
    }

    /** id (empty for a new one), memberId, type, startTime, endTime, remark, members, depts: makes a form and its report file. */
    private Object saveForm(Req req) throws ApiError {
        String type = req.need("type");
        if (!TYPE_NAMES.containsKey(type)) {
            throw new ApiError(ApiError.BAD_REQUEST, "统计类型不正确");
        }
        Form f = new Form();
        f.id = state.newId("sf");
        f.memberId = req.need("memberId");
        f.type = type;
        f.startTime = longOf(req.need("startTime"));
        f.endTime = longOf(req.need("endTime"));
        if (f.startTime > f.endTime) {
            throw new ApiError(ApiError.BAD_REQUEST, "开始时间不能大于结束时间");
        }
        f.remark = req.str("remark");
        f.members = jsonList(req, "members");
        f.depts = jsonList(req, "depts");
        if (f.members.isEmpty() && f.depts.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择统计范围");
        }
        f.creatTime = System.currentTimeMillis();
        f.fileId = storeReportFile(f);
        forms.add(f);
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        return o;
    }

    /** ?id: the form with its task numbers and report file (StatisticalDetailFormObj). */
    private Object formDetail(Req req) throws ApiError {
        Form f = form(req.need("id"));
        JsonObject o = formRow(f);
        List<Task> scope = tasksOf(f);
        List<String> plan = new ArrayList<>(), notPlan = new ArrayList<>(), finished = new ArrayList<>(), unfinished = new ArrayList<>();
        for (Task t : scope) {
            (t.planId != null ? plan : notPlan).add(t.id);
            ("finished".equals(t.status) ? finished : unfinished).add(t.id);
        }
        o.addProperty("planTaskIds", String.join(",", plan));
        o.addProperty("notPlanTaskIds", String.join(",", notPlan));
        o.addProperty("finishPlanIds", String.join(",", finished));
        o.addProperty("unfinishPlanIds", String.join(",", unfinished));
        o.addProperty("planTaskNum", plan.size());
        o.addProperty("notPlanTaskNum", notPlan.size());
        o.addProperty("finishPlanNum", finished.size());
        o.addProperty("unfinishPlanNum", unfinished.size());
        Model.StoredFile file = state.files.get(f.fileId);
        if (file != null) {
            JsonObject fo = new JsonObject();
            fo.addProperty("url", req.baseUrl + "files/" + file.id + "/" + file.name);
            fo.addProperty("fileId", file.id);
            fo.addProperty("name", file.name);
            fo.addProperty("fileSize", file.bytes.length);
            o.add("file", fo);
        }
        return o;
    }

    /** ?id: deletes the form (its maker only). */
    private Object deleteForm(Req req) throws ApiError {
        Form f = form(req.need("id"));
        boolean mine = false;
        for (Model.Member m : req.user.members) {
            mine |= m.memberId.equals(f.memberId);
        }
        if (!mine) {
            throw new ApiError(ApiError.FORBIDDEN, "只能删除自己创建的报表");
        }
        forms.remove(f);
        state.files.remove(f.fileId);
        return f.id;
    }

    /** ?id: the departments (id, name, head count) and people (memberId, passportId, nick, profile) the form covers. */
    private Object formPeople(Req req) throws ApiError {
        Form f = form(req.need("id"));
        JsonArray depts = new JsonArray();
        for (String deptId : f.depts) {
            Model.Dept d = state.dept(deptId);
            JsonObject o = new JsonObject();
            o.addProperty("id", deptId);
            o.addProperty("name", d == null ? deptId : d.name);
            o.addProperty("count", peopleOfDept(deptId).size());
            depts.add(o);
        }
        JsonArray members = new JsonArray();
        for (String memberId : f.members) {
            Object[] um = member(memberId);
            if (um != null) {
                Model.User u = (Model.User) um[0];
                Model.Member m = (Model.Member) um[1];
                JsonObject o = new JsonObject();
                o.addProperty("memberId", m.memberId);
                o.addProperty("passportId", u.passportId);
                o.addProperty("nick", m.memberName);
                o.addProperty("profile", u.profile);
                members.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("depts", depts);
        data.add("members", members);
        return data;
    }

    // ------------------------------------------------------------------ helpers

    private Form form(String id) throws ApiError {
        for (Form f : forms) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "报表不存在");
    }

    /** The list row of a form (StatisticalListObj). */
    private JsonObject formRow(Form f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("type", f.type);
        o.addProperty("typeName", TYPE_NAMES.get(f.type));
        o.addProperty("personInfo", personInfo(f));
        o.addProperty("startTime", f.startTime);
        o.addProperty("endTime", f.endTime);
        o.addProperty("creatTime", f.creatTime);
        return o;
    }

    /** "研发部等3人" when departments are in the scope, else "张伟等2人": the first name and the head count. */
    private String personInfo(Form f) {
        Set<String> people = scopeMembers(f);
        String first;
        if (!f.depts.isEmpty()) {
            Model.Dept d = state.dept(f.depts.get(0));
            first = d == null ? f.depts.get(0) : d.name;
        } else {
            Object[] um = member(f.members.get(0));
            first = um == null ? f.members.get(0) : ((Model.Member) um[1]).memberName;
        }
        return first + "等" + people.size() + "人";
    }

    /** The member ids a form covers: its people and everyone in its departments. */
    private Set<String> scopeMembers(Form f) {
        Set<String> ids = new LinkedHashSet<>(f.members);
        for (String deptId : f.depts) {
            ids.addAll(peopleOfDept(deptId));
        }
        return ids;
    }

    /** The tasks of the form's people created in its span. */
    private List<Task> tasksOf(Form f) {
        Set<String> people = scopeMembers(f);
        List<Task> list = new ArrayList<>();
        for (Task t : tasks) {
            if (people.contains(t.memberId) && t.createTime >= f.startTime && t.createTime <= f.endTime + 24 * 3600 * 1000L - 1) {
                list.add(t);
            }
        }
        return list;
    }

    private boolean covers(Form f, List<String> members, List<String> depts) {
        Set<String> scope = scopeMembers(f);
        for (String m : members) {
            if (scope.contains(m)) {
                return true;
            }
        }
        for (String d : depts) {
            if (f.depts.contains(d)) {
                return true;
            }
        }
        return false;
    }

    /** Writes the form's report (CSV: person, task, status, progress) into the server's files. */
    private String storeReportFile(Form f) {
        StringBuilder csv = new StringBuilder("成员,任务,状态,完成进度\n");
        for (Task t : tasksOf(f)) {
            Object[] um = member(t.memberId);
            csv.append(um == null ? t.memberId : ((Model.Member) um[1]).memberName).append(',')
                    .append(t.content).append(',').append(t.status).append(',')
                    .append(t.executedPercentage).append("%\n");
        }
        Model.StoredFile file = new Model.StoredFile();
        file.id = state.newId("f");
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        file.name = f.type + "-" + day.format(new Date(f.startTime)) + "-" + day.format(new Date(f.endTime)) + ".csv";
        file.contentType = "text/csv";
        file.bytes = csv.toString().getBytes(StandardCharsets.UTF_8);
        file.ownerId = f.memberId;
        state.files.put(file.id, file);
        return file.id;
    }

    private List<String> peopleOfDept(String deptId) {
        List<String> ids = new ArrayList<>();
        for (Model.User u : state.users) {
            for (Model.Member m : u.members) {
                if (m.deptIds.contains(deptId)) {
                    ids.add(m.memberId);
                }
            }
        }
        return ids;
    }

    /** {User, Member} of a member id, or null. */
    private Object[] member(String memberId) {
        for (Model.User u : state.users) {
            for (Model.Member m : u.members) {
                if (m.memberId.equals(memberId)) {
                    return new Object[]{u, m};
                }
            }
        }
        return null;
    }

    /** Refuses a company the caller is not in. */
    private static void checkMember(Req req, String companyId) throws ApiError {
        for (Model.Member m : req.user.members) {
            if (m.companyId.equals(companyId)) {
                return;
            }
        }
        throw new ApiError(ApiError.FORBIDDEN, "不是该公司成员");
    }

    private static String absolute(Req req, String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return req.baseUrl + (url.startsWith("/") ? url.substring(1) : url);
    }

    /** A page of rows as BasePagingEntityObj: current, size, total, pages, records. */
    private static JsonObject page(List<JsonObject> rows, int current, int size) {
        int pageSize = Math.max(1, size);
        int page = Math.max(1, current);
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * pageSize; i < rows.size() && i < page * pageSize; i++) {
            records.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("current", page);
        o.addProperty("size", pageSize);
        o.addProperty("total", rows.size());
        o.addProperty("pages", (rows.size() + pageSize - 1) / pageSize);
        o.add("records", records);
        return o;
    }

    private static long longOf(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> commaList(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String s : value.split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    /** A list parameter sent as a JSON array (or as a comma list). */
    private static List<String> jsonList(Req req, String name) {
        JsonElement body = req.json();
        if (body != null && body.isJsonObject() && body.getAsJsonObject().get(name) != null
                && body.getAsJsonObject().get(name).isJsonArray()) {
            List<String> list = new ArrayList<>();
            for (JsonElement e : body.getAsJsonObject().getAsJsonArray(name)) {
                list.add(e.getAsString());
            }
            return list;
        }
        String value = req.str(name);
        if (value != null && value.startsWith("[")) {
            value = value.replaceAll("[\\[\\]\"]", "");
        }
        return commaList(value);
    }
}
