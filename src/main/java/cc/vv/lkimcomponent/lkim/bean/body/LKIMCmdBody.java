/*
 * Wraps a Hyphenate command message body around an action string. Built from an action for
 * sending, it creates the SDK body lazily in getEMCmdMessageBody. Built from a received SDK body,
 * it copies the action at once. Whenever an SDK body is held, getAction re-reads the action from
 * it, and a parcel carries both the SDK body and the cached action.
 */
package cc.vv.lkimcomponent.lkim.bean.body;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hyphenate.chat.EMCmdMessageBody;

/**
 * 命令型消息的消息体
 *
 */
public class LKIMCmdBody extends LKIMBaseBody implements Parcelable {

    private EMCmdMessageBody mEMCmdMessageBody;
    //命令消息的动作
    private String action;

    /**
     * 发送消息时调用
     *
     * @param action 动作
     */
    public LKIMCmdBody(@NonNull String action) {
        this.action = action;
    }

    /**
     * 接收消息用
     *
     * @param EMCmdMessageBody cmd type message body
     */
    public LKIMCmdBody(@NonNull EMCmdMessageBody EMCmdMessageBody) {
        this.mEMCmdMessageBody = EMCmdMessageBody;
        initProperty();
    }

    /**
     * 初始化属性
     */
    private void initProperty() {
        // Called only to copy the SDK body's action into the cached field; the returned value is
        // not needed.
        getAction();
    }


    /**
     * Reads in exactly the order writeToParcel writes: the SDK body, then the action.
     */
    protected LKIMCmdBody(Parcel in) {
        mEMCmdMessageBody = in.readParcelable(EMCmdMessageBody.class.getClassLoader());
        action = in.readString();
    }

    public static final Creator<LKIMCmdBody> CREATOR = new Creator<LKIMCmdBody>() {
        @Override
        public LKIMCmdBody createFromParcel(Parcel in) {
            return new LKIMCmdBody(in);
        }

        @Override
        public LKIMCmdBody[] newArray(int size) {
            return new LKIMCmdBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mEMCmdMessageBody, flags);
        dest.writeString(this.action);
    }

    /**
     * Changes only the cached field; once an SDK body is held, the next getAction replaces it with
     * the SDK body's action.
     */
    public void setAction(@NonNull String action) {
        this.action = action;
    }

    public String getAction() {
        if (mEMCmdMessageBody != null) {
            action = mEMCmdMessageBody.action();
        }
        return action;
    }

    /**
     * Created from the current action on the first call, then reused; if construction throws, the
     * trace is printed, null is returned and the next call tries again.
     */
    public EMCmdMessageBody getEMCmdMessageBody() {
        try {
            if (mEMCmdMessageBody == null) {
                mEMCmdMessageBody = new EMCmdMessageBody(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEMCmdMessageBody;
    }

    @Override
    public String toString() {
        return "LKIMCmdBody{" +
                "mEMCmdMessageBody=" + mEMCmdMessageBody +
                ", action='" + action + '\'' +
                '}';
    }
}
