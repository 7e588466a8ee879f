/*
 * Lets the user pick a place on an AMap 2D map and returns it to the caller as a
 * LocationChooseObj. A one-shot device fix from AMapLocationClient places the own-position marker.
 * Each time the camera settles, the map centre is reverse geocoded, and that result starts a POI
 * search whose items fill dataList and the list under the map. Shared flags (isCheckItem,
 * isResult, isInterFirst, total, isLoading) decide which camera moves start a new lookup and which
 * clicks are ignored. On submit the map area is captured to a file, uploaded through
 * locationHandler when the list has rows, and the chosen coordinates, names and image URLs are set
 * as the activity result.
 */
package cc.vv.lklocationcomponent.location.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.vv.btongbaselibrary.R;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lklocationcomponent.location.adapter.LocationAdapter;
import cc.vv.lklocationcomponent.location.api.LocationEventListener;
import cc.vv.lklocationcomponent.location.bean.FileUploadResponseObj;
import cc.vv.lklocationcomponent.location.bean.LocationChooseObj;
import cc.vv.lklocationcomponent.location.global.LocationHandler;
import cc.vv.lklocationcomponent.location.global.LocationHandlerKey;
import cc.vv.btongbaselibrary.util.FileMD5Util;
import cc.vv.lklocationcomponent.location.utils.LocationPermissionUtil;
import cc.vv.lklocationcomponent.location.utils.SaveScreenUtils;
import cc.vv.lklocationcomponent.location.view.LocationLoading;
import cc.vv.lklocationcomponent.location.view.SearchDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 地图选点页面
 * 定位当前位置、搜索周边POI、点击列表切换地图位置、拖动地图重新搜索，
 * 提交时截取地图图片并回传选中的位置。
 */
public class LocationSourceActivity extends LKBaseActivity implements LocationSource, View.OnClickListener,LocationEventListener {
    private MapView mapView;//地图容器
    private AMap aMap;//地图核心类
    private CameraChangerListener mCameraChangerListener;//地图移动监听类
    private MyLocationListener mMyLocationListener;//定位
    private ListView lv_location;//滑动列表的listview

    // 定位相关对象
    private OnLocationChangedListener mListener;
    /**
     * Created in activate and released in deactivate; null means location is stopped, so the next
     * activate builds a new client.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Built together with mLocationClient in activate and handed to it before startLocation.
     */
    private AMapLocationClientOption mLocationOption;

    private ImageView iv_check;//点击ListView数据的小图标
    private TextView tv_location;//无数据提示文本

    private View centerPoint;//遮盖在地图上的中心点
    private ImageView Iv_center;//遮盖在地图上的搜索图标
    //搜索页码
    private int page = 1;
    private LocationAdapter adapter;//ListView的适配器
    private RelativeLayout rel_mapView;//地图格式相对布局
    private MyGeocodeSearchListener mMyGeocodeSearch;//地理编码搜索
    public static final int REQUEST_PERMISSION_CAMERA = 501;   //相机权限
    public static final int REQUEST_PERMISSION_LOCATION = 504; //位置权限

    private LinearLayout ll_back;//返回
    private LinearLayout ll_submit;//位置提交
    private LinearLayout ll_serch;//搜索
    private RelativeLayout rl_no_data;//无数据提示
    private ImageView Iv_location;//点击显示在当前位置

    private GeocodeSearch geocodeSearch;//地理位置编码
    private PoiSearch.Query query;//查询周边信息类
    private PoiSearch poiSearch;
    private String cityCode;//城市编码
    private String local_address;//当前位置的地址
    /**
     * Only MyLocationListener writes jingdu and weidu, so they hold the device fix that
     * addMaker_two draws, not the map centre.
     */
    private double jingdu;//经度
    private double weidu;//纬度
    private String addressName;//拖动地图之后的地址
    /**
     * Device fix as a LatLng; it stays null until the first successful location, and while it is
     * null the Iv_location click does not move the map.
     */
    private LatLng latlng = null;

