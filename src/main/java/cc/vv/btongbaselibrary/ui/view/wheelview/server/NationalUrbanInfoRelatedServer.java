/*
 * Loads Chinese administrative areas from JSON files in the app's assets with Gson, one file per
 * level. The top level comes whole from sheng.json; a child level comes from shi.json or xian.json
 * and is cut down to the entries under one parent id. Each call reads and parses its file again,
 * and any read or parse failure yields an empty list instead of an exception.
 */
package cc.vv.btongbaselibrary.ui.view.wheelview.server;

import android.content.Context;

import cc.vv.btongbaselibrary.ui.view.wheelview.entity.NationalUrbanInfoObj;
import cc.vv.btongbaselibrary.ui.view.wheelview.util.ConvertUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 中国城市信息相关业务服务类
 */
public class NationalUrbanInfoRelatedServer {

    private static NationalUrbanInfoRelatedServer sInstance = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static NationalUrbanInfoRelatedServer getInstance() {
        if (sInstance == null) {
            sInstance = new NationalUrbanInfoRelatedServer();
        }
        return sInstance;
    }

    /**
     * 从assets中的sheng.json读取省级城市列表，读取失败时返回空列表
     */
    public ArrayList<NationalUrbanInfoObj> getCorrespondingLevelUrbanInfoList(
            int parentId, Context mContext) {

        // Stays null if opening, reading or parsing throws, because the catch below swallows the
        // exception; parentId is never read, so every call returns the whole file.
        ArrayList<NationalUrbanInfoObj> mCorrespondingLevelUrbanInfoList = null;

        try {
            String json = ConvertUtils.toString(mContext.getAssets().open("sheng.json"));
            Gson gson = new Gson();
            mCorrespondingLevelUrbanInfoList = gson.fromJson(json, new TypeToken<ArrayList<NationalUrbanInfoObj>>() {}.getType());
        } catch (Exception e) {
        }
        // Also covers Gson returning null for an empty file, so callers always get a non-null
        // list.
        if (mCorrespondingLevelUrbanInfoList == null) {
            mCorrespondingLevelUrbanInfoList = new ArrayList<NationalUrbanInfoObj>();
        }

        return mCorrespondingLevelUrbanInfoList;
    }

    /**
     * 从assets读取子级数据（级别为1时读取shi.json，否则读取xian.json），只保留对应父级下的条目
     */
    public ArrayList<NationalUrbanInfoObj> getChildLevelUrbanInfoList(
            int parentId, int currentPosition, Context mContext) {

        ArrayList<NationalUrbanInfoObj> mSimilarCityNameList = null;

        try {
            // Only a currentPosition of exactly 1 selects shi.json; any other value, including 0
            // or 2, selects xian.json.
            if(currentPosition == 1){
                String json = ConvertUtils.toString(mContext.getAssets().open("shi.json"));
                Gson gson = new Gson();
                mSimilarCityNameList = gson.fromJson(json, new TypeToken<ArrayList<NationalUrbanInfoObj>>() {}.getType());
            }else{
                String json = ConvertUtils.toString(mContext.getAssets().open("xian.json"));
                Gson gson = new Gson();
                mSimilarCityNameList = gson.fromJson(json, new TypeToken<ArrayList<NationalUrbanInfoObj>>() {}.getType());
            }
        } catch (Exception e) {
        }
        if (mSimilarCityNameList == null) {
            mSimilarCityNameList = new ArrayList<NationalUrbanInfoObj>();
        }
        // Filters in place: after a removal, i-- keeps the index on the element that shifted into
        // the freed slot. With parentId 5 and parent ids [5, 7, 5], index 1 drops the 7 and then
        // checks the second 5 at index 1 again. Null entries are skipped and so kept.
        for(int i = 0 ; i < mSimilarCityNameList.size(); i++){
            NationalUrbanInfoObj nationalUrbanInfoObj = mSimilarCityNameList.get(i);
            if(nationalUrbanInfoObj == null){
                continue;
            }

            if(parentId != nationalUrbanInfoObj.getParent_id()){
                mSimilarCityNameList.remove(i);
                i--;
            }
        }

        return mSimilarCityNameList;

    }

    public void saveNationalUrbanInfoAllInfo(
            ArrayList<NationalUrbanInfoObj> mCorrespondingLevelUrbanInfoList) {
        if (mCorrespondingLevelUrbanInfoList == null)
            return;
        int mLength = mCorrespondingLevelUrbanInfoList.size();
        if (mLength == 0)
            return;
    }

    public void deleteAllNationalUrbanInfoInfo() {
    }
}
