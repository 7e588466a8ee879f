/*
 * Shows a shared location on an AMap 2D map next to the device's own position. onCreate reads the
 * shared coordinate, title and share details from the launching intent's bundle, sets the activity
 * as the map's LocationSource and starts an async reverse geocode of the shared point. When the
 * map calls activate, a high-accuracy location client is created; its listener feeds fixes to the
 * map and, on the first successful fix, centres on the shared point and labels a marker there. The
 * marker title and the info window text both come from address_, which is the title split on "市".
 */
package cc.vv.lklocationcomponent.location.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.vv.btongbaselibrary.R;
import cc.vv.lkbasecomponent.util.LKPermissionUtil;
import cc.vv.lklocationcomponent.location.utils.LocationSearchDialogUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * 共享位置
 */
public class LocationNewActivity extends AppCompatActivity
        implements LocationSource, AMap.InfoWindowAdapter, View.OnClickListener {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it and
     * reruns the reverse geocode for any result.
     */
    public static final int REQUEST_PERMISSION_LOCATION = 504;
    /**
     * Starts with one element, so when no bundle arrives the length is not 2 and labels fall back
     * to intent_title. For example, "广州市天河区" splits into ["广州", "天河区"], and the label becomes
     * "天河区".
     */
    private String[] address_ = new String[1];

    private Dialog centerDialog;

    private MapView mapView;
    private AMap aMap;
    private ImageView Iv_location_my;
    private ImageView Iv_location_he;
    private LinearLayout rl_ln_left_layout;
    private TextView tv_ln_title;
    private LinearLayout ll_ln_right_layout;

    /**
     * Map callback stored by activate and cleared by deactivate; MyLocationListener drops every
     * fix while it is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate, then stopped, destroyed and set to null in deactivate, so each
     * activate after a deactivate builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private GeocodeSearch geocoderSearch;
    /**
     * Shared point built in initData; it stays null when the bundle is missing, and getAddress is
     * then given null.
     */
    private LatLonPoint latLonPoint;
    /**
     * Created once in init, then moved by the first fix and by each successful reverse geocode.
     */
    private Marker regeoMarker;
    /**
     * Device's latest successful fix; it stays null until one arrives, so the "my location" button
     * does nothing before then.
     */
    private LatLng latlng = null;

    private PoiSearch.Query query;
    private double intent_Latitude;
    private double intent_Longitude;
    private String intent_title;
    private String width, height;
    private String intent_imagePath;

    /**
     * Both listeners are created in init before setUpMap registers them with the map and the
     * geocoder.
     */
    private MyLocationListener mMyLocationListener;
    private RegeocodeSearchListener mRegeocodeSearch;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_new);
        initView();
        // Runs after initView because getAddress needs geocoderSearch, which setUpMap creates
        // inside init.
        initData();
        initClickListener();
        mapView.onCreate(savedInstanceState);// 此方法必须重写

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        mapView = (MapView) findViewById(R.id.mapView);
        Iv_location_my = (ImageView) findViewById(R.id.Iv_location_my);
        Iv_location_he = (ImageView) findViewById(R.id.Iv_location_he);
        rl_ln_left_layout = (LinearLayout) findViewById(R.id.rl_ln_left_layout);
        tv_ln_title = (TextView) findViewById(R.id.tv_ln_title);
        ll_ln_right_layout = (LinearLayout) findViewById(R.id.ll_ln_right_layout);
        // The toast is shown as soon as the request is made, not after the user answers.
        if (!LKPermissionUtil.isGranted("android.permission-group.LOCATION")) {
            LKPermissionUtil
                    .permission("android.permission-group.LOCATION")
                    .request();
            Toast.makeText(
                    LocationNewActivity.this,
                    "无定位权限，请尝试在手机应用权限管理中打开权限",
                    Toast.LENGTH_SHORT)
                    .show();
        }
        // Platform request for coarse and fine location; the answer arrives in
        // onRequestPermissionsResult.
        requestPermission(
                LocationNewActivity.this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSION_LOCATION
        );
        init();
        // Builds centerDialog here, so the right header area can show it without a null check.
        initExitCompanyDialog();
    }

    //检查权限
    private boolean requestPermission(Activity activity, String[] permissions, int requestCode) {
        boolean hasPermission = true;
        // Only permissions[0] is checked, so once coarse location is granted no request is made
        // even if fine location is not.
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            //如果没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            hasPermission = false;
        }
        return hasPermission;
    }

    private void initData() {
        Bundle bundleExtra = getIntent().getBundleExtra("LOCATION_BUNDLE");
        // With no bundle the defaults stay: zero coordinates, a null latLonPoint and a one-element
        // address_.
        if (null == bundleExtra) return;
        intent_Latitude = bundleExtra.getDouble("LOCATION_LATITUDE");
        intent_Longitude = bundleExtra.getDouble("LOCATION_LONGITUDE");
        intent_title = bundleExtra.getString("LOCATION_TITLE_TEXT");
        width = bundleExtra.getString("width");
        height = bundleExtra.getString("height");
        // Requires LOCATION_TITLE_TEXT to be present, because split is called on the string
        // directly.
        address_ = intent_title.split("市");
        intent_imagePath = bundleExtra.getString("IMAGEPAHT");
        latLonPoint = new LatLonPoint(intent_Latitude, intent_Longitude);
        // Asynchronous; the answer is handled by RegeocodeSearchListener.
        getAddress(latLonPoint);
    }

    private void initClickListener() {
        Iv_location_my.setOnClickListener(this);
        Iv_location_he.setOnClickListener(this);
        rl_ln_left_layout.setOnClickListener(this);
        ll_ln_right_layout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Releases the location client on pause; a later activate call creates a new one.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The null guard keeps a second activate from starting a second client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // mMyLocationListener has to exist already; init creates it before setUpMap hands this
            // activity to the map.
            mlocationClient.setLocationListener(mMyLocationListener);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.Iv_location_my) {//自己定位
            if (latlng != null) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                // Recentres first and then sets zoom 17 as a separate camera update.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
            }
        } else if (id == R.id.Iv_location_he) {//朋友定位
            // Repeats the reverse geocode; a successful answer recentres the map on the shared
            // point.
            getAddress(latLonPoint);
        } else if (id == R.id.rl_ln_left_layout) {
            finish();
        } else if (id == R.id.ll_ln_right_layout) {
            centerDialog.show();
        }
    }

    private void init() {
        if (mMyLocationListener == null) {
            mMyLocationListener = new MyLocationListener();
        }
        if (mRegeocodeSearch == null) {
            mRegeocodeSearch = new RegeocodeSearchListener();
        }
        // The aMap guard ensures the map setup and the marker are created only once, even if init
        // runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
            // An anchor of 0.5, 0.5 centres the icon on its coordinate instead of placing its
            // bottom edge there.
            regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_local)).draggable(true));
        }
    }

    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new com.amap.api.maps2d.model.LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_yourself_lication));
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈的边框颜色的方法。


        // Alpha 0 makes the accuracy circle's fill fully transparent; with the transparent stroke,
        // the circle is not visible.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.strokeWidth(0.1f);// 设置定位蓝点精度圆圈的边框宽度的方法。
        aMap.setMyLocationStyle(myLocationStyle);
        // 修改定位数据源，位置有变化的时候调用activate
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置默认放大缩小控件是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        geocoderSearch = new GeocodeSearch(this);//逆地理编码

        // Must be set before any getAddress call, or the result has no receiver.
        geocoderSearch.setOnGeocodeSearchListener(mRegeocodeSearch);
        // 共享位置的坐标
        LatLng latLng = new LatLng(intent_Latitude, intent_Longitude);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
    }

    /**
     * Cleared after the first successful fix even when latLonPoint is null, so the location
     * callback positions the marker at most once.
     */
    boolean isFirstFix = true;

    public void getAddress(final LatLonPoint latLonPoint) {
        // Searches within 200 metres of the point, using the AMap coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whether or not permission was granted, and for any request code.
        this.getAddress(latLonPoint);
    }

    /**
     * 初始化分享位置弹窗
     */
    private void initExitCompanyDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.window_exit_company, null);
        centerDialog = LocationSearchDialogUtils.getCenterDialog(this, inflate, 0, 0);
        TextView tvPicture = (TextView) inflate.findViewById(R.id.tv_picture);
        tvPicture.setText("分享位置");
        tvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerDialog.dismiss();
                // Joins the shared fields with commas in the order latitude, longitude, title,
                // image path, width, height, for example "23.1,113.3,title,path,100,200".
                String text = intent_Latitude +
                        "," +
                        intent_Longitude +
                        "," +
                        intent_title +
                        "," +
                        intent_imagePath +
                        "," +
                        width +
                        "," +
                        height;
            }
        });
    }

    /**
     * The map is given MarkerInfoWindowAdapter as its adapter, so these activity-level overrides only satisfy the
     * interface.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Receives fixes from mlocationClient and passes each successful fix to the map's location
     * layer.
     */
    private class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (null == mListener) return;
            if (amapLocation == null) return;
            // An error code of 0 is success; any other code goes to the error branch below.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                double mylatitude = amapLocation.getLatitude();
                double mlontitude = amapLocation.getLongitude();
                latlng = new LatLng(mylatitude, mlontitude);
                if (isFirstFix && latLonPoint != null) {
                    // 定位成功回调信息，设置相关消息
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(latLonPoint), 17));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(convertToLatLng(latLonPoint)));
                    regeoMarker.setPosition(convertToLatLng(latLonPoint));
                    // Same title rule as MarkerInfoWindowAdapter: use the part after "市" only when the split gave
                    // exactly two pieces.
                    if (address_.length == 2) {
                        regeoMarker.setTitle(address_[1]);
                    } else {
                        regeoMarker.setTitle(intent_title);
                    }
                    // Opens the marker's info window right away, whose contents come from
                    // MarkerInfoWindowAdapter.
                    regeoMarker.showInfoWindow();// 设置默认显示一个infowinfow
                }
                // Set on every successful fix, so only the first one moves the camera and the
                // marker.
                isFirstFix = false;
            } else {
                // 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                // Failures are only printed; the map is left as it is and the next fix is handled
                // normally.
                System.out.println("定位AmapErr" + errText);
            }
        }
    }

    /**
     * 通过Marker 的点击事件改变自定义InfoWindow显示的内容
     */
    private class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // A new view is inflated on each call, so every time the window opens it shows the
            // current address_ value.
            View mInfoWindow = getLayoutInflater().inflate(R.layout.activity_location_marker, null);
            //点水波      用自定义布局中的那个linearLayout  而非item了
            LinearLayout lin_marker = (LinearLayout) mInfoWindow.findViewById(R.id.Lin_marker);
            //水波0-255
            lin_marker.getBackground().setAlpha(200);
            TextView tv_title = (TextView) mInfoWindow.findViewById(R.id.Tv_title);
            if (address_.length == 2) {
                tv_title.setText(address_[1]);
            } else {
                tv_title.setText(intent_title);

            }
            return mInfoWindow;
        }
    }

    /**
     * Handles answers to getAddress; only reverse geocoding is requested, so onGeocodeSearched has
     * nothing to do.
     */
    private class RegeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // Acts only on result code 1000 with a non-null formatted address; any other result
            // leaves the map unchanged.
            if (rCode == 1000) {
                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    // Moves to the latLonPoint field, not to a position taken from the result; the
                    // formatted address itself is not displayed.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(convertToLatLng(latLonPoint)));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                    regeoMarker.setPosition(convertToLatLng(latLonPoint));

                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {

        }
    }

}
