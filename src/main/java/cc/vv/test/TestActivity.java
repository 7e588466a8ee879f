/*
 * Test screen that exercises shared library pieces: image loading into an ImageView, a PhotoView
 * and a non-view target, a background task with a handler, a form POST through OkHttp, a GET
 * through LKHttp, and the no-data view. Image loads and background tasks report back through
 * callbacks rather than return values. The handler, network-change and HTTP callback hooks mostly
 * defer to the base classes, and the screen reports true for connection-change watching.
 */
package cc.vv.test;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.response.DangMessageListResponseObj;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.BTImageLoadOption;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoplayer.lkmediaplayer.VideoPlayerStandard;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTImageUtil;
import cc.vv.btongbaselibrary.util.BTThreadUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkimagecomponent2.loaderplugin.BitmapListener;
import cc.vv.lkimagecomponent2.loaderplugin.TargetViewCallback;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Test screen for shared components. onCreate runs only loadImages and runThreadTaskWithHandler.
 */
public class TestActivity extends BTongBaseActivity {
    private static final String TAG = "TestActivity";
    private VideoPlayerStandard videoPlayerStandard;
    private int GET_IMG = 2;
    private int SHOOT_BACK = 3;


    /**
     * Builds a form body with origin, userId and favouriteInfos, the last being a list of maps
     * serialized to JSON. It then enqueues the POST, so the method returns at once without waiting
     * for the reply.
     */
    public void test(){
        OkHttpClient okHttpClient = new OkHttpClient();        //创建 请求客户端
        FormBody.Builder formBodyBuilder = new FormBody.Builder();    //创建formBody表单：

        // Each map is one favourite entry with content, originId, isDang and type. Only one is
        // added, so favouriteInfos is a single-element list.
        List<Map<String,Object>> favouriteInfos = new ArrayList<>();
        Map<String,Object> favouriteInfo = new HashMap<>();
        favouriteInfo.put("content","收藏内容");
        favouriteInfo.put("originId","6382042896861761537");
        favouriteInfo.put("isDang",0);
        favouriteInfo.put("type",0);
        favouriteInfos.add(favouriteInfo);

        formBodyBuilder.add("origin","张三");
        formBodyBuilder.add("userId","6382042896857567238");
        formBodyBuilder.add("favouriteInfos", LKJsonUtil.parseObjTJson(favouriteInfos));
        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .post(formBody)
                .url("http://203.0.113.67:24100/favourite/save")
                .addHeader("Content-Type","application/json;charset=utf-8")
                .build();
        Call call = okHttpClient.newCall(request);
        // Both callbacks ignore the result; the response body is only closed.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the body releases OkHttp's connection resources even though nothing is
                // read.
                response.body().close();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Both calls only start asynchronous work, so onCreate returns before any image or task
        // result arrives.
        loadImages();
        runThreadTaskWithHandler();
    }

    /**
     * BTThreadUtil
     */
    private void runThreadTaskWithHandler() {
        // Unlike runThreadTask, this BTRun is given the activity handler, the value 111 and false.
        BTThreadUtil.getInstance().execute(new BTThreadUtil.BTRun<String>(getHandler(),111,false){

            // Each hook below only calls the BTRun default, so start, success, error and finally
            // keep their standard handling.
            @Override
            protected void doException(Exception e) {
                super.doException(e);
            }

            @Override
            protected void doSuccess(String s) {
                super.doSuccess(s);

            }

            @Override
            protected void doFinally(@Nullable String s) {
                super.doFinally(s);
            }

            @Override
            protected void doStart() {
                super.doStart();
            }

            @Override
            protected String doInBackground() throws Exception {
                // Waits 3000 ms on the worker thread. An interrupt is printed and the method
                // carries on.
                try {
                    Thread.sleep(3000);
                } catch (Exception e){
                    e.printStackTrace();
                }
                String s =null;
                s.length();
                return "XIIXIXIXIX";
            }
        });
    }

    /**
     * BTThreadUtil
     */
    private void runThreadTask() {
        // Same task as runThreadTaskWithHandler, but built with BTRun's no-argument constructor.
        BTThreadUtil.getInstance().execute(new BTThreadUtil.BTRun<String>(){

            @Override
            protected void doException(Exception e) {
                super.doException(e);
            }

            @Override
            protected void doSuccess(String s) {
                super.doSuccess(s);

            }

            @Override
            protected void doFinally(@Nullable String s) {
                super.doFinally(s);
            }

            @Override
            protected void doStart() {
                super.doStart();
            }

            @Override
            protected String doInBackground() throws Exception {
                try {
                    Thread.sleep(3000);
                } catch (Exception e){
                    e.printStackTrace();
                }
                String s =null;
                s.length();
                return "XIIXIXIXIX";
            }
        });
    }

