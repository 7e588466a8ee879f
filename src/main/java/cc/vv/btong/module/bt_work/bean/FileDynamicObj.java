/*
 * Pairs a file name with its activity lines; the constructor stores the caller's list itself, so
 * later changes to it show here.
 */
package cc.vv.btong.module.bt_work.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.ArrayList;

/**
 * 类描述：文件动态(智文库使用)
 */
public class FileDynamicObj extends BaseResponseObj {

    public String fileName;//文件名称
    public ArrayList<String> optList;//文件动态

    public FileDynamicObj(String fileName, ArrayList<String> optList) {
        this.fileName = fileName;
        this.optList = optList;
    }
}
