/*
 * Binds search suggestion tips into rows through the base single-type adapter. Each row gets the
 * tip's name as its title, and its district, address and name joined as the detail line.
 */
package cc.vv.lklocationcomponent.location.adapter;

import android.support.annotation.Nullable;

import cc.vv.btongbaselibrary.R;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lklocationcomponent.location.adapter.holder.LocationViewHolder;

import com.amap.api.services.help.Tip;

import java.util.List;

public class LocationSearchAdapter extends LKBaseSingleAdapter<Tip,LocationViewHolder> {

	public LocationSearchAdapter(int layoutResId, @Nullable List<Tip> data) {
		super(layoutResId, data);
	}

	/**
	 * The base convert runs first, then both text views are overwritten by id.
	 */
	@Override
	protected void convert(LocationViewHolder holder, Tip item) {
		super.convert(holder, item);
		holder.setText(R.id.tv_location,item.getName());
		holder.setText(R.id.tv_location_detail,item.getDistrict()+item.getAddress()+item.getName());
	}
}
