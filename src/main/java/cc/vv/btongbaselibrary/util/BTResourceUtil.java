/*
 * Binds views to a holder object by reflection. Each field declared on the holder's own class is
 * matched by name to an R.id entry, and the field is set to the view found with that id. When a
 * callback is given, a click listener that reports the id is also attached. The activity overload
 * searches the activity's content, and the other overload searches a supplied root view. Both
 * resolve ids through getFieldValue, which reads the app's generated R class by name, and the
 * single lazily created instance keeps no per-call state.
 */
package cc.vv.btongbaselibrary.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BTResourceUtil {
    private static BTResourceUtil mInstance;
    /**
     * These are the inner-class suffix of R used for view ids and the exact modifier text that
     * stops a field from getting a click listener.
     */
    private final String TYPE_NAME_ID = "id";
    private final String TYPE_QUALIFIER_PRIVATE = "private";

    /**
     * Receives the R.id value of the clicked view, so one callback can serve every bound view.
     */
    public interface ViewEventInterface {
        void viewOnClick(int RId);
    }

    private BTResourceUtil() {
    }

    public static BTResourceUtil getInstance() {
        if (mInstance == null) {
            synchronized (BTResourceUtil.class) {
                if (mInstance == null) {
                    mInstance = new BTResourceUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * activity初始化资源id，按字段名查找view并赋值给ViewHolder
     *
     * @param mClass              必须使用泛型继承PublicViewHolder，不能在界面使用findViewById
     * @param viewEventInterface  可以为空
     */
    @NonNull
    public void initViewHolderResource(@NonNull final FragmentActivity context, PublicViewHolder mClass,
                                       ViewEventInterface viewEventInterface) {
        // Only fields declared directly on the holder's runtime class are seen, not inherited
        // ones. A field whose name has no matching R.id entry gets -1 and is left untouched.
        if (mClass == null) {
            return;
        }

        try {

            Field[] fs = mClass.getClass().getDeclaredFields();
            if (fs == null || fs.length <= 0) {
                return;
            }

            for (int i = 0; i < fs.length; i++) {
                try {
                    Field field = fs[i];
                    if (field != null) {
                        field.setAccessible(true);

                        final int res = getFieldValue(TYPE_NAME_ID, field.getName(), context);
                        if (res != -1) {

                            // If a field's type cannot hold the found View,
                            // IllegalArgumentException is thrown and caught, and binding goes on
                            // with the next field. findViewById stores null when the id is not in
                            // this layout.
                            field.set(mClass, context.findViewById(res));

                            // A listener is skipped only when the modifier string is exactly
                            // "private". A package-private, public or "private final" field still
                            // gets one when its view and the callback are non-null.
                            if (!Modifier.toString(field.getModifiers()).equals(TYPE_QUALIFIER_PRIVATE)) {
                                Object pvh = field.get(mClass);
                                if (pvh != null) {
                                    if (viewEventInterface != null) {
                                        ((View) field.get(mClass)).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                viewEventInterface.viewOnClick(res);
                                            }
                                        });
                                    }
                                }
                            }

                        }
                    }
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 不需要在activity，配置参数时采用
     *
     * @param context             用于查找资源id
     * @param view                在配置参数的Fragment上用的view
     * @param mClass              必须使用泛型继承PublicViewHolder,内部使用findViewById
     * @param viewEventInterface  设Fragment的控件的点击事件 例如配置的参数添加提交按钮 ，可空
     */
    @NonNull
    public void initViewHolderResource(@NonNull final FragmentActivity context, @NonNull final View view,
                                       PublicViewHolder mClass, ViewEventInterface viewEventInterface) {
        if (mClass == null) {
            return;
        }

        try {
            Field[] fs = mClass.getClass().getDeclaredFields();
            if (fs == null || fs.length <= 0) {
                return;
            }
            for (int i = 0; i < fs.length; i++) {
                try {
                    Field field = fs[i];
                    if (field != null) {
                        field.setAccessible(true);

                        final int res = getFieldValue(TYPE_NAME_ID, field.getName(), context);
                        if (res != -1) {

                            // Works like the activity overload, except that views are looked up
                            // under the given root view; the activity is used only to resolve ids.
                            field.set(mClass, view.findViewById(res));

                            if (!Modifier.toString(field.getModifiers()).equals(TYPE_QUALIFIER_PRIVATE)) {
                                Object pvh = field.get(mClass);
                                if (pvh != null) {
                                    if (viewEventInterface != null) {
                                        ((View) field.get(mClass)).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                viewEventInterface.viewOnClick(res);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 获取资源id
     *
     * @param type      资源类型
     * @param fieldName 资源名称
     * @return 资源id，找不到时返回-1
     */
    public int getFieldValue(String type, String fieldName, @NonNull Context context) {
        // Builds the class name from the context's package name, e.g. package a.b with type "id"
        // loads a.b.R$id, then reads the static int field named fieldName. Any failure gives -1,
        // including an R class that lives under a different package.
        try {
            return Class.forName(context.getPackageName() + ".R$" + type).getField(fieldName).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Plain equality check of two resource ids.
     */
    public static boolean whetherResourceIDSame(int requestID, int resultID) {
        if (requestID == resultID) {
            return true;
        }
        return false;
    }
}
