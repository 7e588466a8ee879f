/*
 * Choice dialog that starts one of three pickers from the given activity: the shooting screen, the
 * image gallery, or the file selector. Each option dismisses the dialog first and then launches
 * with a request code, so results come back to that activity's onActivityResult. The two limits
 * are read when an option is tapped, so setting them at any time before the tap is enough. The
 * gallery and file options can be hidden by the caller.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.activity.FileSelectActivity;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.activty.ShootActivity;
import cc.vv.btongbaselibrary.ui.view.imagepicker.ImageGalleryUtil;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;

/**
 * 选择对话框 (拍照, 相册选择图片, 选择文件)
 *
 */
public class PhotoAndPictureChooseDialog extends LKDialog {
    /**
     * Passed to the shooting screen under the "shoot" extra.
     */
    private int maxPhonoNum=1;
    /**
     * Passed to the gallery as its selection limit.
     */
    private int maxChoosePictureNum =1;     //可选择图片个数
    private Activity activity;
    private TextView tv_ui_avatar_from_phone_album;
    private TextView tv_choose_jobFile;
    private View vw_choose_fileLowLine;

    public  PhotoAndPictureChooseDialog(Activity activity) {
        super(activity);
        this.activity = activity ;
        // Tapping outside the dialog closes it without starting anything.
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    public int getMaxPhonoNum() {
        return maxPhonoNum;
    }

    public void setMaxPhonoNum(int maxPhonoNum) {
        this.maxPhonoNum = maxPhonoNum;
    }

    public int getMaxChoosePictureNum() {
        return maxChoosePictureNum;
    }

    public void setMaxChoosePictureNum(int maxChoosePictureNum) {
        this.maxChoosePictureNum = maxChoosePictureNum;
    }

    public  void initView(){
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_user_info_choose_avatar, null);
        TextView tv_ui_avatar_take_photo =  (TextView) view.findViewById(R.id.tv_ui_avatar_take_photo);
        tv_ui_avatar_from_phone_album =  (TextView) view.findViewById(R.id.tv_ui_avatar_from_phone_album);
        tv_choose_jobFile =  (TextView) view.findViewById(R.id.tv_choose_jobFile);
        vw_choose_fileLowLine = view.findViewById(R.id.vw_choose_fileLowLine);
        TextView tv_ui_avatar_cancle =  (TextView) view.findViewById(R.id.tv_ui_avatar_cancle);
        view.bringToFront();

        // 拍照
        tv_ui_avatar_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before starting the activity so the dialog is not left open behind the
                // new screen.
                dismiss();
                //调用拍照功能
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(activity, ShootActivity.class);
                intent.putExtra("shoot",maxPhonoNum);
                RouterTransferCenterUtil.getInstance().routerStartActivity(activity, intent, BTRequestCode.ShootActivity_REQUEST_CODE);

            }
        });

        // 相册
        tv_ui_avatar_from_phone_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用本地相册
                dismiss();
                // The false argument and the limit are forwarded unchanged to the gallery helper.
                ImageGalleryUtil.openGallery(activity, BTRequestCode.ImageSelectorActivity_REQUEST_CODE,false,maxChoosePictureNum);


            }
        });

        //文件选择
        tv_choose_jobFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Launches the file selector with fixed arguments; maxChoosePictureNum does not
                // apply here.
                FileSelectActivity.startSelectFile(activity, 201,1,null);
            }
        });

        // 取消
        tv_ui_avatar_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The inflated view becomes the dialog content; initView runs once from the constructor.
        setView(view);
    }


    /**
     * 显示选择图片按钮
     * @param b 是否显示
     */
    public void showSelectedPicture(boolean b){
        // Hiding uses GONE, so the remaining options close up the gap.
        if(tv_ui_avatar_from_phone_album ==null)return;
        if(b){
            tv_ui_avatar_from_phone_album.setVisibility(View.VISIBLE);
        }else{
            tv_ui_avatar_from_phone_album.setVisibility(View.GONE);
        }
    }
    /**
     * 显示文件按钮
     * @param b 是否显示
     */
    public void showLoadFile(boolean b){
        // The file option and its divider line are shown or hidden together so no stray divider is
        // left.
        if(b){
            tv_choose_jobFile.setVisibility(View.VISIBLE);
            vw_choose_fileLowLine.setVisibility(View.VISIBLE);
        }else{
            tv_choose_jobFile.setVisibility(View.GONE);
            vw_choose_fileLowLine.setVisibility(View.GONE);
        }
    }


}
