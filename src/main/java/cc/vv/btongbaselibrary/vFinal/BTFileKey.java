package cc.vv.btongbaselibrary.vFinal;

import android.os.Environment;

import java.io.File;

/**
 * sp文件有关的
 */
public interface BTFileKey {
    /**
     * SP文件名
     **/
    String SP_NAME = "spFinal";

    /**
     * 保存图片的文件夹 BTong
     **/
    String PATH_DCIM = Environment.getExternalStorageDirectory()
            + File.separator + Environment.DIRECTORY_DCIM + File.separator
            + "BTong";
}
