// Stand-in for the Hyphenate IM SDK class EMClient (outside code not available here): the entry
// point of an in-process IM. Any user name and password log in; the current user is kept until
// logout. Every user's conversations live in static maps (see EMChatManager), so several users can
// take turns in one JVM. Work runs on one background worker thread, in order; the results of
// sending come back on the main thread.
package com.hyphenate.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The IM client (one per process).
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    /** Accounts made with createAccount, across all users of the process. */
    private static final Set<String> ACCOUNTS = new HashSet<>();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EMClient-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private volatile EMOptions options = new EMOptions();
    private volatile String currentUser;
    private volatile Context context;
    /** Whether the logged-in user's connection is up. */
    private volatile boolean connected;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the settings, and the context: downloaded voice files go to its files folder, and its
     * network changes drop and restore the connection of the logged-in user (onDisconnected with
     * SERVER_NOT_REACHABLE without a network, onConnected when one is back).
     */
    public void init(Context context, EMOptions options) {
        if (options != null) {
            this.options = options;
        }
        if (context == null || context.getApplicationContext() == this.context) {
            return;
        }
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                final boolean online = NetUtils.hasNetwork(c);
                runAsync(new Runnable() {
                    @Override
                    public void run() {
                        if (currentUser == null || online == connected) {
                            return;
                        }
                        connected = online;
                        for (EMConnectionListener listener : connectionListeners) {
                            if (online) {
                                listener.onConnected();
                            } else {
                                listener.onDisconnected(EMError.SERVER_NOT_REACHABLE);
                            }
                        }
                    }
                });
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    Context getContext() {
        return context;
    }

    EMOptions getOptions() {
        return options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * @return the logged-in user, or null
     */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * @return true while a user is logged in and the network is up
     */
    public boolean isConnected() {
        return currentUser != null && connected;
    }

    /**
     * @return true while a user is logged in
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * Logs the user in (any non-empty name and password). Logging in again as the current user
     * succeeds; as another user while one is logged in fails with USER_ALREADY_LOGIN. After
     * onSuccess the connection listeners hear onConnected and the messages waiting for the user
     * are delivered to the message listeners.
     */
    public void login(final String userName, final String password, final EMCallBack callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userName)) {
                    error(callback, EMError.INVALID_USER_NAME, "user name is empty");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    error(callback, EMError.INVALID_PASSWORD, "password is empty");
                    return;
                }
                String user = currentUser;
                if (user != null && !user.equals(userName)) {
                    error(callback, EMError.USER_ALREADY_LOGIN, "already logged in as " + user);
                    return;
                }
                currentUser = userName;
                connected = true;
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                chatManager.deliverWaiting(userName);
            }
        });
    }

    /**
     * Logs the current user out; their conversations stay for their next login.
     *
     * @param unbindToken no push token exists in-process, so nothing to unbind
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                currentUser = null;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Registers an account (blocking).
     *
     * @throws HyphenateException for an empty name or password, or a name already registered
     */
    public void createAccount(String userName, String password) throws HyphenateException {
        if (TextUtils.isEmpty(userName)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "user name is empty");
        }
        if (TextUtils.isEmpty(password)) {
            throw new HyphenateException(EMError.INVALID_PASSWORD, "password is empty");
        }
        synchronized (ACCOUNTS) {
            if (!ACCOUNTS.add(userName)) {
                throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exists: " + userName);
            }
        }
    }

    /**
     * Runs the task on the main thread, after what runs there now.
     */
    void onMain(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * Runs the task on the worker thread; a failing task is logged and does not stop the worker.
     */
    void runAsync(final Runnable task) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    static void error(EMCallBack callback, int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
