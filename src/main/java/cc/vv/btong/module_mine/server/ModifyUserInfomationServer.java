/*
 * Turns edits of the user's profile into request data. Birthday, gender, area, avatar and nickname
 * each become a small map under the field name the request uses. A picked image file becomes an
 * upload request with its extension, size and MD5. The map builders other than gender store their
 * arguments as given, including null.
 */
package cc.vv.btong.module_mine.server;

import cc.vv.btong.module_mine.bean.request.FileUploadRequestObj;
import cc.vv.btongbaselibrary.util.FileMD5Util;

import java.io.File;
import java.util.HashMap;

public class ModifyUserInfomationServer {

    private static ModifyUserInfomationServer mInstance;

    /**
     * The outer check skips locking once the instance exists, and the inner check stops a thread
     * that waited on the lock from building a second one.
     */
    public static ModifyUserInfomationServer getInstance() {
        if (mInstance == null) {
            synchronized (ModifyUserInfomationServer.class) {
                if (mInstance == null) {
                    mInstance = new ModifyUserInfomationServer();
                }
            }
        }
        return mInstance;
    }

    public HashMap<String, Object> getUserBirth(String birth) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("birthday", birth);
        return map;
    }

    /**
     * Only 0 and 1 are accepted, each stored as a long. Any other value, such as 2, gives null
     * instead of a map.
     */
    public HashMap<String, Object> getUserGender(int gender) {
        HashMap<String, Object> map = new HashMap<>();
        if (gender == 0) {
            map.put("gender", (long) 0);
        } else if (1 == gender) {
            map.put("gender", (long) 1);
        } else {
            return null;
        }
        return map;
    }

    public HashMap<String, Object> getUserArea(String area, String areaId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("area", area);
        map.put("areaId", areaId);
        return map;
    }

    public HashMap<String, Object> getUserAvatar(String avatar) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("profile", avatar);
        return map;
    }

    public HashMap<String, Object> getUserNick(String nick) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("nick", nick);
        return map;
    }

    /**
     * Returns null when no file exists at cropPath. Otherwise the request carries the file, its
     * extension, appKey "1", its length narrowed from long to int, and the MD5 computed by
     * FileMD5Util.
     */
    public FileUploadRequestObj uploadFile(String cropPath) {
        FileUploadRequestObj obj = new FileUploadRequestObj();
        File file = new File(cropPath);
        if (file.exists()) {
            // The extension is the text after the last dot of the file name, for example "a/b.jpg"
            // gives "jpg". With no dot in the file name it is empty.
            String name = file.getName();
            String ext = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".") + 1);
            obj.file = file;
            obj.ext = ext;
            obj.appKey = "1";
            obj.fileSize = (int) file.length();
            obj.md5 = FileMD5Util.getFileMD5(file);
            return obj;
        } else {
            return null;
        }
    }


}
