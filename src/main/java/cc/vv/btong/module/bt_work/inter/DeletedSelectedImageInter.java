/*
 * Callback to remove a chosen image by position or pick more files.
 */
package cc.vv.btong.module.bt_work.inter;

/**
 * 类描述：删除图片
 */
public interface DeletedSelectedImageInter {

    void deleteImage(int position);

    //继续选择文件
    void continueSelectedFile();
}
