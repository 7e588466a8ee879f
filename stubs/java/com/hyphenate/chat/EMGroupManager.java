// Stand-in for the Hyphenate IM SDK class EMGroupManager (outside code not available here): group
// side of the in-process IM. Group data stay with the app's own server, which hands the IM each
// group's member list (replaceMembership, as a backend does through the IM's server API); the IM
// delivers group messages to those members. Also kept, per user, the groups whose messages the
// user has blocked (a blocked group's messages are not delivered to that user).
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups of the current user.
 */
public class EMGroupManager {
    /** Blocked group ids by user name. Guarded by itself. */
    private static final Map<String, Set<String>> BLOCKED = new HashMap<>();

    /**
     * System property holding every group's members, "group=user,user;group=user" (the IM's server
     * is one per process, while tests may load this class more than once, one class loader per
     * test set-up, so the table is kept where every loader reads the same one).
     */
    private static final String MEMBERS = "com.hyphenate.stub.groupMembers";

    private final EMClient client;
    private final List<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !groupChangeListeners.contains(listener)) {
            groupChangeListeners.add(listener);
        }
    }

    /**
     * Replaces every group's member list (called by the app's server stand-in when groups change).
     *
     * @param groups member user names by group id; groups not named are gone
     */
    public static void replaceMembership(Map<String, ? extends Collection<String>> groups) {
        StringBuilder table = new StringBuilder();
        for (Map.Entry<String, ? extends Collection<String>> e : groups.entrySet()) {
            if (table.length() > 0) {
                table.append(';');
            }
            table.append(e.getKey()).append('=').append(String.join(",", e.getValue()));
        }
        System.setProperty(MEMBERS, table.toString());
    }

    /**
     * @return the users a message to the group reaches: its members who have not blocked it
     */
    static List<String> receivers(String groupId) {
        List<String> members = new ArrayList<>();
        for (String group : System.getProperty(MEMBERS, "").split(";")) {
            int eq = group.indexOf('=');
            if (eq > 0 && group.substring(0, eq).equals(groupId) && eq < group.length() - 1) {
                members.addAll(Arrays.asList(group.substring(eq + 1).split(",")));
            }
        }
        synchronized (BLOCKED) {
            List<String> receivers = new ArrayList<>();
            for (String user : members) {
                Set<String> blocked = BLOCKED.get(user);
                if (blocked == null || !blocked.contains(groupId)) {
                    receivers.add(user);
                }
            }
            return receivers;
        }
    }

    /**
     * Groups are held in memory all the time, so there is nothing to load.
     */
    public void loadAllGroups() {
    }

    /**
     * Blocks the group's messages for the current user; the result comes on the worker thread.
     */
    public void asyncBlockGroupMessage(String groupId, EMCallBack callback) {
        changeBlock(groupId, true, callback);
    }

    /**
     * Lifts the block of the group's messages for the current user.
     */
    public void asyncUnblockGroupMessage(String groupId, EMCallBack callback) {
        changeBlock(groupId, false, callback);
    }

    private void changeBlock(final String groupId, final boolean block, final EMCallBack callback) {
        client.runAsync(new Runnable() {
            @Override
            public void run() {
                String user = client.getCurrentUser();
                if (user == null) {
                    EMClient.error(callback, EMError.USER_NOT_LOGIN, "not logged in");
                    return;
                }
                if (TextUtils.isEmpty(groupId)) {
                    EMClient.error(callback, EMError.GROUP_INVALID_ID, "group id is empty");
                    return;
                }
                synchronized (BLOCKED) {
                    Set<String> groups = BLOCKED.get(user);
                    if (groups == null) {
                        groups = new HashSet<>();
                        BLOCKED.put(user, groups);
                    }
                    if (block) {
                        groups.add(groupId);
                    } else {
                        groups.remove(groupId);
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
