/*
 * Maps a DangMessageBean onto a new DangCollectionBodyBean. It branches first on the dangType
 * string ("1" or "2") and then on isAccessory ("0" or "1"). A message with an accessory also gets
 * a one-entry attachment list. The class keeps no state besides its single instance, so each call
 * builds a fresh result.
 */
package cc.vv.btong.module.bt_dang.server;

import android.text.TextUtils;

import cc.vv.btong.module.bt_dang.bean.DangCollectionBodyBean;
import cc.vv.btong.module.bt_dang.bean.DangMessageBean;
import cc.vv.btong.module.bt_dang.bean.DangMessageEnclosureBean;

import java.util.ArrayList;

public class DangDetailActivityServer {

    private static DangDetailActivityServer sInstance;
    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static DangDetailActivityServer getInstance() {
        if (sInstance == null){
            sInstance = new DangDetailActivityServer();
        }
        return sInstance;
    }

    /**
     * Every result gets isDang 1 and originId set from dangId. An unmatched dangType or
     * isAccessory returns a bean with no fields set, and a null argument throws
     * NullPointerException.
     */
    public DangCollectionBodyBean getDangCollectionBodyBean(DangMessageBean mDangMessageBean) {
        DangCollectionBodyBean bean = new DangCollectionBodyBean();
        // Type "1" stores the message text in content. Its type is 0 without an accessory and is
        // copied from bizType with one.
        if ("1".equals(mDangMessageBean.dangType)){
            if ("0".equals(mDangMessageBean.isAccessory)){
                bean.originId = mDangMessageBean.dangId;
                bean.type = 0;
                bean.isDang = 1;
                bean.content = mDangMessageBean.sendContent;
            } else if ("1".equals(mDangMessageBean.isAccessory)){

                bean.originId = mDangMessageBean.dangId;
                bean.type = mDangMessageBean.bizType;
                bean.isDang = 1;
                bean.content = mDangMessageBean.sendContent;

                ArrayList<DangMessageEnclosureBean> attr = new ArrayList<>();
                DangMessageEnclosureBean attrBean = new DangMessageEnclosureBean();

                attrBean.attrName = mDangMessageBean.accessoryName;
                // When no name is given, the name falls back to the URL's last path segment. For
                // example, "a/b/report.pdf" has its last slash at index 3, so substring(4) gives
                // "report.pdf". A URL with no slash gives -1 + 1 = 0 and keeps the whole text.
                if (TextUtils.isEmpty(attrBean.attrName) && !TextUtils.isEmpty(mDangMessageBean.accessoryUrl)){
                    attrBean.attrName = mDangMessageBean.accessoryUrl.substring(mDangMessageBean.accessoryUrl.lastIndexOf("/") +1);
                }

                if (!TextUtils.isEmpty(mDangMessageBean.accessorySize)){
                    // Empty text is skipped, so attrSize keeps its default. Non-numeric text makes
                    // Long.valueOf throw NumberFormatException.
                    attrBean.attrSize = Long.valueOf(mDangMessageBean.accessorySize);
                }
                attrBean.attrUrl = mDangMessageBean.accessoryUrl;

                attr.add(attrBean);

                bean.attr = attr;


            }
        } else if ("2".equals(mDangMessageBean.dangType)){

            if ("0".equals(mDangMessageBean.isAccessory)){
                bean.originId = mDangMessageBean.dangId;
                bean.type = 1;
                bean.isDang = 1;
                bean.url = mDangMessageBean.sendContent;
                if (!TextUtils.isEmpty(mDangMessageBean.voiceTimeLength)){
                    bean.size = Long.valueOf(mDangMessageBean.voiceTimeLength);
                }
            } else if ("1".equals(mDangMessageBean.isAccessory)){

                bean.originId = mDangMessageBean.dangId;
                bean.type = 1 ;
                bean.isDang = 1;
                bean.url = mDangMessageBean.sendContent;
                if (!TextUtils.isEmpty(mDangMessageBean.voiceTimeLength)){
                    bean.size = Long.valueOf(mDangMessageBean.voiceTimeLength);
                }

                ArrayList<DangMessageEnclosureBean> attr = new ArrayList<>();
                DangMessageEnclosureBean attrBean = new DangMessageEnclosureBean();

                attrBean.attrName = mDangMessageBean.accessoryName;
                if (TextUtils.isEmpty(attrBean.attrName) && !TextUtils.isEmpty(mDangMessageBean.accessoryUrl)){
                    attrBean.attrName = mDangMessageBean.accessoryUrl.substring(mDangMessageBean.accessoryUrl.lastIndexOf("/") +1);
                }

                if (!TextUtils.isEmpty(mDangMessageBean.accessorySize)){
                    attrBean.attrSize = Long.valueOf(mDangMessageBean.accessorySize);
                }
                attrBean.attrUrl = mDangMessageBean.accessoryUrl;

                attr.add(attrBean);

                bean.attr = attr;


            }

        }
        return bean;
    }
}
