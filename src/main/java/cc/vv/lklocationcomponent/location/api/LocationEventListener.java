/*
 * Callbacks that LocationHandler dispatches to by message code for refresh, load more, file upload
 * and search, each receiving the raw Message.
 */
package cc.vv.lklocationcomponent.location.api;

import android.os.Message;

public interface LocationEventListener {
	void RefrushPOIData(Message msg);
	void LoadMorePOIData(Message msg);
	void UpLoadFile(Message msg);
	void SearchListener(Message msg);
}
