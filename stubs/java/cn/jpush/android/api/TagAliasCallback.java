// Stand-in for the JPush SDK interface TagAliasCallback (outside code not available here): the
// answer to JPushInterface.setAlias(context, alias, callback).
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of an alias or tag request.
 */
public interface TagAliasCallback {

    /**
     * @param responseCode 0 on success
     * @param alias        the alias now set
     * @param tags         the tags now set
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
