/*
 * Adds nothing to the base holder, which supplies the view lookup and setText that the search
 * adapter uses.
 */
package cc.vv.lklocationcomponent.location.adapter.holder;

import android.view.View;

import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

public class LocationViewHolder extends LKBaseViewHolder{
	public LocationViewHolder(View view) {
		super(view);
	}
}