    /**
     * PhotoView
     */
    private void loadImages() {
        // iv_test is not declared final, yet the listener below can use it because it is never
        // reassigned.
        ImageView iv_test= (ImageView) findViewById(R.id.iv_test);
        // One option set is shared by all three loads: error and placeholder images, thumbnail
        // factor 0.1, two GIF repeats and a contrast filter of 4.
        BTImageLoadOption option = new BTImageLoadOption.Builder()
                .error(R.mipmap.icon_file_error)
                .placeHolder(R.mipmap.back_tiny_pressed)
                .thumbnail(0.1f)
                .gifRepeatCount(2).contrastFilter(4f).build();
        // Bitmap form: the loaded bitmap is set on iv_test by hand in the callback.
        BTImageUtil.load(BtongApi.API_BASE_APP + "file/test.jpg", option, new BitmapListener() {
            @Override
            public void onSuccess(Bitmap resource) {
                iv_test.setImageBitmap(resource);
            }
        });


        // Here the target type is String rather than a view. onSuccess only rewrites that string
        // with replace, and the Drawable is not shown anywhere.
        BTImageUtil.load(BtongApi.API_BASE_APP + "file/test.jpg",
                option, new TargetViewCallback<String>("e") {
                    @Override
                    public void onSuccess(Drawable resource) {
                        target=target.replace("e","hahahahh");
                    }
                });

        PhotoView pv_test= (PhotoView) findViewById(R.id.pv_test);
        // Drawable form with a PhotoView target; onSuccess sets the drawable on it.
        BTImageUtil.load(BtongApi.API_BASE_APP + "file/test.jpg",
                option, new TargetViewCallback<PhotoView>(pv_test) {

                    @Override
                    public void onSuccess(Drawable resource) {
                        target.setImageDrawable(resource);

                    }
                });
    }

    /**
     * Sends an empty message with what set to 1 to the base activity's handler.
     */
    private void sendHandlerMessage() {
        getHandler().sendEmptyMessage(1);
    }

    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        int what = msg.what;
    }

    /**
     * GET to GET_DANG_LIST with an empty parameter map. The reply is parsed into
     * DangMessageListResponseObj and handed to the BtCallBack overrides below.
     */
    private void requestDangList() {
        Map map = new HashMap();
        LKHttp.get(BtongApi.GET_DANG_LIST, map, DangMessageListResponseObj.class, new BtCallBack<DangMessageListResponseObj>(this) {
            @Override
            public void onSuccess(String url, DangMessageListResponseObj obj) {
                super.onSuccess(url, obj);
            }

            @Override
            protected void onComplete(String url, String json, DangMessageListResponseObj obj) {
                super.onComplete(url, json, obj);

            }

            @Override
            protected boolean onGetBadCode(String url, DangMessageListResponseObj obj, int errorCode) {
                // Returns the base class's decision unchanged for a bad response code.
                return super.onGetBadCode(url, obj, errorCode);
            }
        }, true);
    }


    /**
     * 网络变化
     */
    protected void onNetChanged(int netType) {
        // No handling beyond the base class, whatever netType is.
        super.onNetChanged(netType);

    }

    /**
     * NoDataView
     */
    private void showNoDataView() {
        // noDataView is final so that the click listener and the reload listener can both capture
        // it.
        final NoDataView noDataView = (NoDataView) findViewById(R.id.view_noData);
        ((Button) findViewById(R.id.btn_show_nodata)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button switches the view to the no-network state.
                noDataView.showType(NoDataView.TYPE.TYPE_NO_NET);
            }
        });
        // Reload is enabled, and its action just closes the view.
        noDataView.setReloadShow(true);
        noDataView.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                noDataView.close();
            }
        });
        // Shows the empty-list type, then the no-network type, then closes, so the view ends
        // hidden until the button is pressed.
        noDataView.showType(NoDataView.TYPE.TYPE_NO_LISTDATA);
        noDataView.showType(NoDataView.TYPE.TYPE_NO_NET);
        noDataView.close();


    }

    @Override
    protected boolean isWatchConnectionChange() {
        return true;
    }


}
