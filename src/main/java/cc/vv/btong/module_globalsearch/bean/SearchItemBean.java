/*
 * Flattens one search hit of any kind into a single row model for a multi-type list. Each
 * constructor takes one server record type, copies the fields it needs, fixes itemType and stores
 * the keyword. All constructors parse the section's total count the same way. Fields unused by a
 * given kind keep their empty-string or zero defaults.
 */
package cc.vv.btong.module_globalsearch.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The ITEM_TYPE_* values are what getItemType returns, so they double as view types; only GROUP,
 * CONTACT, DANG and APP get a constructor here.
 */
public class SearchItemBean extends BaseEntityObj implements MultiItemEntity {
  public static final int ITEM_TYPE_GROUP = 0;
  public static final int ITEM_TYPE_CONTACT = 1;
  public static final int ITEM_TYPE_CHAT = 2;
  public static final int ITEM_TYPE_EMAIL = 3;
  public static final int ITEM_TYPE_NET_DISK = 4;
  public static final int ITEM_TYPE_DANG = 5;
  public static final int ITEM_TYPE_APP = 6;

  /**
   * 聊天的会话名称
   */
  public String chatName = "";
  /**
   * 会话的记录条数（群组会话/单聊会话）
   */
  public int chatCount = 0;
  /**
   * 会话类型s（群组会话/单聊会话）
   */
  public int chatType = 0;
  /**
   * 群名/聊天的会话名称
   */
  public String groupName = "";

  public String contactName = "";
  public String contactCompony = "";
  public String contactPhone = "";
  public String contactMemberId = "";
  public String contactPosition = "";

  public String dangContent = "";
  public String dangName = "";
  public String dangTime = "";

  public String appName = "";
  public String appDesc = "";
  public String appLogo = "";
  public String appHomePage = "";

  /**
   * Set only by the group constructor, from the group name.
   */
  public String matchStr = "";
  public String searchStr = "";

  /**
   * Starts as "0" but the group constructor overwrites it with the record's count as sent, which
   * may be null.
   */
  public String memberCount = "0";

  /**
   * id
   */
  public String id = "";
  /**
   * The only String field with no default; it stays null for groups and apps.
   */
  public String avatar;
  public int itemType = 0;
  /**
   * Total hits of this item's section, not its position; stays 0 when the count cannot be parsed.
   */
  public int typeCounts = 0;

  public SearchItemBean() {
  }

  /**
   * The list id comes from passportId, while memberId is kept separately in contactMemberId; the
   * display name is searchName, not realName.
   */
  public SearchItemBean(SearchNetBean.ContractBean.RecordsBeanX team, String searchStr, String typeCount) {
    this.contactName = team.searchName;
    this.contactCompony = team.companyName;
    this.contactPhone = team.mobile;
    this.id = team.passportId;
    this.avatar = team.profile;
    this.contactPosition = team.position;
    this.contactMemberId = team.memberId;
    this.itemType = ITEM_TYPE_CONTACT;
    this.searchStr = searchStr;

    // A null or non-numeric typeCount throws inside parseInt, which is caught and printed, so
    // typeCounts keeps its 0 default, e.g. "12" gives 12 but "" gives 0.
    try {
      this.typeCounts = Integer.parseInt(typeCount);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * The id is dangId and the shown name is the sender's userNick.
   */
  public SearchItemBean(SearchNetBean.DangListBean.RecordsBeanX team, String searchStr, String typeCount) {
    this.id = team.dangId;
    this.dangContent = team.sendContent;
    this.dangName = team.userNick;
    this.avatar = team.userAvatar;
    this.dangTime = team.sendTime;
    this.itemType = ITEM_TYPE_DANG;
    this.searchStr = searchStr;
    try {
      this.typeCounts = Integer.parseInt(typeCount);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * For a group the name is stored twice, as groupName and as matchStr.
   */
  public SearchItemBean(SearchNetBean.GroupBean.RecordsBean team, String searchStr, String typeCount) {
    this.groupName = team.name;
    this.id = team.id;
    this.matchStr = team.name;
    this.itemType = ITEM_TYPE_GROUP;
    this.memberCount = team.count;
    this.searchStr = searchStr;
    try {
      this.typeCounts = Integer.parseInt(typeCount);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * The logo comes from searchLogo rather than appLogo, and appKey serves as the id.
   */
  public SearchItemBean(SearchNetBean.MicroAppBean.RecordsBean team, String searchStr, String typeCount) {
    this.id = team.appKey;
    this.appName = team.appName;
    this.appDesc = team.appDesc;
    this.appLogo = team.searchLogo;
    this.appHomePage = team.appHomePage;
    this.itemType = ITEM_TYPE_APP;
    this.searchStr = searchStr;
    try {
      this.typeCounts = Integer.parseInt(typeCount);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * The multi-item adapter calls this to choose the row layout, so it must match one of the
   * ITEM_TYPE_* values.
   */
  @Override
  public int getItemType() {
    return itemType;
  }
}
