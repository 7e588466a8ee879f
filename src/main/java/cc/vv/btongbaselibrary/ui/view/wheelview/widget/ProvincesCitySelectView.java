/*
 * Runs a cascading province, city and county picker on three non-cyclic wheels. The constructor
 * loads the provinces, then loadCities reads the province wheel, loads its cities and hands on to
 * loadTowns, which does the same for the city wheel. The lists provinces, cities and towns are
 * kept in the same order as the names in each wheel's adapter, so a wheel index is also an index
 * into its list. When a wheel settles, only the wheels to its right are rebuilt. The cancel and
 * sure buttons report to OnViewClick, and nothing is reported while no listener is set.
 */
package cc.vv.btongbaselibrary.ui.view.wheelview.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.ui.view.wheelview.adapter.ArrayWheelAdapter;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.OnItemSelectedCallback;
import cc.vv.btongbaselibrary.ui.view.wheelview.entity.NationalUrbanInfoObj;
import cc.vv.btongbaselibrary.ui.view.wheelview.server.NationalUrbanInfoRelatedServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择视图: three wheels (province, city, county) fed from the area files in assets
 * through NationalUrbanInfoRelatedServer; turning a wheel reloads the ones to its right.
 * The sure button reports the three names and their ids joined by spaces.
 */
public class ProvincesCitySelectView extends LinearLayout {

    /**
     * 按钮点击回调
     */
    public interface OnViewClick {
        void clickCancel();

        /**
         * @param selectAddressId the three ids joined by single spaces, e.g. "3 301 30102"
         */
        void clickSubmit(String provinceName, String cityName, String townName, String selectAddressId);
    }

    /**
     * Each list is replaced together with its wheel's adapter, so list.get(wheel.getCurrentItem())
     * is the entry the wheel shows.
     */
    private final WheelView wvProvince, wvCity, wvTown;
    private List<NationalUrbanInfoObj> provinces = new ArrayList<>();
    private List<NationalUrbanInfoObj> cities = new ArrayList<>();
    private List<NationalUrbanInfoObj> towns = new ArrayList<>();
    private OnViewClick onViewClick;

