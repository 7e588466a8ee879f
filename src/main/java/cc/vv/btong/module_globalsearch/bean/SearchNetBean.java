/*
 * Payload of one global search response, holding one paged section per search kind. Each section
 * carries pages, size and current as ints, a total as a String, and (except groupMember) a records
 * list. SearchItemBean has one constructor per records class, and it turns those records into list
 * rows. A section the server does not return stays null.
 */
package cc.vv.btong.module_globalsearch.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

import java.util.List;

public class SearchNetBean extends BaseEntityObj {

  /**
   * Carries only paging counters and has no records list, so it yields counts but no rows.
   */
  public GroupMemberBean groupMember;
  public GroupBean group;
  public ContractBean contract;
  public DangListBean dang;
  public MicroAppBean microApp;

  /**
   * Its nested records class shares the name RecordsBeanX with the one in ContractBean, but they
   * are distinct types told apart by their outer class.
   */
  public static class DangListBean {

    public int pages;
    public int size;
    public int current;
    public List<RecordsBeanX> records;
    /**
     * Kept as a String, unlike the int paging fields; this string is what gets parsed into
     * SearchItemBean.typeCounts.
     */
    public String total;

    public static class RecordsBeanX {
      public String userAvatar;
      public String bizId;
      public String userNick;
      public String dangStatus;
      public String dangId;
      public String favouriteId;
      public String isAccessory;
      public String commentsNums;
      public Integer bizType;
      public String unConfirmNums;
      public String warnStatus;
      public Integer isCollect;
      public String dangType;
      public String voiceTimeLength;
      public String sendTime;
      public String accessoryType;
      public String sendTelephone;
      public String confirmStatus;
      public String confirmTime;
      public String accessoryName;
      public String sendContent;
      public String isSender;
      public String userId;
      public String accessoryUrl;
      public String accessorySize;
      public String remindType;
      /**
       * Both flags start false.
       */
      public boolean isSelect = false;
      public boolean isEdit = false;

    }
  }

  public static class MicroAppBean {
    public int pages;
    public int size;
    public int current;
    public List<RecordsBean> records;
    public String total;

    public static class RecordsBean {
      public String appLogo;
      public String searchLogo;
      public String appKey;
      public String appHomePage;
      public String appName;
      public String appDesc;
    }
  }

  /**
   * The sample values in the comment below show paging starts with current 1 while pages can read
   * 0 although total is 5.
   */
  public static class ContractBean {
    /**
     * current : 1
     * pages : 0
     * size : 10
     * total : 5
     */
    public int pages;
    public int size;
    public int current;
    public List<RecordsBeanX> records;
    public String total;

    public static class RecordsBeanX {
      public String companyName;
      public String memberId;
      public String mobile;
      public String passportId;
      /**
       * position : string
       */
      public String position;
      /**
       * profile : string
       */
      public String profile;
      public String realName;
      /**
       * Used as the contact's shown name instead of realName.
       */
      public String searchName;

    }
  }

  public static class GroupMemberBean {
    /**
     * current : 1
     * pages : 0
     * size : 10
     * total : 3
     */
    public int pages;
    public int size;
    public int current;
    public String total;

  }

  public static class GroupBean {
    /**
     * current : 1
     * pages : 0
     * size : 10
     * total : 3
     */
    public int pages;
    public int size;
    public int current;
    public List<RecordsBean> records;
    public String total;

    public static class RecordsBean {
      public String owner;
      /**
       * A String, copied as-is into SearchItemBean.memberCount.
       */
      public String count;
      public boolean publicGroup;
      public String id;
      public String name;
    }
  }
}
