// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored rows, as read from the seed file (field names as in seed.json).
 */
public final class Model {

    private Model() {
    }

    /** A company; parentId null for the head office. */
    public static class Company {
        public String id;
        public String name;
        public String parentId;
        public String logo;
        public String address;
        public String phone;
        public String intro;
        public List<Dept> depts = new ArrayList<>();
    }

    public static class Dept {
        public String id;
        public String name;
        public String parentId;
    }

    /** A person's passport: login accounts (mobile, email), profile, security settings, company memberships. */
    public static class User {
        public String passportId;
        /** id of the mobile account (the app keeps it as UserManager id). */
        public String accountId;
        public String mobile;
        public String email;
        /** MD5 of the password, 32 lower-case hex digits, as the app sends it. */
        public String pwd;
        public String nick;
        public String profile;
        public String color;
        public int gender = -1;
        public String birthday;
        public String area;
        public String areaId;
        public long registerTime;
        /** 1: account protection on, a new device must verify by SMS code (answer 10203). */
        public int securityOpen;
        public SafeCode safeCode = new SafeCode();
        public TalkConfig securityTalk = new TalkConfig();
        public List<Member> members = new ArrayList<>();
        public List<Device> devices = new ArrayList<>();
        /** The company the person works in now; the first membership's when not set. */
        public String currentCompanyId;
    }

    /** The safe code: enable 1 when set; safeCode the MD5 of the code; enableItem e.g. SCREEN_LOCK, SECURITY_TALK. */
    public static class SafeCode {
        public int enable;
        public String safeCode;
        public List<String> enableItem = new ArrayList<>();
    }

    public static class TalkConfig {
        public int hiddenEnable;
        public int level = 1;
    }

    /** A person's place in a company. */
    public static class Member {
        public String memberId;
        public String companyId;
        public String memberName;
        public String position;
        public List<String> deptIds = new ArrayList<>();
    }

    /** A device a person has logged in from. */
    public static class Device {
        public String id;
        public String deviceNo;
        public String deviceName;
        public String deviceVersion;
        public long lastLoginTime;
    }

    public static class Group {
        public String id;
        public String name;
        public String faceUrl;
        public String ownerId;
        public long createTime;
        public List<String> memberIds = new ArrayList<>();
    }

    /** A workbench app of a company. */
    public static class WorkApp {
        public String id;
        public String companyId;
        public String name;
        public String icon;
        public String url;
        public String category;
    }

    /** A released app version; type 1 = Android. */
    public static class Version {
        public String id;
        public int type;
        public int versionNum;
        public String versioncode;
        public String versiondesc;
        public String resurl;
    }

    /** A code sent by SMS, kept in the outbox. purpose: login, recover, ... */
    public static class Code {
        public String phone;
        public String purpose;
        public String code;
        public long time;
        public boolean used;
    }

    /** A stored upload. */
    public static class StoredFile {
        public String id;
        public String name;
        public String contentType;
        public byte[] bytes;
        public String ownerId;
    }
}
