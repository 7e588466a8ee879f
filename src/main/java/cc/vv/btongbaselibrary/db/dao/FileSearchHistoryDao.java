/*
 * Keeps file search keywords, with the keyword itself as the row id, so each keyword is stored
 * once. Inserting a keyword that already exists deletes the old row and adds it again, moving it
 * to the end of the table's order. Reading returns that order reversed.
 */
package cc.vv.btongbaselibrary.db.dao;

import android.text.TextUtils;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.FileSearchHistoryTable;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 文件搜索历史管理
 */

public class FileSearchHistoryDao extends DBBaseTableDao<FileSearchHistoryTable,String>{
    private static FileSearchHistoryDao mInstance;
    private static DBBaseOpenHelper mHelper;

    public FileSearchHistoryDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    public static FileSearchHistoryDao getInstance(){
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        if (mInstance == null || mHelper != helper){
            synchronized (FileSearchHistoryDao.class){
                if (mInstance == null || mHelper != helper){
                    mInstance = new FileSearchHistoryDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }

    /**
     * 查询所有搜索历史
     * @return
     */
    public ArrayList<FileSearchHistoryTable> queryAllSearchHistory(){
        // The cast throws ClassCastException if queryAll yields a List that is not an ArrayList.
        // Reversing puts the last row queryAll returns first.
        ArrayList<FileSearchHistoryTable> allHistory = (ArrayList<FileSearchHistoryTable>) queryAll();
        Collections.reverse(allHistory);
        return allHistory;
    }

    /**
     * 添加一条历史搜索记录
     * @param searchKey
     */
    public void insertSearchHistory(String searchKey) {

        // Null and empty keys are ignored, so they never create a row.
        if(TextUtils.isEmpty(searchKey)){
            return;
        }
        //先查询所有历史记录,再与当前的插入值比对
        for (FileSearchHistoryTable item: queryAll()) {
            if(searchKey.equals(item.searchKey)){
                deleteById(item.searchKey);
                break;
            }
        }
        insert(new FileSearchHistoryTable(searchKey));
    }

}