    /**
     * Backs the adapter; a fresh POI search replaces its rows, a load-more search appends to them,
     * and RefrushPOIData rewrites row 0 to the map centre.
     */
    private ArrayList<PoiItem> dataList = new ArrayList<>();
    /**
     * Set by a list tap so the camera moves caused by that tap start no new reverse geocode; a
     * search result or the Iv_location click clears it.
     */
    private boolean isCheckItem = false;
    /**
     * Index into dataList of the row that submit returns; set by list taps and reset to 0 by the
     * Iv_location click.
     */
    private int currPos = 0;
    private boolean isInterFirst = true;//是否是第一次加载, true为是，false为否
    private int total = 0;//总共移动地图的次数（包括首次加载）

    private LinearLayout Lin_group;

    private boolean isResult = false;//是否搜索结果
    private String search_title;//搜索的标题

    /**
     * Chooses in onPoiSearched between appending to dataList and replacing it; onRegeocodeSearched
     * sets it to false.
     */
    private boolean isLoadMore;


    /**
     * Created in initViewEvent and set to null in onDestroy.
     */
    private LocationHandler locationHandler;

    private Geocoder geocoder;
    /**
     * Text for the no-data panel, filled by addressTrans; it starts as a single space, so the
     * empty-list submit path passes its TextUtils.isEmpty check until addressTrans stores an empty
     * or null line.
     */
    private String noDataAddress = " ";

    /**
     * Returned as locationTitle; set on submit from the toString text of the chosen PoiItem.
     */
    private String selectName = " ";

    /**
     * Returned as loationAddress; built on submit from the chosen row, or copied from
     * local_address by the Iv_location click.
     */
    private String addressTitle;
    private LocationLoading loading;

    private String ipAndPort = "https://files.example/";

    private boolean isLoading;//是否正在请求网络中