    public ProvincesCitySelectView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.view_provinces_city_select, this, true);
        wvProvince = (WheelView) findViewById(R.id.wv_pcs_province);
        wvCity = (WheelView) findViewById(R.id.wv_pcs_city);
        wvTown = (WheelView) findViewById(R.id.wv_pcs_town);
        // With cyclic off, getCurrentItem is clamped to the list ends, so item() finds an entry
        // whenever the list is not empty.
        wvProvince.setCyclic(false);
        wvCity.setCyclic(false);
        wvTown.setCyclic(false);
        findViewById(R.id.tv_pcs_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClick != null) {
                    onViewClick.clickCancel();
                }
            }
        });
        findViewById(R.id.tv_pcs_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The index passed in is not used; loadCities reads the province wheel itself and resets
        // the city and county wheels to their first item.
        wvProvince.setOnItemSelectedCallback(new OnItemSelectedCallback() {
            @Override
            public void onItemSelected(int index) {
                loadCities(0, 0);
            }
        });
        // A new city only rebuilds the county wheel. The province wheel and the cities list stay
        // as they are.
        wvCity.setOnItemSelectedCallback(new OnItemSelectedCallback() {
            @Override
            public void onItemSelected(int index) {
                loadTowns(0);
            }
        });
        // The province list comes from the server call with level 0. The province wheel must have
        // its adapter before loadCities runs, because loadCities reads that wheel's current item.
        provinces = NationalUrbanInfoRelatedServer.getInstance().getCorrespondingLevelUrbanInfoList(0, context);
        wvProvince.setAdapter(new ArrayWheelAdapter<>(names(provinces)));
        loadCities(0, 0);
    }

    public void setOnViewClick(OnViewClick onViewClick) {
        this.onViewClick = onViewClick;
    }

    /**
     * Turns the wheels to the province, city and county whose ids are in areaIds, split by
     * separator (e.g. "3,301,30102" and ","). Ids not found leave that wheel and the ones to its
     * right at their first item.
     */
    public void setCurrentSelectItemAndShowView(String areaIds, String separator) {
        if (TextUtils.isEmpty(areaIds) || TextUtils.isEmpty(separator)) {
            return;
        }
        // Pattern.quote makes the separator literal, so "." or "|" are not read as regex. For
        // example "3,301,30102" with "," gives ["3", "301", "30102"].
        String[] ids = areaIds.split(java.util.regex.Pattern.quote(separator));
        int province = indexOfId(provinces, ids, 0);
        if (province < 0) {
            return;
        }
        // The province wheel is set first, and loadCities(0, 0) then fills cities from that
        // province so the city id can be looked up in the right list.
        wvProvince.setCurrentItem(province);
        loadCities(0, 0);
        int city = indexOfId(cities, ids, 1);
        if (city < 0) {
            return;
        }
        // This second call puts the city wheel on the found index and reloads towns for that city
        // before the county id is searched.
        loadCities(city, 0);
        int town = indexOfId(towns, ids, 2);
        if (town >= 0) {
            // loadTowns loads the same city's counties again and moves the county wheel to the
            // found index.
            loadTowns(town);
        }
    }

    private void loadCities(int cityIndex, int townIndex) {
        NationalUrbanInfoObj province = item(provinces, wvProvince.getCurrentItem());
        // When no province is selected (for example an empty province list), cities becomes empty,
        // and loadTowns then empties the county wheel too.
        cities = province == null ? new ArrayList<NationalUrbanInfoObj>()
                : NationalUrbanInfoRelatedServer.getInstance().getChildLevelUrbanInfoList(province.getId(), 1, getContext());
        wvCity.setAdapter(new ArrayWheelAdapter<>(names(cities)));
        // setCurrentItem comes after setAdapter so the index is clamped against the new city list.
        wvCity.setCurrentItem(cityIndex);
        loadTowns(townIndex);
    }

    private void loadTowns(int townIndex) {
        NationalUrbanInfoObj city = item(cities, wvCity.getCurrentItem());
        // Level 2 is passed for counties, where loadCities passes level 1 for cities.
        towns = city == null ? new ArrayList<NationalUrbanInfoObj>()
                : NationalUrbanInfoRelatedServer.getInstance().getChildLevelUrbanInfoList(city.getId(), 2, getContext());
        wvTown.setAdapter(new ArrayWheelAdapter<>(names(towns)));
        wvTown.setCurrentItem(townIndex);
    }

    private void submit() {
        if (onViewClick == null) {
            return;
        }
        // item() gives null for an empty wheel. A null entry adds no id and yields the name "", so
        // a province 3 with city 301 and no counties reports ids "3 301" and town name "".
        NationalUrbanInfoObj province = item(provinces, wvProvince.getCurrentItem());
        NationalUrbanInfoObj city = item(cities, wvCity.getCurrentItem());
        NationalUrbanInfoObj town = item(towns, wvTown.getCurrentItem());
        StringBuilder ids = new StringBuilder();
        for (NationalUrbanInfoObj obj : new NationalUrbanInfoObj[]{province, city, town}) {
            if (obj != null) {
                // A space goes in before every id except the first, so the result has no leading
                // or trailing space.
                ids.append(ids.length() == 0 ? "" : " ").append(obj.getId());
            }
        }
        onViewClick.clickSubmit(name(province), name(city), name(town), ids.toString());
    }

    /**
     * Matches the id part for the given level (0 province, 1 city, 2 county) after trimming. With
     * ids ["3", " 301"] and level 1, it looks for "301". It returns -1 when there are too few
     * parts or no entry matches.
     */
    private static int indexOfId(List<NationalUrbanInfoObj> list, String[] ids, int level) {
        if (ids.length <= level) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            NationalUrbanInfoObj obj = list.get(i);
            if (obj != null && String.valueOf(obj.getId()).equals(ids[level].trim())) {
                return i;
            }
        }
        return -1;
    }

    private static NationalUrbanInfoObj item(List<NationalUrbanInfoObj> list, int index) {
        // Returns null for an index outside the list, which covers an empty list and the index 0
        // that an empty wheel reports.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static String name(NationalUrbanInfoObj obj) {
        // A missing entry or a missing name becomes "", so the names passed to the wheel and to
        // clickSubmit are never null.
        return obj == null || obj.getName() == null ? "" : obj.getName();
    }

    private static List<String> names(List<NationalUrbanInfoObj> list) {
        // There is one name per entry in list order, which keeps each adapter index aligned with
        // its list.
        List<String> names = new ArrayList<>();
        for (NationalUrbanInfoObj obj : list) {
            names.add(name(obj));
        }
        return names;
    }
}
