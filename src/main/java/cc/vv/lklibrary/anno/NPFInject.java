/*
 * Wires views and listeners into an activity, a view, any object with a root view, or a fragment,
 * by reading annotations through reflection. For an activity the @LayoutInject layout is set
 * first. For a fragment it is inflated and returned, or null is returned with nothing injected
 * when that annotation is absent. injectMembers then walks the target's class chain: each
 * @ViewInject field gets the view found by id and parent id through ViewFindOperate. Each
 * @MethodInject method is wrapped in a dynamic proxy of the listener type and set on every view it
 * names. Apart from the singleton, no state is kept between calls.
 */
package cc.vv.lklibrary.anno;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.anno.inter.LayoutInjectInter;
import cc.vv.lklibrary.anno.operate.ViewFindOperate;

/**
 * Reads the anno annotations: @LayoutInject sets or inflates the layout, @ViewInject fields get their
 * views, and @MethodInject methods become the listeners (of the given type) of their views.
 */
public class NPFInject implements LayoutInjectInter {

    private static NPFInject mInstance;

    public static NPFInject getInstance() {
        if (mInstance == null) {
            synchronized (NPFInject.class) {
                if (mInstance == null) {
                    mInstance = new NPFInject();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void inject(Activity mActivity) {
        // The layout is set before members are injected, so the views it creates exist when fields
        // and listeners look them up.
        LayoutInject layout = mActivity.getClass().getAnnotation(LayoutInject.class);
        if (layout != null) {
            mActivity.setContentView(layout.value());
        }
        injectMembers(mActivity, new ViewFindOperate(mActivity));
    }

    @Override
    public void inject(View view) {
        injectMembers(view, new ViewFindOperate(view));
    }

    @Override
    public void inject(Object target, View v) {
        injectMembers(target, new ViewFindOperate(v));
    }

    @Override
    public View inject(Fragment mFragment, LayoutInflater inflater, ViewGroup container) {
        return injectFragment(mFragment, inflater, container);
    }

    @Override
    public View inject(android.support.v4.app.Fragment mFragment, LayoutInflater inflater, ViewGroup container) {
        return injectFragment(mFragment, inflater, container);
    }

    private View injectFragment(Object fragment, LayoutInflater inflater, ViewGroup container) {
        LayoutInject layout = fragment.getClass().getAnnotation(LayoutInject.class);
        if (layout == null) {
            return null;
        }
        // attachToRoot is false: the container only supplies layout parameters, and the returned
        // view is left for the fragment to attach.
        View view = inflater.inflate(layout.value(), container, false);
        injectMembers(fragment, new ViewFindOperate(view));
        return view;
    }

    private void injectMembers(final Object target, ViewFindOperate finder) {
        // Subclass members are handled before superclass members, so a superclass method bound to
        // the same view id sets its listener last. The walk stops at the first class whose name
        // starts with android. or java.
        for (Class<?> cls = target.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A field whose view is not under this root keeps what it has (a screen may inject
                    // its content view and then a header view into the same object).
                    View found = finder.findViewById(viewInject.value(), viewInject.parentId());
                    if (found != null) {
                        field.set(target, found);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (final Method method : cls.getDeclaredMethods()) {
                MethodInject methodInject = method.getAnnotation(MethodInject.class);
                if (methodInject == null) {
                    continue;
                }
                method.setAccessible(true);
                int[] ids = methodInject.value();
                int[] parentIds = methodInject.parentId();
                for (int i = 0; i < ids.length; i++) {
                    // Parent ids pair with ids by index, and the first one covers the rest when
                    // there are fewer. For example, value {a, b, c} with parentId {p} looks up all
                    // three views under p.
                    int parentId = parentIds.length > i ? parentIds[i] : parentIds[0];
                    View view = finder.findViewById(ids[i], parentId);
                    if (view != null) {
                        setListener(target, view, method, methodInject);
                    }
                }
            }
        }
    }

    /**
     * Sets a proxy of the listener type on the view through its "set" + type name method; the proxy
     * calls the annotated method with the listener's arguments.
     */
    private void setListener(final Object target, View view, final Method method, MethodInject methodInject) {
        final Class<?> type = methodInject.type();
        final String interMethodName = methodInject.interMethodName();
        // The proxy implements only the annotation's listener type.
        Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
                if (called.getDeclaringClass() == Object.class) {
                    // equals, hashCode and toString of the proxy are answered by the handler
                    // object, not by the target.
                    return called.invoke(this, args);
                }
                // With an empty interMethodName every listener method forwards; otherwise only the
                // method with that name forwards, and the others return the default.
                if (!interMethodName.isEmpty() && !interMethodName.equals(called.getName())) {
                    return defaultValue(called.getReturnType());
                }
                Object[] callArgs = args;
                int count = method.getParameterTypes().length;
                // When the counts differ, the leading arguments are copied and any extra
                // parameters stay null. For example, a four-argument onItemClick forwarded to a
                // method taking two parameters passes only its first two arguments.
                if (args == null || args.length != count) {
                    callArgs = new Object[count];
                    if (args != null) {
                        System.arraycopy(args, 0, callArgs, 0, Math.min(count, args.length));
                    }
                }
                Object result = method.invoke(target, callArgs);
                return result != null ? result : defaultValue(called.getReturnType());
            }
        });
        try {
            // The setter name comes from the listener's simple name, so View.OnClickListener gives
            // setOnClickListener. If there is no such setter, no listener is set and nothing is
            // reported.
            Method setter = findSetter(view.getClass(), "set" + type.getSimpleName(), type);
            if (setter != null) {
                setter.invoke(view, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Method findSetter(Class<?> cls, String name, Class<?> type) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getMethod(name, type);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    private static Object defaultValue(Class<?> type) {
        // Only boolean gets a non-null default, false; a void annotated method therefore makes a
        // boolean listener method return false.
        return type == boolean.class ? Boolean.FALSE : null;
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
