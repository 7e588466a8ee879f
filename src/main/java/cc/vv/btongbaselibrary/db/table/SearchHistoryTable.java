/*
 * ORMLite row of SearchHistoryTable recording one search entry: keyword, its id, avatar and type,
 * stamped with the current user id and the creation time. Field initialisers run on every
 * construction, including ORMLite's no-argument instantiation, after which values read from the
 * database overwrite them.
 */
package cc.vv.btongbaselibrary.db.table;

import android.text.TextUtils;

import cc.vv.btongbaselibrary.manager.UserManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史
 */
@DatabaseTable(tableName = "SearchHistoryTable")
public class SearchHistoryTable {
    /**
     * Captured from UserManager when the object is created, not when it is saved.
     */
    @DatabaseField(columnName = "userId")
    private String userId = UserManager.getUserId();
    @DatabaseField(columnName = "keyword")
    public String keyword = "";
    @DatabaseField(columnName = "keywordId")
    public String keywordId = "";
    @DatabaseField(columnName = "avatar")
    public String avatar = "";
    @DatabaseField(columnName = "searchType")
    public String searchType = "";
    /**
     * Primary key is the creation time in milliseconds as a string, so two entries built in the
     * same millisecond share one key.
     */
    @DatabaseField(columnName = "timestamp", id = true)
    public String timestamp = String.valueOf(System.currentTimeMillis());


    public SearchHistoryTable() {
    }

    public SearchHistoryTable(String keyword, String keywordId, String avatar, String searchType) {
        this.keyword = keyword == null ? "" : keyword;
        this.keywordId = keywordId == null ? "" : keywordId;
        this.avatar = avatar == null ? "" : avatar;
        this.searchType = searchType == null ? "" : searchType;
    }

    /**
     * Two entries match when keyword, keywordId, avatar and searchType are equal; userId and
     * timestamp are ignored, so the same search made at different times compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SearchHistoryTable) {
            SearchHistoryTable searchHistoryTable = (SearchHistoryTable) o;
            return TextUtils.equals(searchHistoryTable.keyword, keyword)
                    && TextUtils.equals(searchHistoryTable.keywordId, keywordId)
                    && TextUtils.equals(searchHistoryTable.avatar, avatar)
                    && TextUtils.equals(searchHistoryTable.searchType, searchType);
        }
        // Any other argument falls back to identity comparison.
        return super.equals(o);
    }
}
