/*
 * Flattens one IM message into a Parcelable record made only of strings;
 * IMOtherService.forwardeMerge builds a list of these from a list of messages. initData fills the
 * timestamp, type and sender fields first, then the content fields for the one message type it
 * recognises, leaving the rest null. Content comes either from the typed message body or from
 * string attributes on the message, each attribute with its own default. writeToParcel and the
 * Parcel constructor must keep the same field order, because the parcel holds only positional
 * strings.
 */
package cc.vv.btongbaselibrary.component.service.center.im.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVideoBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

public class ForwardeMergeObj implements Parcelable {

    public String timestamp;
    public String messageType;

    public String userId;
    public String avatar;
    public String nick;

    /**
     * Text of a type "1" message, or the quoted text of a reply whose replyType is "1".
     */
    public String extContent;

    /**
     * Image size and location, shared by image, video thumbnail, type "6" and image-reply records;
     * sizes are kept as text.
     */
    public String imageWidth;
    public String imageHeight;
    public String imagePath;

    public String url;

    public String locationName;
    public String locationImgPath;
    public String locationAdress;
    public String latitude;
    public String longitude;

    public String duration;

    public String cardName;
    public String cardImgPath;
    public String cardId;
    public String cardPosition;
    public String cardMemberId;

    public String replyType;
    public String replyNick;

    public String fileType;
    public String fileLength;
    public String filePath;
    public String fileName;

    /**
     * For received messages this comes from the message's memberId attribute, for sent ones from
     * UserManager.
     */
    public String memberId;
    public String replyContent;

    public ForwardeMergeObj() {
        super();
    }

