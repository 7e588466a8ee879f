/*
 * Wraps a Hyphenate text message body around a message string. Sending starts from the text and
 * builds the SDK body on the first getEMTextMessageBody call. Receiving takes the SDK body and
 * copies its text. While an SDK body is held, getMessage re-reads the text from it, and a parcel
 * carries both the SDK body and the cached text.
 */
package cc.vv.lkimcomponent.lkim.bean.body;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hyphenate.chat.EMTextMessageBody;

/**
 * 文本消息的消息体
 *
 */
public class LKIMTxtBody extends LKIMBaseBody implements Parcelable {

    private EMTextMessageBody mEMTextMessageBody;
    private String message;

    /**
     * 发送消息
     *
     * @param message 文本内容
     */
    public LKIMTxtBody(@NonNull String message) {
        this.message = message;
    }

    /**
     * 接收消息时使用
     *
     * @param EMTextMessageBody txt type message body
     */
    public LKIMTxtBody(@NonNull EMTextMessageBody EMTextMessageBody) {
        this.mEMTextMessageBody = EMTextMessageBody;
        initProperty();
    }

    /**
     * 初始化属性
     */
    private void initProperty() {
        getMessage();
    }

    /**
     * Reads in writeToParcel's order: SDK body, then message.
     */
    protected LKIMTxtBody(Parcel in) {
        mEMTextMessageBody = in.readParcelable(EMTextMessageBody.class.getClassLoader());
        message = in.readString();
    }

    public static final Creator<LKIMTxtBody> CREATOR = new Creator<LKIMTxtBody>() {
        @Override
        public LKIMTxtBody createFromParcel(Parcel in) {
            return new LKIMTxtBody(in);
        }

        @Override
        public LKIMTxtBody[] newArray(int size) {
            return new LKIMTxtBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mEMTextMessageBody, flags);
        dest.writeString(this.message);
    }

    /**
     * Field only; once an SDK body exists, getMessage replaces this value with the SDK body's
     * text.
     */
    public void setMessage(@NonNull String message) {
        this.message = message;
    }

    public String getMessage() {
        if (mEMTextMessageBody != null) {
            message = mEMTextMessageBody.getMessage();
        }
        return message;
    }


    /**
     * Built from the current message on the first call, then reused; if construction throws, the
     * trace is printed and null is returned.
     */
    public EMTextMessageBody getEMTextMessageBody() {
        try {
            if (mEMTextMessageBody == null) {
                mEMTextMessageBody = new EMTextMessageBody(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEMTextMessageBody;
    }

    @Override
    public String toString() {
        return "LKIMTxtBody{" +
                "mEMTextMessageBody=" + mEMTextMessageBody +
                ", message='" + message + '\'' +
                '}';
    }
}
