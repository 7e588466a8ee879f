/*
 * Backs a ListView of map POI results, where each row shows the item's text, a detail line of
 * province, city, district and snippet, and a check mark. The check mark's visibility comes from a
 * position-keyed selection map. That map is public and replaceable, so the owning screen can
 * toggle entries and refresh the list, and getView reads it on every bind. Rows are recycled
 * through a holder stored in the view tag.
 */
package cc.vv.lklocationcomponent.location.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationAdapter extends BaseAdapter {
	private ArrayList<PoiItem> mObjList;
	private Activity mActivity;
	/**
	 * Keys are list positions. Only an entry equal to Boolean.TRUE shows the check mark, so a
	 * missing key behaves like false.
	 */
	public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}
	public LocationAdapter(ArrayList<PoiItem> mObjList, Activity atvity) {
		this.mObjList = mObjList;
		this.mActivity = atvity;
		// Seeds positions 0 to 49 as unchecked whatever the list size. Positions from 50 up have
		// no entry, which getView treats the same as false.
		for(int i=0; i<50;i++){
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mObjList.size();
	}

	@Override
	public PoiItem getItem(int position) {
		return mObjList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so inflation and findViewById run
		// only for new rows.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.adapter_location, null);
			holder = new LocationViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LocationViewHolder) convertView.getTag();
		}
		try {
			PoiItem itemObj = mObjList.get(position);
			// Boolean.TRUE.equals avoids unboxing a null for positions that have no entry in the
			// map.
			if(Boolean.TRUE.equals(getIsSelected().get(position))){
				holder.Iv_check.setVisibility(View.VISIBLE);
			}else{
				holder.Iv_check.setVisibility(View.GONE);
			}
			// The title is the item's toString text, and the detail line below is the four address
			// parts joined without separators.
			holder.tv_location.setText(itemObj + "");
			holder.tv_location_detail.setText(itemObj.getProvinceName()+itemObj.getCityName()+itemObj.getAdName()+itemObj.getSnippet());
		} catch (Exception e) {
			// Any failure while binding is only logged, and the row is still returned, so a
			// recycled view can keep its previous content.
			Log.e("location", e.getMessage());
		}
		return convertView;
	}

	/**
	 * Caches the row's subviews, looked up once from the inflated adapter_location layout.
	 */
	public static class LocationViewHolder {
		public View rootView;
		public ImageView Iv_check;
		public TextView tv_location;
		public TextView tv_location_detail;
		public RelativeLayout Rel_top;
		public LocationViewHolder(View rootView) {
			this.rootView = rootView;
			this.Iv_check = (ImageView) rootView.findViewById(R.id.Iv_check);
			this.tv_location = (TextView) rootView.findViewById(R.id.tv_location);
			this.tv_location_detail = (TextView) rootView.findViewById(R.id.tv_location_detail);
			this.Rel_top = (RelativeLayout) rootView.findViewById(R.id.Rel_top);
		}
	}
}