    /**
     * message must not be null, and its body must match its messageType, because the branches
     * below cast the body without checking.
     */
    public void initData(LKIMMessage message) {
        // A message with no messageType attribute is handled as text, type "1".
        messageType = message.getAttribute("messageType", "1");
        // Takes "timeStamp", or the current time when it is absent; only if the attribute exists
        // but is empty is the lowercase "timestamp" attribute used, again with the current time as
        // default.
        timestamp = message.getAttribute("timeStamp", String.valueOf(System.currentTimeMillis()));
        if (TextUtils.isEmpty(timestamp)) {
            timestamp = message.getAttribute("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        // A received message takes its sender from the from-account and looks up nick and avatar
        // in the local account table, using "" when no row exists; any other direction is treated
        // as sent by the current user and read from UserManager.
        if (LKIMDirect.RECEIVE == message.getLKIMDirect()) {
            userId = message.getFromAccount();
            AccountTable table = AccountDao.getInstance().queryById(userId);
            nick = null == table ? "" : table.nick;
            avatar = null == table ? "" : table.avatar;
            memberId = message.getAttribute("memberId", "");
        } else {
            userId = UserManager.getUserId();
            nick = UserManager.getUserNick();
            avatar = UserManager.getUserAvatar();
            memberId = UserManager.getMemberId();
        }
        if (TextUtils.equals("1", messageType)) {
            LKIMTxtBody body = (LKIMTxtBody) message.getLkIMBody();
            // Emoji in the text body go through ParseEmojiOperate.emoji2Unicode before being
            // stored.
            extContent = ParseEmojiOperate.getInstance().emoji2Unicode(body.getMessage());
        } else if (TextUtils.equals("3", messageType)) {
            LKIMImageBody body = (LKIMImageBody) message.getLkIMBody();
            imagePath = body.getRemoteUrl();
            // Width and height are stored as their String.valueOf text.
            imageWidth = String.valueOf(body.getWidth());
            imageHeight = String.valueOf(body.getHeight());
        } else if (TextUtils.equals("5", messageType)) {
            LKIMVideoBody body = (LKIMVideoBody) message.getLkIMBody();
            url = body.getRemoteUrl();
            imagePath = body.getRemoteThumbUrl();
            imageWidth = String.valueOf(body.getThumbWidth());
            imageHeight = String.valueOf(body.getThumbHeight());
            duration = String.valueOf(body.getDuration());
        } else if (TextUtils.equals("6", messageType)) {
            imagePath = message.getAttribute("imagePath", "");
            imageWidth = message.getAttribute("imageWidth", "0");
            imageHeight = message.getAttribute("imageHeight", "0");
        } else if (TextUtils.equals("7", messageType)) {
            locationName = message.getAttribute("locationName", "");
            locationAdress = message.getAttribute("locationAdress", "");
            locationImgPath = message.getAttribute("locationImgPath", "");
            latitude = message.getAttribute("latitude", "0.00");
            longitude = message.getAttribute("longitude", "0.00");
        } else if (TextUtils.equals("8", messageType)) {
            cardId = message.getAttribute("cardId", "");
            cardName = message.getAttribute("cardName", "");
            cardImgPath = message.getAttribute("cardImgPath", "");
            cardPosition = message.getAttribute("cardPosition", "");
            cardMemberId = message.getAttribute("cardMemberId", "");
        } else if (TextUtils.equals("10", messageType)) {
            // A type that none of these branches matches leaves every content field null, with
            // only timestamp, type and sender filled.
            initReplyExt(message);
        }
    }

    /**
     * replyType selects which quoted content is read from attributes: "1" text, "3" image, "9"
     * file; the default "0" matches none, so only replyNick and replyContent get set. A missing
     * image size here defaults to "100", not "0" as for type "6".
     */
    private void initReplyExt(LKIMMessage message) {
        replyType = message.getAttribute("replyType", "0");
        replyNick = message.getAttribute("replyNick", "");
        if (TextUtils.equals("1", replyType)) {
            extContent = message.getAttribute("extContent", "");
        } else if (TextUtils.equals("3", replyType)) {
            imagePath = message.getAttribute("imagePath", "");
            imageWidth = message.getAttribute("imageWidth", "100");
            imageHeight = message.getAttribute("imageHeight", "100");
        } else if (TextUtils.equals("9", replyType)) {
            fileName = message.getAttribute("fileName", "");
            fileType = message.getAttribute("fileType", "");
            fileLength = message.getAttribute("fileLength", "");
            filePath = message.getAttribute("filePath", "");
        }
        // Whatever the replyType, the body is read as a text body and its message becomes
        // replyContent, so a reply message must carry an LKIMTxtBody.
        LKIMTxtBody body = (LKIMTxtBody) message.getLkIMBody();
        replyContent = body.getMessage();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors inside.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order; the Parcel constructor must read them in
        // exactly this order, so a new field has to be added at the same position in both.
        dest.writeString(this.timestamp);
        dest.writeString(this.messageType);
        dest.writeString(this.userId);
        dest.writeString(this.avatar);
        dest.writeString(this.nick);
        dest.writeString(this.extContent);
        dest.writeString(this.imageWidth);
        dest.writeString(this.imageHeight);
        dest.writeString(this.imagePath);
        dest.writeString(this.url);
        dest.writeString(this.locationName);
        dest.writeString(this.locationImgPath);
        dest.writeString(this.locationAdress);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.duration);
        dest.writeString(this.cardName);
        dest.writeString(this.cardImgPath);
        dest.writeString(this.cardId);
        dest.writeString(this.cardPosition);
        dest.writeString(this.cardMemberId);
        dest.writeString(this.replyType);
        dest.writeString(this.replyNick);
        dest.writeString(this.fileType);
        dest.writeString(this.fileLength);
        dest.writeString(this.filePath);
        dest.writeString(this.fileName);
        dest.writeString(this.memberId);
        dest.writeString(this.replyContent);
    }

    protected ForwardeMergeObj(Parcel in) {
        // Reads strings back in the order writeToParcel wrote them; any mismatch shifts every
        // later field into the wrong slot.
        this.timestamp = in.readString();
        this.messageType = in.readString();
        this.userId = in.readString();
        this.avatar = in.readString();
        this.nick = in.readString();
        this.extContent = in.readString();
        this.imageWidth = in.readString();
        this.imageHeight = in.readString();
        this.imagePath = in.readString();
        this.url = in.readString();
        this.locationName = in.readString();
        this.locationImgPath = in.readString();
        this.locationAdress = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.duration = in.readString();
        this.cardName = in.readString();
        this.cardImgPath = in.readString();
        this.cardId = in.readString();
        this.cardPosition = in.readString();
        this.cardMemberId = in.readString();
        this.replyType = in.readString();
        this.replyNick = in.readString();
        this.fileType = in.readString();
        this.fileLength = in.readString();
        this.filePath = in.readString();
        this.fileName = in.readString();
        this.memberId = in.readString();
        this.replyContent = in.readString();
    }

    /**
     * Lets Android rebuild single records and arrays of them from a Parcel, such as a list of
     * these carried in an Intent or Bundle.
     */
    public static final Creator<ForwardeMergeObj> CREATOR = new Creator<ForwardeMergeObj>() {
        @Override
        public ForwardeMergeObj createFromParcel(Parcel source) {
            return new ForwardeMergeObj(source);
        }

        @Override
        public ForwardeMergeObj[] newArray(int size) {
            return new ForwardeMergeObj[size];
        }
    };

    @Override
    public String toString() {
        // Builds a one-line name='value' dump for logging; null fields print as 'null'.
        return "ForwardeMergeObj{" +
                "timeStamp='" + timestamp + '\'' +
                ", messageType='" + messageType + '\'' +
                ", userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nick='" + nick + '\'' +
                ", extContent='" + extContent + '\'' +
                ", imageWidth='" + imageWidth + '\'' +
                ", imageHeight='" + imageHeight + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", url='" + url + '\'' +
                ", locationName='" + locationName + '\'' +
                ", locationImgPath='" + locationImgPath + '\'' +
                ", locationAdress='" + locationAdress + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", duration='" + duration + '\'' +
                ", cardName='" + cardName + '\'' +
                ", cardImgPath='" + cardImgPath + '\'' +
                ", cardId='" + cardId + '\'' +
                ", cardPosition='" + cardPosition + '\'' +
                ", cardMemberId='" + cardMemberId + '\'' +
                ", replyType='" + replyType + '\'' +
                ", replyNick='" + replyNick + '\'' +
                ", fileType='" + fileType + '\'' +
                ", fileLength='" + fileLength + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", memberId='" + memberId + '\'' +
                '}';
    }
}
