/*
 * Builds and sends a DANG message from an IM message, uploading any pending voice and image files
 * first. initData fills the recipient, text/voice and accessory views from a CreateDangParams
 * taken from the saved-instance bundle. The title's send button starts initSendEvent, which chains
 * the uploads (voice, then image, then commitDang). Each upload's response comes back through
 * onRequestSuccess, which stores the remote URL in a field and starts the next step, so commitDang
 * reads URLs set by earlier responses. A successful send records the send time in shared
 * preferences under the returned dangId and hands a CreateDangSuccessParams back to the caller.
 */
package cc.vv.btong.module.bt_dang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.CreateDangParams;
import cc.vv.btong.module.bt_dang.bean.CreateDangSuccessParams;
import cc.vv.btong.module.bt_dang.bean.request.SendDangRequestObj;
import cc.vv.btong.module.bt_dang.bean.response.SendDangResponseObj;
import cc.vv.btong.module.bt_dang.ui.view.DangAccessoryView;
import cc.vv.btong.module.bt_dang.ui.view.DangRecipientView;
import cc.vv.btong.module.bt_dang.ui.view.DangRemindTypeView;
import cc.vv.btong.module.bt_dang.ui.view.DangSendTimeView;
import cc.vv.btong.module.bt_dang.ui.view.DangTextVoiceView;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.request.FileRequestObj;
import cc.vv.btongbaselibrary.bean.response.FileResponseObj;
import cc.vv.btongbaselibrary.bean.response.ImageFileResponseObj;
import cc.vv.btongbaselibrary.bean.response.VoiceFileResponseObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

/**
 * description ：IM端切换到DANG端页面
 */
@LayoutInject(R.layout.activity_imconvertdang)
public class IMConvertDangActivity extends BTongBaseActivity{

