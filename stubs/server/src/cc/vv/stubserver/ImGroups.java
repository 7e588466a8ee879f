// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend owns the groups and keeps the IM's group membership in step with them, as a real
 * backend does through the IM's server API. Here the IM is the in-process stand-in
 * (com.hyphenate.chat.EMGroupManager), reached when it is on the class path (tests and the app
 * start); a server started alone has no IM to tell.
 */
final class ImGroups {

    private ImGroups() {
    }

    /** Hands every group's member list to the IM, replacing what it held. */
    static void sync(State state) {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (Model.Group g : state.groups) {
            groups.put(g.id, new ArrayList<>(g.memberIds));
        }
        try {
            Class<?> manager = Class.forName("com.hyphenate.chat.EMGroupManager");
            Method replace = manager.getMethod("replaceMembership", Map.class);
            replace.invoke(null, groups);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // no IM in this process
        } catch (ReflectiveOperationException e) {
            System.out.println("[stub-server] IM group sync failed: " + e);
        }
    }
}