    /**
     * Latitude and Longitude are returned on submit and used as the POI search centre; camera
     * settles, list taps and search results write them, so they follow the last selection rather
     * than the device fix.
     */
    private double Latitude;
    private double Longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Without the extra the default above stays.
        ipAndPort = getIntent().hasExtra("FILE_UPLOAD_IP_PORT") ? getIntent().getStringExtra("FILE_UPLOAD_IP_PORT") : ipAndPort;
        // initView must come first because initMap reads mapView and rel_mapView, and
        // initViewEvent creates the adapter and locationHandler that later callbacks use.
        initView();
        initMap();
        initViewEvent();
        initListener();
        //初始化控件后请求权限
        LocationPermissionUtil.getInstance().requestAll(this);
        mapView.onCreate(savedInstanceState);
        // The loading view is built last; search and the callbacks that show or close it all run
        // later, after onCreate returns.
        loading = new LocationLoading(R.layout.view_location_loading);
        loading.initLoadingView(this);
    }

    @Override
    protected void initView(@Nullable Bundle bundle) {

    }

    /**
     * Creates listeners and the map through init, then sizes the map container. For a
     * 1080-pixel-wide screen the height becomes 1080 * 3 / 4 = 810 pixels.
     */
    private void initMap() {
        init();
        //地图区域高度为屏幕宽度的3/4
        int with = LKScreenUtil.getScreenWidth();
        with = with * 3 / 4;
        RelativeLayout.LayoutParams rel_params = (RelativeLayout.LayoutParams) rel_mapView.getLayoutParams();
        rel_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rel_params.height = with;
        rel_mapView.setLayoutParams(rel_params);
        // Used only by addressTrans to fill the no-data text.
        geocoder = new Geocoder(this, Locale.getDefault());
    }

    /**
     * 初始化控件
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_serch = (LinearLayout) findViewById(R.id.ll_serch);
        mapView = (MapView) findViewById(R.id.mapView);
        Lin_group = (LinearLayout) findViewById(R.id.Lin_group);
        centerPoint = findViewById(R.id.centerPoint);
        Iv_center = (ImageView) findViewById(R.id.Iv_center);
        rel_mapView = (RelativeLayout) findViewById(R.id.rel_mapview);
        lv_location = (ListView) findViewById(R.id.lv_location);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        tv_location = (TextView) findViewById(R.id.tv_location);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        Iv_location = (ImageView) findViewById(R.id.Iv_location);
        // Submit stays hidden and unclickable until a POI search returns rows.
        ll_submit.setClickable(false);
        ll_submit.setVisibility(View.GONE);
    }

    // 初始化列表及其点击事件
    protected void initViewEvent() {
        //创建适配器,传入poilist和context
        adapter = new LocationAdapter(dataList, this);
        lv_location.setAdapter(adapter);
        //给适配器的集合里面添加第一行数据的值,true代表第一行选中
        adapter.getIsSelected().put(0, true);
        locationHandler = new LocationHandler(this);
        /**
         * item的点击事件 --点击切换位置--
         */
        lv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //数据提交中不响应点击
                if (isLoading) {
                    Toast.makeText(LocationSourceActivity.this,
                            "数据提交中,请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                //用来锁定手动点击列表后，就不刷新地图的情况
                isCheckItem = true;
                currPos = position;
                //先改变数据源的所有position为全部置为未选中
                for (int m = 0; m < dataList.size(); m++) {
                    adapter.getIsSelected().put(m, false);
                }
                //设置选中为true
                adapter.getIsSelected().put(position, true);
                PoiItem item = dataList.get(position);
                //选中的位置即为回传的坐标
                LocationSourceActivity.this.Latitude = item.getLatLonPoint().getLatitude();
                LocationSourceActivity.this.Longitude = item.getLatLonPoint().getLongitude();
                // With isSearch false this only clears the map and redraws the own-position
                // marker.
                addMaker_two(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), false);
                LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                // The settles these moves cause reach onCameraChangeFinish, which returns at once
                // because isCheckItem is set, so the tapped row is not replaced by a new search.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 给控件添加监听事件
     */
    private void initListener() {
        ll_back.setOnClickListener(this);
        ll_serch.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
        Iv_location.setOnClickListener(this);

    }

    // 在地图上添加marker
    private void addMaker_two(double weidu, double jindu, boolean isSearch) {
        // Clears every overlay and redraws the own-position marker from the weidu and jingdu
        // fields, not from the arguments; the given point gets a second marker only when isSearch
        // is true.
        aMap.clear();
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f).
                        icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.icon_yourself_lication))
                .position(new LatLng(LocationSourceActivity.this.weidu, LocationSourceActivity.this.jingdu)));
        if (isSearch) {
            aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.icon_yourself_lication))
                    .position(new LatLng(weidu, jindu)));
        }

    }

    /**
     * -----------初始化监听器和地图-----------
     */
    private void init() {
        // Each listener and the map are created only while still null, so setUpMap runs once from
        // here; onRequestPermissionsResult calls setUpMap again directly.
        if (mMyLocationListener == null) {
            mMyLocationListener = new MyLocationListener();
        }
        if (mSearchListener == null) {
             mSearchListener = new SearchListener();
        }
        if (mCameraChangerListener == null) {
            mCameraChangerListener = new CameraChangerListener();
        }
        if (mMyGeocodeSearch == null) {
            mMyGeocodeSearch = new MyGeocodeSearchListener();
        }
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 配置地图的基础信息
     */
    private void setUpMap() {
        // Styles the location dot with no visible accuracy circle, registers this activity as the
        // map's LocationSource and the camera listener, and hides the built-in controls.
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        //自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.mipmap.icon_yourself_lication));
        //定位圆圈的边框颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        //定位圆中心区域的颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        //定位圆圈的边框宽度
        myLocationStyle.strokeWidth(0.1f);
        //将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        // 设置定位监听
        aMap.setLocationSource(this);
        aMap.setOnCameraChangeListener(mCameraChangerListener);
        //隐藏定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //缩放按钮设置隐藏
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Enabling the my-location layer makes the map call activate through the LocationSource
        // interface, which starts the location client.
        aMap.setMyLocationEnabled(true);

        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        // 设置地图缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19));

        //地理编码监听
        geocodeSearch = new GeocodeSearch(this);
        // Reverse-geocode results for getAddress arrive in MyGeocodeSearchListener.
        geocodeSearch.setOnGeocodeSearchListener(mMyGeocodeSearch);
    }

    /**
     *  逆向地理编码：根据经纬度 获取地址信息，同时完成搜索
     * @param latlonPoint 位置坐标
     */
    public void getAddress(final LatLonPoint latlonPoint) {
        // Asynchronous: the answer reaches onRegeocodeSearched, which starts the POI search;
        // onCameraChangeFinish calls this with the settled map centre.
        RegeocodeQuery query = new RegeocodeQuery(latlonPoint, 1000, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }
    //搜索周边POI
    private void search() {
        // Submit is blocked and the loading view shown until onPoiSearched closes it and the
        // handler path makes submit clickable again.
        ll_submit.setClickable(false);
        loading.showLoading();
        //高德POI搜索服务
        query = new PoiSearch.Query("", "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", "");
        //每页条数
        query.setPageSize(20);
        //搜索第几页的数据
        query.setPageNum(1);
        // Page size 20 with page 1 means each search returns at most the first 20 matches of the
        // listed category types.
        poiSearch = new PoiSearch(this, query);

        // The query is sent only when both coordinates are non-zero; it searches 3000 m around the
        // current selection rather than the device fix.
        if (LocationSourceActivity.this.Latitude != 0&&LocationSourceActivity.this.Longitude != 0) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(LocationSourceActivity.this.Latitude, LocationSourceActivity.this.Longitude), 3000));//设置搜索中心点以及 搜索半径
            //设置结果监听
            poiSearch.setOnPoiSearchListener(mSearchListener);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 激活位置变更回调
     * @param onLocationChangedListener 位置监听回调
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Keeps the map's callback for MyLocationListener and starts a high-accuracy client only
        // when none exists; after deactivate the next activate builds a new one.
        mListener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mLocationClient.setLocationListener(mMyLocationListener);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();//启动定位

        }
    }

    /**
     * 停止定位方法
     */
    @Override
    public void deactivate() {
        // Clearing mListener makes MyLocationListener ignore any fix that still arrives; the
        // client is stopped and destroyed so activate can recreate it. onPause calls this.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }


    /**
     * 刷新数据结果
     *
     * @param msg Handler消息
     */
    @Override
    public void RefrushPOIData(Message msg) {
        //改变数据源
        for (int i = 0; i < dataList.size(); i++) {
            // Row 0 becomes the selected row in the adapter; submit reads dataList at currPos,
            // which only list taps and the Iv_location click change.
            adapter.getIsSelected().put(i, false);
        }
        adapter.getIsSelected().put(0, true);
        //改变数据源的title
        if (dataList.size() > 0) {
            PoiItem poi = dataList.get(0);
            // Row 0 shows the reverse-geocoded address or the search title instead of its own
            // direction, and stands on the map centre.
            poi.setDirection(addressName);
            //设置纬度
            poi.getLatLonPoint().setLatitude(Latitude);
            poi.getLatLonPoint().setLongitude(Longitude);
        }
        //刷新适配器
        adapter.notifyDataSetChanged();
        //关闭加载框
        loading.closeLoading();
        // Ends the search state, so later settles reverse geocode the centre again instead of
        // reusing search_title; total restarts at 0 for the isResult check in
        // onCameraChangeFinish.
        isResult = false;
        total = 0;//每次获取位置要清空移动地图的次数
        ll_submit.setClickable(true);
    }

    @Override
    public void LoadMorePOIData(Message msg) {
        // Same closing steps as RefrushPOIData, but the selection and row 0 are left as they were.
        adapter.notifyDataSetChanged();
        loading.closeLoading();
        isResult = false;
        total = 0;//每次获取位置要清空移动地图的次数
        ll_submit.setClickable(true);
    }

    /**
     * 使用LKHttp 上传图片并等待返回结果
     *
     * @param msg 图片文件
     */
    @Override
    public void UpLoadFile(Message msg) {
        // The file comes from SaveScreenUtils.saveScreen on the capture thread; a null file means
        // no image was saved, and nothing is uploaded.
        final File imgFile = (File) msg.obj;
        if (imgFile == null) {
            Toast.makeText(LocationSourceActivity.this,
                    "未检测到SD卡权限,请打开权限后重新定位", Toast.LENGTH_SHORT).show();
            return;
        }
        // Until the upload ends, onClick and list item clicks only show a toast. onRequestSuccess
        // keeps it true; onRequestFailure clears it so the user can submit again.
        isLoading = true;
        // Upload form fields: the PNG file, its size in bytes, its MD5 and a fixed appKey.
        HashMap<String, Object> map = new HashMap<>();
        map.put("file", imgFile);//file上传文件
        map.put("appKey", "1");
        map.put("ext", "png");//文件扩展名
        map.put("fileSize", imgFile.length());//图片大小
        String md5 = FileMD5Util.getFileMD5(imgFile);//文件md5
        map.put("md5", md5);
        // Posts to the file/upload path under ipAndPort; on success the returned full and small
        // image URLs go to setChooseResultBack, which finishes the activity.
        LKHttp.upLoad(ipAndPort + "file/upload", map,
                FileUploadResponseObj.class,
                new BaseCallBack<FileUploadResponseObj>(LocationSourceActivity.this) {
                    @Override
                    public void onSuccess(String url, FileUploadResponseObj result) {
                        super.onSuccess(url, result);
                        FileUploadResponseObj.DataBean data = result.data;
                        setChooseResultBack(imgFile, data.url, data.smallUrl);
                    }

                    @Override
                    public void onFailure(String url, boolean isNetError, String msg) {
                        super.onFailure(url, isNetError, msg);
                    }

                    @Override
                    public void onCancel(String url, boolean onTokenInvalid) {
                        super.onCancel(url, onTokenInvalid);
                    }
                }, true);
    }

    /**
     * 搜索结果
     *
     * @param msg Handler 消息
     */
    @Override
    public void SearchListener(Message msg) {
        // msg.obj must be a Tip; a null Tip changes nothing.
        Tip tip = (Tip) msg.obj;
        if (tip != null) {
            //锁定手动点击后不移动地图
            isCheckItem = false;
            //提示当前地址为位置搜索
            isResult = true;
            //每次搜索需要将移动地图的次数清空
            total = 0;
            ll_submit.setClickable(false);
            // A Tip without a point keeps the previous Latitude and Longitude, so the camera goes
            // back to the last selection.
            if (tip.getPoint() != null) {
                LocationSourceActivity.this.Latitude = tip.getPoint().getLatitude();
                LocationSourceActivity.this.Longitude = tip.getPoint().getLongitude();
            }
            //取出当前的搜索地址
            search_title = tip.getDistrict() + tip.getName();
            //在搜索结果出添加maker
            addMaker_two(LocationSourceActivity.this.Latitude,
                    LocationSourceActivity.this.Longitude, false);
            // The marker and camera go to the picked point; since isResult is set, the geocode of
            // the settle that follows labels row 0 with search_title.
            LatLng SearchPoint = new LatLng(LocationSourceActivity.this.Latitude,
                    LocationSourceActivity.this.Longitude);
            //把搜索的点移动到地图中央
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(SearchPoint));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(SearchPoint, 16));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        //数据提交中不响应点击
        if (isLoading) {
            Toast.makeText(LocationSourceActivity.this,
                    "数据提交中,请稍后...", Toast.LENGTH_SHORT).show();
            return;
        }
        int id = v.getId();
        if (id == R.id.Iv_location) {
            isCheckItem = false;
            // Before the first fix this click only scrolls the list to the top.
            if (latlng != null) {
                currPos = 0;//默认第一条数据
                //清除搜索之前定位的位置
                addMaker_two(0, 0, false);
                //重置显示定位的地址
                addressTitle = local_address;
                // 将地图移动到定位点
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                // Because isCheckItem was cleared above, the settle after these moves reverse
                // geocodes the new centre and refreshes the list.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                //让ListView定位到第一条数据
                for (int i = 0; i < dataList.size(); i++) {
                    adapter.getIsSelected().put(i, false);
                }
                //第一条数据设为选中状态
                adapter.getIsSelected().put(0, true);
                //刷新
                adapter.notifyDataSetChanged();
            }
            lv_location.setSelection(0);
        } else if (id == R.id.ll_back) {
            // 返回
            finish();
        } else if (id == R.id.ll_submit) {
            //提交当前地区
            ll_submit.setClickable(false);
            // With no rows the map is captured on the UI thread and returned at once without an
            // upload; both image URLs then fall back to the local file path in
            // setChooseResultBack.
            if (dataList.size() == 0) {
                ll_submit.setClickable(true);
                // Submit is made clickable again before the permission check, so the user can
                // retry after granting it.
                if (!LocationPermissionUtil.getInstance().requestSD(LocationSourceActivity.this)) {
                    //没有读写SD卡的权限
                    Toast.makeText(LocationSourceActivity.this, "未检测到SD卡权限,请打开权限后重新定位",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = SaveScreenUtils.saveScreen(rel_mapView);
                if (!TextUtils.isEmpty(noDataAddress)) {
                    setChooseResultBack(file, null, null);
                }else{
                    Toast.makeText(LocationSourceActivity.this, "正在定位,请稍后再试", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Example: with currPos 2, the third POI supplies the returned title and address,
            // while Latitude and Longitude still hold the last selection.
            PoiItem poi = dataList.get(currPos);
            selectName = poi.toString();
            addressTitle = poi.getProvinceName() + poi.getCityName() + poi.getAdName() + poi.getSnippet();
            if (TextUtils.isEmpty(addressTitle)) {
                Toast.makeText(LocationSourceActivity.this, "定位失败,请重新定位", Toast.LENGTH_SHORT).show();
                return;
            }
            // Hidden before the capture starts and shown again when the SD permission is refused
            // or the upload fails.
            Iv_location.setVisibility(View.GONE);
            if (LocationPermissionUtil.getInstance().requestSD(LocationSourceActivity.this)) {
                //开启子线程保存地图截图
                new Thread() {
                    @Override
                    public void run() {
                        // Captures rel_mapView off the UI thread and posts the file to
                        // locationHandler as a LOAD_FILE message.
                        File file = SaveScreenUtils.saveScreen(rel_mapView);
                        // 传入截图文件，交给Handler上传
                        Message message = new Message();
                        message.obj = file;
                        message.what = LocationHandlerKey.LOAD_FILE;
                        locationHandler.sendMessage(message);
                    }
                }.start();
            } else {
                Iv_location.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ll_serch) {
            //搜索当前地址
            SearchDialog.getInstance().showSearchDialog(LocationSourceActivity.this, ll_serch);
        }
    }

    @Override
    protected void onRequestSuccess(String tag, Object result) {
        super.onRequestSuccess(tag, result);
        isLoading = true;
    }

    @Override
    protected void onRequestFailure(String tag, boolean isNetError, String des) {
        super.onRequestFailure(tag, isNetError, des);
        // Re-enables submit and the locate button so a failed upload can be retried.
        isLoading = false;
        ll_submit.setClickable(true);
        Iv_location.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with code 101 and data carries a picked point and title in extras; the steps
        // match the Tip path in SearchListener.
        if (data != null && resultCode == 101) {
            //锁定手动点击后不移动地图
            isCheckItem = false;
            //提示当前地址为位置搜索
            isResult = true;
            //每次搜索需要将移动地图的次数清空
            total = 0;
            ll_submit.setClickable(false);
            // A missing extra reads as 0, and search then sends no query because it needs both
            // coordinates non-zero.
            LocationSourceActivity.this.Latitude = data.getDoubleExtra("LOCATION_LATITUDE", 0);
            LocationSourceActivity.this.Longitude = data.getDoubleExtra("LOCATION_LONGITUDE", 0);
            //取出当前的搜索地址
            search_title = data.getStringExtra("LOCATION_TITLE_TEXT");
            //在搜索结果出添加maker
            addMaker_two(LocationSourceActivity.this.Latitude,
                    LocationSourceActivity.this.Longitude, false);
            LatLng SearchPoint = new LatLng(LocationSourceActivity.this.Latitude,
                    LocationSourceActivity.this.Longitude);
            //把搜索的点移动到地图中央
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(SearchPoint));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(SearchPoint, 16));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the SD request submit becomes clickable whatever the answer and a refusal adds a
        // toast; for the location request a refusal of either checked entry only shows a toast,
        // and a grant runs setUpMap again, which builds a new GeocodeSearch.
        if (requestCode == LocationPermissionUtil.REQUEST_PERMISSION_SD) {
            //内存读写权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //读取内存权限打开
                ll_submit.setClickable(true);
            } else {
                Toast.makeText(this, "未检测到SD卡权限,请打开权限后重新定位", Toast.LENGTH_SHORT).show();
                ll_submit.setClickable(true);
            }
        } else if (requestCode == LocationPermissionUtil.REQUEST_PERMISSION_FILESYSTEMS) {
            //定位权限
            if (grantResults[2] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                //被禁止直接提示
                Toast.makeText(LocationSourceActivity.this, "定位失败, 请检查权限是否开启", Toast.LENGTH_SHORT).show();
            } else {
                //存在定位权限，就配置地图数据
                setUpMap();
            }
        }
    }


    /**
     * 系统生命周期,保存地图状态
     *
     * @param outState bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView needs the activity's lifecycle calls, here and in onDestroy, onResume and
        // onPause, to keep and restore its state.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 销毁地图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // After this getLocationHandler returns null.
        if (locationHandler != null) {
            locationHandler = null;
        }
    }

    /**
     * 重新绘制加载地图
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 暂停地图的绘制并停止定位
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location while paused means MyLocationListener ignores late fixes until the map
        // activates the source again.
        deactivate();
    }

    /**
     * 定位监听器
     */
    private class MyLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A fix is used only while the source is active and its error code is 0; it updates
            // the device fields and the blue dot but starts no search, since searches follow
            // camera settles.
            if (mListener != null) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //显示系统小蓝点
                        mListener.onLocationChanged(aMapLocation);
                        double aMapLocation_Latitude = aMapLocation.getLatitude();// 获取纬度
                        double aMapLocation_Longitude = aMapLocation.getLongitude();// 获取经度
                        latlng = new LatLng(aMapLocation_Latitude, aMapLocation_Longitude);
                        weidu = aMapLocation_Latitude;
                        jingdu = aMapLocation_Longitude;
                        cityCode = aMapLocation.getCityCode();
                        // Kept for the Iv_location click, which copies it into addressTitle.
                        local_address = aMapLocation.getAddress();
                    } else {
                        //定位出错需要关闭进度条的转圈效果
                        loading.closeLoading();
                    }
                }
            }
        }
    }

    /**
     * 地理位置逆向转换监听类,根据经纬度获取地址
     */
    private class MyGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // rCode 返回结果成功或者失败的响应码。1000为成功，其他为失败
            if (rCode == 1000) {
                // Only a result with a formatted address goes on; any other outcome leaves
                // addressName unchanged and starts no POI search.
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                        && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                    // While a search is pending, search_title (district plus name of the pick)
                    // replaces the formatted street address as the label of row 0.
                    if (isResult) {
                        addressName = search_title;
                    } else {
                        addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    }
                    //联网请求数据
                    search();//地理编码逆转后请求附近数据
                    isLoadMore=false;
                }

            }

        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

        }
    }

    /**
     * 地图移动事件处理的类
     */
    private class CameraChangerListener implements AMap.OnCameraChangeListener {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            //根据外界条件，界定手动移动地图的情况
            if (isCheckItem) {
                return;
            }
            if (isInterFirst) {
                return;
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Counts every settle, including those ignored below, so the isResult check can tell
            // the first settle after a search from later ones.
            total++;
            //根据外界条件，界定手动移动地图的情况
            if (isCheckItem) {
                return;
            }
            //第一次调用加载不处理
            if (isInterFirst) {
                // The first settle after the map loads is skipped without a lookup.
                isInterFirst = false;
                return;
            }
            //搜索条目移动地图的时候不再重复搜索此处所在的地址
            //当前是是搜索结果的话就不再执行地理位置逆转换
            if (isResult && total > 1) {
                // Example: a search resets total to 0; the move it causes settles with total 1 and
                // is geocoded, while a second settle with total 2 returns here until
                // RefrushPOIData clears isResult.
                return;
            }
            // Clears markers before the lookup; Latitude and Longitude then take the settled
            // centre, which becomes both the search centre and the position of row 0.
            addMaker_two(0, 0, false);
            LatLonPoint point = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            LocationSourceActivity.this.Latitude = cameraPosition.target.latitude;
            LocationSourceActivity.this.Longitude = cameraPosition.target.longitude;
            //逆地址编码
            getAddress(point);
        }
    }


    /**
     * 回传定位结果
     *
     * @param photoPath 地图截图文件
     */
    private void setChooseResultBack(File photoPath, String imgUrl, String smallImgUrl) {
        // Builds the result from the capture file and the current selection, then finishes. Empty
        // or null URLs fall back to the local path: an upload returning a url but no smallUrl
        // yields the server url as imageUrl and the file path as smallImageUrl.
        LocationChooseObj locationChooseObj = new LocationChooseObj();
        locationChooseObj.filePath = photoPath.getAbsolutePath();
        if (TextUtils.isEmpty(imgUrl)) {
            locationChooseObj.imageUrl = photoPath.getAbsolutePath();
        } else {
            locationChooseObj.imageUrl = imgUrl;
        }
        if (TextUtils.isEmpty(smallImgUrl)) {
            locationChooseObj.smallImageUrl = photoPath.getAbsolutePath();
        } else {
            locationChooseObj.smallImageUrl = smallImgUrl;
        }
        locationChooseObj.latitude = Latitude;
        locationChooseObj.longtitude = Longitude;
        locationChooseObj.locationTitle = selectName;
        locationChooseObj.loationAddress = addressTitle;
        // The image size is the map container's current size, whose height initMap set to three
        // quarters of the screen width.
        locationChooseObj.imgWidth = rel_mapView.getWidth();
        locationChooseObj.imgHeight = rel_mapView.getHeight();
        Intent intent = new Intent();
        intent.putExtra("LOCATION_CHOOSE", locationChooseObj);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 搜索结果
     */
    private SearchListener mSearchListener;
    /**
     * Created once in init and attached to each PoiSearch by search.
     */
    private class SearchListener implements PoiSearch.OnPoiSearchListener {
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            // The loading view closes on every result, including the failed ones that return just
            // below.
            loading.closeLoading();
            //搜索失败时没有结果
            if (result == null || result.getPois() == null) {
                return;
            }
            //刷新页面ListView显示数据的方法
            if (isLoadMore) {
                // With zero POIs the no-data panel shows the addressTrans text and submit is
                // hidden; otherwise the rows are appended and the list shown.
                ArrayList<PoiItem> pois = result.getPois();
                if (pois.size() == 0) {
                    //搜索时没有数据
                    addressTrans();
                    ll_submit.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    lv_location.setVisibility(View.GONE);
                    tv_location.setText(noDataAddress);
                    locationHandler.sendEmptyMessage(LocationHandlerKey.LOAD_MORE_DATA);
                } else {
                    ll_submit.setVisibility(View.VISIBLE);
                    rl_no_data.setVisibility(View.GONE);
                    lv_location.setVisibility(View.VISIBLE);
                    dataList.addAll(pois);//若有就显示当前位置的附近数据，刷新listiew
                    locationHandler.sendEmptyMessage(LocationHandlerKey.LOAD_MORE_DATA);
                }
            } else {
                ArrayList<PoiItem> pois = result.getPois();
                if (pois.size() == 0) {
                    // Runs a blocking Geocoder lookup for Latitude and Longitude to fill the
                    // no-data text.
                    addressTrans();
                    rl_no_data.setVisibility(View.VISIBLE);
                    lv_location.setVisibility(View.GONE);
                    tv_location.setText(noDataAddress);
                    locationHandler.sendEmptyMessage(LocationHandlerKey.REFRESH_DATA);
                    ll_submit.setVisibility(View.GONE);
                } else {
                    ll_submit.setVisibility(View.VISIBLE);
                    rl_no_data.setVisibility(View.GONE);
                    lv_location.setVisibility(View.VISIBLE);
                    // A fresh search replaces the rows before REFRESH_DATA is sent.
                    dataList.clear();
                    dataList.addAll(pois);//若有就显示当前位置的附近数据，刷新listiew
                    locationHandler.sendEmptyMessage(LocationHandlerKey.REFRESH_DATA);
                }
            }

        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    }

    /**
     * Asks the platform Geocoder for at most one address at the current Latitude and Longitude.
     */
    private void addressTrans() {
        try {
            List<Address> addList = geocoder.getFromLocation(Latitude, Longitude, 1);
            // Only the first address line of the first result is used. With no result (null or
            // empty) or on IOException, noDataAddress keeps its previous value.
            if (addList != null && addList.size() > 0) {
                noDataAddress = addList.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            Log.e("location", e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Lets code that holds this activity show the shared loading view.
     */
    public void showLoadView() {
        loading.showLoading();
    }

    /**
     * Lets code that holds this activity close the shared loading view.
     */
    public void hideLoadView() {
        loading.closeLoading();
    }

    /**
     * Returns null after onDestroy.
     */
    public LocationHandler getLocationHandler() {
        return locationHandler;
    }
}
