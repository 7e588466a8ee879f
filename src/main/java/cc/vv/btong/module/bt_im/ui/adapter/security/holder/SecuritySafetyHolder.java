/*
 * Holder for a row with no per-message data; only the base constructor runs.
 */
package cc.vv.btong.module.bt_im.ui.adapter.security.holder;

import android.view.View;

public class SecuritySafetyHolder extends SecurityBaseHolder {
	public SecuritySafetyHolder(View itemView) {
		super(itemView);
	}
}
