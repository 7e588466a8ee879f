/*
 * Binds a reply message row. It picks the receive-side or send-side view set from the message
 * direction and fills that set through one shared helper. The helper reads the quoted sender nick,
 * reply type and quoted content from message attributes, and shows the quoted text view, the image
 * view, or neither. It then sets the reply's own text from the message's text body after emoji
 * parsing. Image replies are resized against half the screen before the picture is loaded.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

import java.util.Locale;

public class ChatReplyHolder extends ChatBaseHolder {

    private TextView         tv_receive_replyNick;// 回复姓名
    private TextView         tv_receive_replyTxt; // 回复内容（文本）
    private ImageView        tv_receive_replyImg; // 回复内容（图片）
    private final View       v_receive_fileRoot;  // 回复内容（文件）整个View
    private ImageView        iv_receive_replyFileTag; // 回复内容（文件）标签
    private TextView         tv_receive_replyFileName;// 回复内容（文件）名称
    private TextView         tv_receive_replyFileLength;// 回复内容（文件）长度
    private TextView         tv_receive_txt; // 回复文本

    private TextView         tv_send_replyNick;// 回复姓名
    private TextView         tv_send_replyTxt; // 回复内容（文本）
    private ImageView        tv_send_replyImg; // 回复内容（图片）
    private final View       v_send_fileRoot;  // 回复内容（文件）整个View
    private ImageView        iv_send_replyFileTag; // 回复内容（文件）标签
    private TextView         tv_send_replyFileName;// 回复内容（文件）名称
    private TextView         tv_send_replyFileLength;// 回复内容（文件）长度
    private TextView         tv_send_txt; // 回复文本

    /**
     * Both the receive and the send view sets are looked up once here. The layout must contain
     * every one of these ids, because initData writes to whichever set matches the direction
     * without checking for null.
     */
    public ChatReplyHolder(View v) {
        super(v);
        // 接受
        tv_receive_replyNick = v.findViewById(R.id.tv_receive_replyNick);
        tv_receive_replyTxt = v.findViewById(R.id.tv_receive_replyTxt);
        tv_receive_replyImg = v.findViewById(R.id.tv_receive_replyImg);
        v_receive_fileRoot = v.findViewById(R.id.v_receive_fileRoot);
        iv_receive_replyFileTag = v.findViewById(R.id.iv_receive_replyFileTag);
        tv_receive_replyFileName = v.findViewById(R.id.tv_receive_replyFileName);
        tv_receive_replyFileLength = v.findViewById(R.id.tv_receive_replyFileLength);
        tv_receive_txt = v.findViewById(R.id.tv_receive_txt);
        // 发送
        tv_send_replyNick = v.findViewById(R.id.tv_send_replyNick);
        tv_send_replyTxt = v.findViewById(R.id.tv_send_replyTxt);
        tv_send_replyImg = v.findViewById(R.id.tv_send_replyImg);
        v_send_fileRoot = v.findViewById(R.id.v_send_fileRoot);
        iv_send_replyFileTag = v.findViewById(R.id.iv_send_replyFileTag);
        tv_send_replyFileName = v.findViewById(R.id.tv_send_replyFileName);
        tv_send_replyFileLength = v.findViewById(R.id.tv_send_replyFileLength);
        tv_send_txt = v.findViewById(R.id.tv_send_txt);
    }

    @Override
    public void initData() {
        // Only RECEIVE and SEND are handled. Any other direction leaves both view sets exactly as
        // a previous bind of this recycled holder left them.
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {// 接受
            initBaseViewData(tv_receive_replyNick, tv_receive_replyTxt, tv_receive_replyImg,
                    v_receive_fileRoot, iv_receive_replyFileTag, tv_receive_replyFileName,
                    tv_receive_replyFileLength, tv_receive_txt);
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {// 发送
            initBaseViewData(tv_send_replyNick, tv_send_replyTxt, tv_send_replyImg,
                    v_send_fileRoot, iv_send_replyFileTag, tv_send_replyFileName,
                    tv_send_replyFileLength, tv_send_txt);
        }
    }

    private void initBaseViewData(TextView tv_replyNick, TextView tv_replyTxt,
            ImageView iv_replyImg, View v_fileRoot, ImageView iv_replyFileTag,
            TextView tv_replyFileName, TextView tv_replyFileLength, TextView tv_txt) {
        // 姓名
        String replyNick = mIMMessage.getAttribute("replyNick", LKStringUtil.getString(R.string.app_name));
        tv_replyNick.setText(String.format(Locale.CHINESE, "回复:%s", replyNick));
        // 展示内容
        String replyType = mIMMessage.getAttribute("replyType", "0");
        // replyType "1" is text, "2" or "3" is image, and "4" is the unsupported-type notice. Any
        // other value, including the default "0", hides the quoted text, image and file views.
        if (TextUtils.equals("1", replyType)) {// 文本
            tv_replyTxt.setVisibility(View.VISIBLE);
            iv_replyImg.setVisibility(View.GONE);
            v_fileRoot.setVisibility(View.GONE);
            // A missing extContent falls back to the app name. The text goes through the same
            // emoji parser, with the same size argument of 20 used for the reply body below.
            String extContent = mIMMessage.getAttribute("extContent",
                    LKStringUtil.getString(R.string.app_name));
            tv_replyTxt.setText(ParseEmojiOperate.getInstance().parseEmoji(extContent, 20));
        } else if (TextUtils.equals("2", replyType)
                || TextUtils.equals("3", replyType)) {// 图片
            tv_replyTxt.setVisibility(View.GONE);
            iv_replyImg.setVisibility(View.VISIBLE);
            v_fileRoot.setVisibility(View.GONE);
            // An empty imagePath still resizes the view, but initImage then skips loading.
            String imagePath = mIMMessage.getAttribute("imagePath", "");
            // The width and height attributes are strings that each default to "100". They are
            // passed as-is, with the half-screen limits, to the service's size calculation.
            initImage(iv_replyImg,
                    mIMMessage.getAttribute("imageWidth", "100"),
                    mIMMessage.getAttribute("imageHeight", "100"), imagePath);
        } else if (TextUtils.equals("4", replyType)) {
            tv_replyTxt.setVisibility(View.VISIBLE);
            iv_replyImg.setVisibility(View.GONE);
            v_fileRoot.setVisibility(View.GONE);
            tv_replyTxt.setText("当前版本不支持该类型消息");
        } else {
            tv_replyTxt.setVisibility(View.GONE);
            iv_replyImg.setVisibility(View.GONE);
            v_fileRoot.setVisibility(View.GONE);
        }
        // The cast requires reply messages to carry a text body; any other body type throws here,
        // since this method has no try/catch. A null message text becomes an empty string before
        // parsing.
        LKIMTxtBody lkIMBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
        tv_txt.setText(ParseEmojiOperate.getInstance().parseEmoji((lkIMBody.getMessage() == null ? "" : lkIMBody.getMessage()), 20));
    }

    /**  初始化显示图片 */
    private void initImage(ImageView imageView, String imageWidth, String imageHeight, String path) {
        // The limits are half the screen in each direction; a 1080x1920 screen gives maxWidth 540
        // and maxHeight 960.
        int maxWidth = LKScreenUtil.getScreenWidth() / 2;
        int maxHeight = LKScreenUtil.getScreenHeight() / 2;
        // Element 0 of the result is used as the width and element 1 as the height.
        int[] widthHeight = IMChatService.getInstance().imageWidthHeightCalculate(maxWidth, maxHeight,
            imageWidth, imageHeight);
        // The existing layout params are changed in place and then set again, so the view lays out
        // at the new size.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = widthHeight[0];
        layoutParams.height = widthHeight[1];
        imageView.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(path)) {
            // Loading uses crossFade(300), shows the default image icon both while loading and on
            // error, and passes gifRepeatCount(-1) for animated images.
            LKImage.load().crossFade(300)
                    .placeHolder(R.mipmap.icon_im_image_def)
                    .error(R.mipmap.icon_im_image_def)
                    .gifRepeatCount(-1)
                    .load(path)
                    .into(imageView);
        }
    }
}
