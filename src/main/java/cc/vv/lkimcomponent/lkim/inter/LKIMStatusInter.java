/*
 * Callback for a message operation, reporting its start, its progress, and then an error or
 * success along with the message id and message.
 */
package cc.vv.lkimcomponent.lkim.inter;

import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

public interface LKIMStatusInter {
	/**
	 * 开始执行
	 * @param message 消息类型LKIMMessage
	 */
	void start(LKIMMessage message);
	void onError(String msgId, LKIMMessage message);
	void onProgress(int progress, String status);
	void onSuccess(String msgId, LKIMMessage message);
}