    @ViewInject(R.id.v_title)
    private BTTitleView v_title;
    @ViewInject(R.id.v_dangRecipient)
    private DangRecipientView v_dangRecipient;
    @ViewInject(R.id.v_dangRemindType)
    private DangRemindTypeView v_dangRemindType;
    @ViewInject(R.id.v_dangSendTime)
    private DangSendTimeView v_dangSendTime;
    @ViewInject(R.id.v_dangTextVoice)
    private DangTextVoiceView v_dangTextVoice;
    @ViewInject(R.id.v_dangAccessory)
    private DangAccessoryView v_dangAccessory;
    /**
     * Source IM message details, read only from the saved-instance bundle key
     * "KEY_CREATEDANGPARAMS"; commitDang and initResultData read its imMessageId, chatType and
     * account.
     */
    private CreateDangParams mCreateDangParams;
    /**
     * Remote voice URL. It is set either directly, when the view's voice URL already starts with
     * "http", or from the voice upload response; commitDang sends "" while it is still null.
     */
    private String mVoiceRemoteUrl;
    /**
     * Image URL and size come from the image or file upload response; commitDang sends them only
     * when the accessory type is 1.
     */
    private String mAccessoryRemoteUrl;
    private long mAccessorySize = 0;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The back text cancels and the right text sends; both are wired in initAction.
        v_title.setBackText("取消",0);
        v_title.setTitleContent("新建DANG",0);
        v_title.setRightOneText("发送",0);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        v_title.setOnClickListener(new BTTitleView.OnClickListener() {
            @Override
            public void onBackTextClick() {
                finish();
            }

            @Override
            public void onRightTextOneClick() {
                initSendEvent();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (null != savedInstanceState) {
            mCreateDangParams = (CreateDangParams) savedInstanceState.getSerializable("KEY_CREATEDANGPARAMS");
            if (null != mCreateDangParams) {
                // A chatType of 0 picks a single recipient and any other value picks a group;
                // account is passed as the preset recipient.
                DangRecipientView.RecipientType recipientType = (0 == mCreateDangParams.chatType)
                        ? DangRecipientView.RecipientType.SINGLE : DangRecipientView.RecipientType.GROUP;

                v_dangRecipient.initData(this,recipientType,mCreateDangParams.account);
                v_dangAccessory.initData(this);
                // 消息类型 1文字 2语音 3图片
                if (1 == mCreateDangParams.messageType){
                    v_dangTextVoice.setOnlyFinalText(mCreateDangParams.des);
                }else if (2 == mCreateDangParams.messageType){
                    v_dangTextVoice.setOnlyFinalVoice(mCreateDangParams.localUrl,mCreateDangParams.duration);
                }else if (3 == mCreateDangParams.messageType){
                    // For an image message the image becomes the accessory, and the text/voice
                    // view is initialised separately so content can still be entered.
                    v_dangAccessory.setOnlyFinalImage(mCreateDangParams.localUrl);
                    v_dangTextVoice.initTextAndVoice();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both views, and each view is left to match its own request codes.
        v_dangRecipient.onActivityResult(requestCode, resultCode, data);
        v_dangAccessory.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * description ：发送事件（有扩展时先上传扩展文件）
     */
    private void initSendEvent(){
        // Text takes priority: when text is present, any voice is neither uploaded nor sent. With
        // neither text nor voice, nothing is sent. Example: no text and voice "/x/a.amr" calls
        // uploadVoiceFile; the voice response then either uploads the accessory or commits.
        String textContent = v_dangTextVoice.getTextContent();
        String voiceUrl = v_dangTextVoice.getVoiceUrl();
        String accessoryLocalPath = v_dangAccessory.getAccessoryLocationUrl();
        if (!TextUtils.isEmpty(textContent)){
            // 有文字
            if (!TextUtils.isEmpty(accessoryLocalPath)){
                // 扩展已选
                uploadExtFile(accessoryLocalPath,v_dangAccessory.getAccessoryType());
            }else{
                // 扩展未选
                commitDang();
            }
        }else{
            // 无文字
            if (!TextUtils.isEmpty(voiceUrl)){
                // 有语音
                if (voiceUrl.startsWith("http")){
                    // 语音已上传
                    mVoiceRemoteUrl = voiceUrl;
                    // The voice is already remote, so its upload step is skipped and the chain
                    // goes straight to the accessory or to commit.
                    if (!TextUtils.isEmpty(accessoryLocalPath)){
                        // 扩展已选
                        uploadExtFile(accessoryLocalPath,v_dangAccessory.getAccessoryType());
                    }else{
                        // 扩展未选
                        commitDang();
                    }
                }else{
                    // 语音未上传
                    uploadVoiceFile(voiceUrl);
                }
            }
        }
    }

    /**
     * description ：扩展文件上传（仅处理图片）
     */
    private void uploadExtFile(String accessoryUrl,int type){
        // Only type 1 (image) is uploaded. For any other type, or when FileRequestObj yields no
        // file, no request is made and commitDang is never reached.
        if (1 == type){
            FileRequestObj imageRequestObj = new FileRequestObj(accessoryUrl);
            // A null file ends the chain silently, and the page stays open.
            if (null != imageRequestObj.file){
                LKHttp.upLoad(BtongBaseApi.API_UPLOAD_IMAGE,imageRequestObj,ImageFileResponseObj.class,new BTongBaseActivity.BtCallBack<>(this),true);
            }
        }
    }

    /**
     * description ：上传语音文件
     */
    private void uploadVoiceFile(String voiceUrl){
        FileRequestObj fileRequestObj = new FileRequestObj(voiceUrl);
        // As with the image, a null file stops the chain before commitDang.
        if (null != fileRequestObj.file){
            // The VoiceFileResponseObj response class is what lets onRequestSuccess tell this
            // upload apart from the others.
            LKHttp.upLoad(BtongBaseApi.API_UPLOAD_FILE,fileRequestObj,VoiceFileResponseObj.class,new BTongBaseActivity.BtCallBack<>(this),true);
        }
    }

    /**
     * description ：发送消息
     */
    private void commitDang() {

        SendDangRequestObj sendDangRequestObj = new SendDangRequestObj();
        sendDangRequestObj.userId = UserManager.getUserId();
        // Links the DANG to the originating IM message through bizId, with bizType fixed at 2.
        sendDangRequestObj.bizId = mCreateDangParams.imMessageId;
        sendDangRequestObj.bizType = 2;
        try {
            // The stored mobile is sent as a number; a missing or non-numeric value falls back to
            // 0.
            sendDangRequestObj.sendTelephone = Long.parseLong(UserManager.getMobile());
        }catch (Exception e){
            sendDangRequestObj.sendTelephone = 0;
        }
        // 接收者
        sendDangRequestObj.receiveBody = v_dangRecipient.getRecipientJSONArray();
        // 提醒类型
        sendDangRequestObj.remindType = v_dangRemindType.getRemindType();
        // 发送类型 2定时发送
        sendDangRequestObj.sendType = v_dangSendTime.getSendType();
        if (2 == sendDangRequestObj.sendType){
            // A timed send must lie strictly in the future. Otherwise a toast is shown and the
            // method returns without any request.
            if (v_dangSendTime.getSendTime() <= System.currentTimeMillis()){
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_timed_send_error));
                return;
            }
            sendDangRequestObj.sendTime = v_dangSendTime.getSendTime();
        }
        // DANG类型 1文字 其他语音
        sendDangRequestObj.dangType = v_dangTextVoice.getDangType();
        // DANG内容
        if (1 == sendDangRequestObj.dangType){
            // 文字内容
            sendDangRequestObj.sendContent = ParseEmojiOperate.getInstance().emoji2Unicode(v_dangTextVoice.getTextContent());
        }else{
            // 语音URL
            sendDangRequestObj.sendContent = (null == mVoiceRemoteUrl) ? "" : mVoiceRemoteUrl;
            // 语音时长
            sendDangRequestObj.voiceTimeLength = v_dangTextVoice.getDuration();
        }
        // 扩展类型 0无 1图片
        sendDangRequestObj.accessoryType = v_dangAccessory.getAccessoryType();
        // 是否有扩展 0无 1有
        sendDangRequestObj.isAccessory = (0 == sendDangRequestObj.accessoryType) ? 0 : 1;
        // 扩展URL
        if (1 == sendDangRequestObj.accessoryType){
            // These values come from the upload response handled in onRequestSuccess; they are
            // only present if that upload finished.
            sendDangRequestObj.accessoryUrl = mAccessoryRemoteUrl;
            sendDangRequestObj.accessorySize = String.valueOf(mAccessorySize);
        }

        // The SendDangResponseObj result is routed to onRequestSuccess, which finishes the page.
        LKHttp.post(BtongApi.SEND_DANG_MSG,sendDangRequestObj,SendDangResponseObj.class,new BTongBaseActivity.BtCallBack<>(this),true);
    }

    @Override
    protected void onRequestSuccess(String requestTag, Object obj) {
        super.onRequestSuccess(requestTag, obj);
        // Every request shares this callback, so the branch is chosen by the response object's
        // type.
        if (obj instanceof SendDangResponseObj){
            // 发送DANG
            SendDangResponseObj sendDangResponseObj = (SendDangResponseObj)obj;
            // Only a non-empty dangId ends the flow; otherwise the page stays open for another
            // attempt.
            if ((null != sendDangResponseObj.data) && (!TextUtils.isEmpty(sendDangResponseObj.data.dangId))){
                initResultData(sendDangResponseObj.data.dangId);
            }
        }else if (obj instanceof VoiceFileResponseObj){
            // 语音文件上传
            VoiceFileResponseObj voiceFileResponseObj = (VoiceFileResponseObj) obj;
            if (null != voiceFileResponseObj.data){
                mVoiceRemoteUrl = voiceFileResponseObj.data.url;
                // The accessory path is read again at response time, so the current selection is
                // used.
                String accessoryUrl = v_dangAccessory.getAccessoryLocationUrl();
                if (!TextUtils.isEmpty(accessoryUrl)){
                    // 扩展已选
                    uploadExtFile(accessoryUrl,v_dangAccessory.getAccessoryType());
                }else {
                    // 扩展未选
                    commitDang();
                }
            }
        }else if (obj instanceof ImageFileResponseObj){
            // 图片上传成功
            ImageFileResponseObj imageFileResponseObj = (ImageFileResponseObj) obj;
            if (null != imageFileResponseObj.data){
                // Stores the image URL and size before commitDang, which reads them when accessory
                // type is 1.
                mAccessoryRemoteUrl = imageFileResponseObj.data.url;
                mAccessorySize = imageFileResponseObj.data.fileSize;
                // 提交DANG
                commitDang();
            }
        }else if (obj instanceof FileResponseObj){
            // A plain FileResponseObj is treated like the image response and also leads to
            // commitDang.
            FileResponseObj fileResponseObj = (FileResponseObj) obj;
            if (null != fileResponseObj.data){
                mAccessoryRemoteUrl = fileResponseObj.data.url;
                mAccessorySize = fileResponseObj.data.fileSize;
                // 提交DANG
                commitDang();
            }
        }
    }

    /**
     * description ：返回创建结果
     * @param dangMsgId DANG消息ID
     */
    private void initResultData(String dangMsgId){
        // Stores the send time under the dangId key. MessageSureDetailActivity reads this key to
        // work out how long ago the DANG was sent.
        LKSPUtil.getInstance().put(dangMsgId,System.currentTimeMillis());
        Intent intent = new Intent();
        CreateDangSuccessParams createDangSuccessParams = new CreateDangSuccessParams();
        // 聊天类型 0单聊 其他群聊
        createDangSuccessParams.chatType = mCreateDangParams.chatType;
        // 对方ID
        createDangSuccessParams.account = mCreateDangParams.account;
        // 提醒类型
        createDangSuccessParams.dangRemindType = v_dangRemindType.getRemindType();
        // IM端消息ID
        createDangSuccessParams.imMessageId = mCreateDangParams.imMessageId;
        // DANG消息ID
        createDangSuccessParams.dangMsgId = dangMsgId;
        // 要操作的人数
        createDangSuccessParams.dangUserCount = v_dangRecipient.getRecipientObjs().size();
        // 要操作的用户ID
        createDangSuccessParams.dangUserIds = v_dangRecipient.getRecipientIds();

        // The caller reads the result from the extra "KEY_DANG_CREATESUCCESSPARAMS" with
        // RESULT_OK.
        intent.putExtra("KEY_DANG_CREATESUCCESSPARAMS" ,createDangSuccessParams);
        setResult(RESULT_OK,intent);
        finish();
    }
}
