/*
 * Routes Handler messages to a LocationEventListener by their what code, using the four codes in
 * LocationHandlerKey. Unknown codes are dropped, and so is every message when the listener is
 * null.
 */
package cc.vv.lklocationcomponent.location.global;

import android.os.Handler;
import android.os.Message;

import cc.vv.lklocationcomponent.location.api.LocationEventListener;

public class LocationHandler extends Handler {
	private LocationEventListener listener;

	public LocationHandler( LocationEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (listener == null) {
			return;
		}
		// Each case passes the whole Message, so reading its obj and arg fields is left to the
		// listener.
		switch (msg.what) {
			case LocationHandlerKey.REFRESH_DATA:
				listener.RefrushPOIData(msg);
				break;
			case LocationHandlerKey.LOAD_MORE_DATA:
				listener.LoadMorePOIData(msg);
				break;
			case LocationHandlerKey.LOAD_FILE:
				listener.UpLoadFile(msg);
				break;
			case LocationHandlerKey.SEARCH:
				listener.SearchListener(msg);
				break;
		}
	}
}
