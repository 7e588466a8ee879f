package cc.vv.btongbaselibrary.component.service.center.im.operate.send;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.bean.IMCmdAction;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVideoBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMStatus;
import cc.vv.lkimcomponent.lkim.inter.LKIMStatusInter;
import cc.vv.lkimcomponent.lkim.operate.LKIMSend;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;
import cc.vv.lklocationcomponent.location.bean.LocationChooseObj;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 消息发送服务器
 */
public class IMSend
{

	private static IMSend mInstance;
	
	private IMSend()
	{

	}

	/**
	 * Lazily created singleton. The second null check inside the lock stops two threads that both
	 * saw null from each creating an instance.
	 */
	public static IMSend getInstance()
	{
		if(mInstance == null)
		{
			synchronized (IMSend.class)
			{
				if(mInstance == null)
				{
					mInstance = new IMSend();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 发送普通文本信息
	 * @param account   对方ID
	 * @param txt    消息内容
	 * @param type   聊天类型
	 */
	public void sendTxt(@NonNull String account, @NonNull String txt, @NonNull LKIMChatType type)
	{
		if (isEmpty(account, txt, type)) return;

		// Emoji are converted with emoji2Unicode before the message is built; sendReply does the
		// same for its content.
		txt = ParseEmojiOperate.getInstance().emoji2Unicode(txt);
		sendOperate(IMMessageInit.getInstance().initTxt(account, txt, type), type);
	}
	/**
	 *群聊发送输入@出来的消息
	 * @param account	对方Id
	 * @param txt		消息内容
	 */
	public void sendGroupAtMemberTxt(@NonNull String account, @NonNull String txt,@NonNull String atMemberIdStr)
	{
		if (isEmpty(account, txt)) return;

		// txt goes into the message as given, without the emoji2Unicode step that sendTxt applies.
		// atMemberIdStr is not checked and is stored under the attribute key "atMembersIdStr".
		LKIMMessage lkimMessage=IMMessageInit.getInstance().initTxt(account, txt, LKIMChatType.GroupChat);
		lkimMessage.setAttribute("atMembersIdStr",atMemberIdStr);
		sendOperate(lkimMessage,LKIMChatType.GroupChat);
	}
	/**
	 * 发送音频文件
	 * @param account  对方ID
	 * @param filePath  文件路径
	 * @param duration   音频时长
	 * @param type   聊天类型
	 */
	public void sendVoice(@NonNull String account, @NonNull String filePath, int duration, @NonNull LKIMChatType type)
	{
		if (isEmpty(account, filePath, type)) return;

		sendOperate(IMMessageInit.getInstance().initVoice(account, filePath, duration, type), type);
	}

	/**
	 * 发送图片文件
	 * @param account  对方ID
	 * @param filePath  文件路径
	 * @param type   聊天类型
	 */
	public void sendImage(@NonNull String account, @NonNull String filePath, @NonNull LKIMChatType type)
	{
		if (isEmpty(account, filePath, type)) return;

		sendOperate(IMMessageInit.getInstance().initImage(account, filePath, type), type);
	}

	/**
	 * 发送链接
	 * @param account    	对方ID
	 * @param title    		标题
	 * @param content   	描述
	 * @param icon  		图标
	 * @param source    	来源
	 * @param linkUrl    	跳转链接
	 * @param type   		聊天类型
	 */
	public void sendLink(@NonNull String account, @NonNull String title, @NonNull String content, @NonNull String icon,
									@NonNull String source, @NonNull String linkUrl, @NonNull LKIMChatType type)
	{
		// Only account, linkUrl and type are required; title, content, icon and source may be
		// empty.
		if (isEmpty(account, linkUrl, type)) return;

		sendOperate(IMMessageInit.getInstance().initLink(account, title, content, icon, source, linkUrl, type), type);
	}

	/**
	 * 发送自定义表情
	 * @param account  		对方ID
	 * @param imageUrl  	图片Url
	 * @param width        	图片宽
	 * @param height 		图片高
	 * @param type   		聊天类型
	 */
	public void sendCustomPhiz(@NonNull String account, @NonNull String imageUrl, @NonNull String width,
										@NonNull String height, @NonNull LKIMChatType type)
	{
		if (isEmpty(account, imageUrl, width, height, type)) return;

		sendOperate(IMMessageInit.getInstance().initCustomPhiz(account, imageUrl, width, height, type), type);
	}

	/**
	 * 发送视频
	 * @param account  		对方ID
	 * @param videoPath    	文件路径
	 * @param coverPath    	封面路径
	 * @param duration 		时长
	 * @param type   		聊天类型
	 */
	public void sendVideo(@NonNull String account, @NonNull String videoPath, @NonNull String coverPath,
								   int duration, @NonNull LKIMChatType type)
	{
		if (isEmpty(account, videoPath, coverPath, type)) return;

		sendOperate(IMMessageInit.getInstance().initVideo(account, videoPath, coverPath, duration, type), type);
	}

	/**
	 * 发送位置信息
	 * @param account    	对方ID
	 * @param obj    		位置对象
	 * @param type   		聊天类型
	 */
	public void sendLocation(@NonNull String account, @NonNull LocationChooseObj obj, @NonNull LKIMChatType type)
	{
		if (isEmpty(account, obj, type)) return;

		sendOperate(IMMessageInit.getInstance().initLocation(account, obj, type), type);
	}

	/**
	 * 发送名片消息
	 * @param account    	对方ID
	 * @param cardId    	消息id
	 * @param cardName    	消息名称（昵称）
	 * @param cardImg    	图标
	 * @param cardPosition    	职位
	 * @param cardMemberId    	名片id
	 * @param type    	聊天类型
	 */
	public void sendCard(@NonNull String account, @NonNull String cardId, @NonNull String cardName, @NonNull String cardImg,
								@NonNull String cardPosition, @NonNull String cardMemberId, @NonNull LKIMChatType type)
	{
		// cardImg and cardPosition may be empty; the other card fields are required.
		if (isEmpty(account, cardId, cardName, cardMemberId, type)) return;

		sendOperate(IMMessageInit.getInstance().initCard(account, cardId, cardName, cardImg, cardPosition, cardMemberId, type), type);
	}

	/**
	 * 发送文件信息
	 * @param account  		对方ID
	 * @param filePath  	文件路径
	 * @param fileName    	文件名称
	 * @param fileType 		文件类型
	 * @param fileLength    	文件大小
	 * @param type    	    聊天类型
	 */
	public void sendFile(@NonNull String account, @NonNull String filePath, @NonNull String fileName,
								  @NonNull String fileType, @NonNull String fileLength, @NonNull LKIMChatType type)
	{
		if (isEmpty(account, filePath, fileName, fileType, fileLength, type)) return;

		sendOperate(IMMessageInit.getInstance().initFile(account, filePath, fileName, fileType, fileLength, type), type);
	}

	/**
	 * 发送引用信息
	 * @param account    	对方ID
	 * @param content    	消息内容
	 * @param replyMessage  	引用内容
	 * @param type   		聊天类型
	 */
	public void sendReply(@NonNull String account, @NonNull String content, @NonNull LKIMMessage replyMessage, @NonNull LKIMChatType type)
	{
		if (isEmpty(account, content, replyMessage, type)) return;

		content = ParseEmojiOperate.getInstance().emoji2Unicode(content);
		sendOperate(IMMessageInit.getInstance().initReply(account, content, replyMessage, type), type);
	}

	/**
	 * 发送VoIP命令消息
	 *
	 * @param account   对方id
	 * @param imCmdAction  动作类型
	 * @param inter  发送回调
	 * @param type 聊天类型
	 */
	public void cmdVoIP(@NonNull String account, @NonNull IMCmdAction imCmdAction, @NonNull LKIMChatType type, CmdSendInter inter)
	{
		if (isEmpty(account, imCmdAction, type, inter)) return;

		sendCmdOperate(IMMessageInit.getInstance().initCMDVoIP(account, imCmdAction), type, inter);
	}

	/**
	 * 发送安卓撤回的命令消息
	 *
	 * @param account   对方id
	 * @param cmdMessageId  消息id
	 * @param type   聊天类型
	 * @param inter  发送回调
	 */
	public void cmdRepeal(@NonNull String account, @NonNull String cmdMessageId, @NonNull LKIMChatType type, CmdSendInter inter)
	{
		if (isEmpty(account, cmdMessageId, type, inter)) return;

		sendCmdOperate(IMMessageInit.getInstance().initCMDRepeal(account, cmdMessageId, type), type, inter);
	}

	/**
	 * 发送PC撤回的命令消息
	 *
	 * @param account   对方id
	 * @param cmdMessageId  消息id
	 * @param type   聊天类型
	 * @param inter  发送回调
	 */
	public void cmdRepeal_PC(@NonNull String account, @NonNull String cmdMessageId, @NonNull LKIMChatType type, CmdSendInter inter, @NonNull String toNick, @NonNull String toAvatar, @NonNull String toConversationId)
	{
		if (isEmpty(account, cmdMessageId, type, inter)) return;

		sendCmdOperate(IMMessageInit.getInstance().initCMDRepeal_PC(account, cmdMessageId, type, toNick, toAvatar, toConversationId), type, inter);
	}

	/**
	 * 发送提醒的命令消息
	 *
	 * @param account				对方ID
	 * @param cmdMessageId			消息id
	 * @param dangUserIds			dang的用户id
	 * @param lkimChatType			聊天类型
	 * @param inter					发送回调
	 */
	public void cmdDang(@NonNull String account, String cmdMessageId, @NonNull String dangUserIds, int dangMessageType, @NonNull LKIMChatType lkimChatType, CmdSendInter inter)
	{
		// cmdMessageId has no @NonNull annotation, yet an empty or null value still stops
		// the send.
		if (isEmpty(account, cmdMessageId, dangUserIds, lkimChatType, inter)) return;

		sendCmdOperate(IMMessageInit.getInstance().initCMDDang(account, cmdMessageId, dangUserIds, dangMessageType, lkimChatType), lkimChatType, inter);
	}

	/**
	 * 提醒确认的命令消息
	 *
	 * @param dangMessageType   聊天类型标记 ： 0自己#消息对方#消息ID  1自己#群组#消息id
	 * @param inter  发送回调
	 */
	public void cmdAffirmDang(@NonNull String dangMessageType, CmdSendInter inter)
	{
		// The argument must look like "type#account#id", for example "0#abc#123", which sends to
		// account abc in a single chat for id 123. A first part of "0" means single chat; any
		// other value means group chat. Anything that does not split into exactly three parts
		// sends nothing. Because split drops trailing empty parts, "0#abc#" yields two parts and
		// is also ignored.
		if (isEmpty(dangMessageType, inter)) return;

		if(dangMessageType.contains("#"))
		{
			String[] dangMessageTypes = dangMessageType.split("#");
			if(dangMessageTypes.length == 3)
			{
				String accountType = dangMessageTypes[0];
				LKIMChatType lkimChatType = LKIMChatType.GroupChat;
				if("0".equals(accountType)){
					lkimChatType = LKIMChatType.SingleChat;
				}
				String account = dangMessageTypes[1];
				String dangId = dangMessageTypes[2];
				sendCmdOperate(IMMessageInit.getInstance().initCMDAffirmDang(account, dangId, lkimChatType), lkimChatType, inter);
			}
		}
	}


	/**
	 * 发送已阅读的命令消息
	 *
	 * @param account   对方id
	 * @param message  消息
	 * @param type   聊天类型
	 * @param inter  发送回调
	 */
	public void cmdAckRead(@NonNull String account, @NonNull LKIMMessage message, @NonNull LKIMChatType type, CmdSendInter inter)
	{
		if (isEmpty(account, message, type, inter)) return;

		// The acknowledgement carries only the read message's msgId, not the message itself.
		sendCmdOperate(IMMessageInit.getInstance().initCMDAck(account, message.getMsgId(), type), type, inter);
	}


	/**
	 * 发送PC的已阅读的命令消息
	 *
	 * @param account   对方id
	 * @param message  消息
	 * @param type   聊天类型
	 * @param inter  发送回调
	 * @param toNick  扩展  对方昵称
	 * @param toAvatar  扩展  对方头像
	 * @param toConversationId  扩展  对方会话id
	 */
	public void cmdAckRead_PC(@NonNull String account, @NonNull LKIMMessage message, @NonNull LKIMChatType type, CmdSendInter inter, @NonNull String toNick, @NonNull String toAvatar, @NonNull String toConversationId)
	{
		if (isEmpty(account, message, type, inter)) return;

		sendCmdOperate(IMMessageInit.getInstance().initCMDAckPC(account, message.getMsgId(), type, toNick, toAvatar, toConversationId), type, inter);
	}

	/**
	 * 群组修改，发送命令消息
	 * @param groupId			群ID
	 * @param groupName			群名称
	 * @param groupAvatar		群头像
	 * @param cmdGroupExt		修改内容
	 * @param inter				消息发送回调
	 */
	public void cmdGroupChange(@NonNull String groupId, @NonNull String groupName, @NonNull String groupAvatar, @NonNull String cmdGroupExt, CmdSendInter inter, String... groupExt){

		if (isEmpty(groupId, inter)) return;

		// The local group row is written before the command is sent, so the database holds the new
		// name and avatar even if sending fails. Only groupId and inter are checked; name, avatar
		// and ext may be empty.
		GroupTable groupTable = new GroupTable(groupId,groupName,groupAvatar);
		GroupDao.getInstance().updateGroup(groupTable);
		sendCmdOperate(IMMessageInit.getInstance().initCMDGroupChange(groupId, groupName, groupAvatar, cmdGroupExt,groupExt), LKIMChatType.GroupChat, inter);
	}

	public interface CmdSendInter
	{
		void faile(LKIMMessage message);
		void onSuccess(LKIMMessage message);
	}

	private void sendCmdOperate(@NonNull LKIMMessage lkimMessage, @NonNull LKIMChatType lkimChatType, CmdSendInter cmdSendInter)
	{
		// Command messages skip the chat cache entirely; only the caller's callback hears about
		// success or failure. start and progress are ignored.
		LKIMSend.getInstance().sendMessage(lkimMessage, lkimChatType, new LKIMStatusInter()
		{
			@Override
			public void start(LKIMMessage message) {}

			@Override
			public void onSuccess(String msgId, LKIMMessage message) {
				cmdSendInter.onSuccess(message);
			}

			@Override
			public void onError(String msgId, LKIMMessage message)
			{
				cmdSendInter.faile(message);
			}

			@Override
			public void onProgress(int progress, String source) {}
		});
	}

	/**
	 * 重新发送消息 , 无需在加刷新缓存和数据库
	 * @param lkimMessage		消息
	 */
	public void reSendOperate(@NonNull LKIMMessage lkimMessage)
	{
		// For group messages, initGroupInfoExt runs on the message first, with the recipient
		// account as the group id, so the group info is present again before resending.
		if(LKIMChatType.GroupChat == lkimMessage.getLKIMChatType()){
			IMMessageInit.getInstance().initGroupInfoExt(lkimMessage.getToAccount(),lkimMessage);
		}

		LKIMSend.getInstance().sendMessage(lkimMessage, lkimMessage.getLKIMChatType(), new LKIMStatusInter() {
			@Override
			public void start(LKIMMessage message) {
				message.setLKIMStatus(LKIMStatus.INPROGRESS);
				IMReceiveService.getInstance().sendRefreshMessage(message.getToAccount() , message.getMsgId() , message);
			}

			@Override
			public void onSuccess(String s, LKIMMessage message) {
				IMReceiveService.getInstance().sendRefreshMessage(message.getToAccount() , s , message);
			}

			@Override
			public void onError(String s, LKIMMessage message) {
				IMReceiveService.getInstance().sendRefreshMessage(message.getToAccount() , s , message);
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});
	}

	/**
	 * 发送消息 , 无需在加入会话表
	 * @param account			对方ID
	 * @param messageType		消息类型
	 * @param fromMessage		消息
	 */
	public void sendForwarde(@NonNull String account, @NonNull LKIMChatType messageType, @NonNull LKIMMessage fromMessage)
	{
		// The "messageType" attribute selects the branch and defaults to "1" (text). A value that
		// is not an integer throws NumberFormatException here. Type 4, and any number not listed,
		// sends nothing.
		int mType = Integer.valueOf(fromMessage.getAttribute("messageType" , "1"));
		switch (mType)
		{
			case 1 :
				// Each branch casts the body to the class its type implies. The cast throws
				// ClassCastException if the attribute and the body class disagree.
				LKIMTxtBody txt = (LKIMTxtBody) fromMessage.getLkIMBody();
				sendTxt(account, txt.getMessage() , messageType);
				break;
			case 3:
				LKIMImageBody image = (LKIMImageBody) fromMessage.getLkIMBody();
				forwardeImage(account , messageType , fromMessage.getLKIMDirect() , image);
				break;
			case 4:
				break;
			case 5:
				LKIMVideoBody video = (LKIMVideoBody) fromMessage.getLkIMBody();
				forwardeVideo(account , messageType , fromMessage.getLKIMDirect() , video ,null);
				break;
			case 6:
				String imagePath = fromMessage.getAttribute("imagePath" , "");
				// A local imagePath is preferred; the "url" attribute is used only when imagePath
				// is empty.
				sendCustomPhiz(account, TextUtils.isEmpty(imagePath) ? fromMessage.getAttribute("url","") : imagePath
						,fromMessage.getAttribute("imageWidth" , "0")
						,fromMessage.getAttribute("imageHeight" , "0")
						,messageType);
				break;
			case 7:
				LocationChooseObj obj = new LocationChooseObj();
				obj.locationTitle = fromMessage.getAttribute("locationName" , "");
				obj.loationAddress = fromMessage.getAttribute("locationAdress" , "");
				obj.imageUrl = fromMessage.getAttribute("locationImgPath" , "");
				obj.latitude = Double.valueOf(fromMessage.getAttribute("latitude" , "0.00"));
				obj.longtitude = Double.valueOf(fromMessage.getAttribute("longitude" , "0.00"));
				sendLocation(account , obj , messageType);
				break;
			case 8:
				sendCard(account
						, fromMessage.getAttribute("cardId" , "")
						, fromMessage.getAttribute("cardName" , "")
						, fromMessage.getAttribute("cardImgPath" , "")
						, fromMessage.getAttribute("cardPosition" , "")
						, fromMessage.getAttribute("cardMemberId" , "")
						, messageType);
				break;
			case 9:
				sendFile(account
						, fromMessage.getAttribute("filePath" , "")
						, fromMessage.getAttribute("fileName" , "")
						, fromMessage.getAttribute("fileType" , "0")
						, fromMessage.getAttribute("fileLength" , "0")
						, messageType);
				break;
			case 10:
				sendForwardeReply(account , fromMessage , messageType);
				break;
			case 11:
				sendForwardeMerge(account , fromMessage.getAttribute("extContent" , "") , fromMessage.getAttribute("extJson" , ""),messageType);
				break;
			case 300:
				sendLink(account, fromMessage.getAttribute("linkTitle", ""), fromMessage.getAttribute("linkContent", ""), fromMessage.getAttribute("linkIcon", ""),
						fromMessage.getAttribute("linkSource", ""), fromMessage.getAttribute("linkUrl", ""), messageType);
				break;
		}
	}

	/**
	 * 发送批量消息
	 * @param account			对方ID
	 * @param messageType		消息类型
	 * @param list				消息队列
	 */
	public void sendForwardeBatch(@NonNull String account, @NonNull LKIMChatType messageType, @NonNull List<LKIMMessage> list)
	{
		// The caller's list is reversed in place, so it is left in the opposite order after this
		// call. The forwards are sent in that reversed order, one sendForwarde call each.
		if(list.size() > 0){
			//数据反转
			Collections.reverse(list);
			for(LKIMMessage fromMessage : list){
				sendForwarde(account , messageType, fromMessage);
			}
		}
	}

	/**
	 * 消息转发合并
	 * @param account		对方ID
	 * @param extContent	默认显示的文案
	 * @param list			消息队列
	 * @param messageType   对方类型
	 */
	public void sendForwardeMerge(String account, String extContent, List<LKIMMessage> list, LKIMChatType messageType){
		//数据反转
		Collections.reverse(list);

		Object json = IMOtherService.getInstance().forwardeMerge(list);

		sendForwardeMerge(account, extContent, LKJsonUtil.parseObjTJson(json), messageType);
	}

	/**
	 * 合并转发消息
	 *
	 * @param account			对方ID
	 * @param extContent		默认显示的文案
	 * @param extJson			合并的消息json
	 * @param messageType    	对方类型
	 */
	private void sendForwardeMerge(@NonNull String account, String extContent, @NonNull String extJson, @NonNull LKIMChatType messageType){
		if (isEmpty(account, extJson, messageType)) return;

		sendOperate(IMMessageInit.getInstance().initForwardeMerge(account, extContent, extJson, messageType), messageType);
	}

	/**
	 * 转发引用消息
	 * @param account		对方ID
	 * @param reply			消息
	 * @param messageType	消息类型
	 */
	private void sendForwardeReply(String account , LKIMMessage reply ,LKIMChatType messageType){
		sendOperate(IMMessageInit.getInstance().initForwardeReply(account , reply , messageType), messageType);
	}

	/**
	 * 图片转发
	 * @param account			对方ID
	 * @param lkimChatType		消息类型
	 * @param lkimDirect		消息方向
	 * @param lkimBody			消息
	 */
	private void forwardeImage(@NonNull String account, @NonNull LKIMChatType lkimChatType, @NonNull LKIMDirect lkimDirect, @NonNull LKIMImageBody lkimBody)
	{
		// A message this side sent still has its local file, so that file is sent directly. A
		// received one is first downloaded into a new file under the app's external "image"
		// directory.
		if(LKIMDirect.SEND == lkimDirect){
			sendImage(account , lkimBody.getLocalUrl() , lkimChatType);
		}else{
			// isEmpty(file) is true only when getFile returned null, which happens only for an
			// empty path or name.
			File file = getFile("image","forwardeImage.jpg");
			if (isEmpty(file)){
				LKToastUtil.showToastShort("转发失败");
				return;
			}
			downLoadFile(lkimBody.getRemoteUrl(), file.getAbsolutePath(), new SendDownInter() {
                @Override
                public void success(String resultPath) {
                    sendImage(account, resultPath, lkimChatType);
                }

                @Override
                public void failure()
                {
                    LKToastUtil.showToastShort("转发失败");
                }
            });
		}
	}

	/**
	 * 视频转发
	 * @param account			对方ID
	 * @param lkimChatType		消息类型
	 * @param lkimDirect		消息方向
	 * @param lkimBody			消息
	 */
	private void forwardeVideo(@NonNull String account, @NonNull LKIMChatType lkimChatType, @NonNull LKIMDirect lkimDirect,
									@NonNull LKIMVideoBody lkimBody, @NonNull String url)
	{
		if(LKIMDirect.SEND == lkimDirect){
			sendVideo(account , lkimBody.getLocalUrl() , lkimBody.getLocalThumbUrl() , lkimBody.getDuration() , lkimChatType);
		}else{
			File file = getFile("video","forwardeVideo.mp4");
			if (isEmpty(file))
			{
				LKToastUtil.showToastShort("转发失败");
				return;
			}
			if(TextUtils.isEmpty(url))
            {
				// Two passes. With url empty, the video itself is downloaded first. The recursive
				// call then arrives with url set to that local path, fetches the thumbnail and
				// sends both. The second pass calls getFile again, so the thumbnail gets its own
				// timestamped file rather than overwriting the video.
				downLoadFile(lkimBody.getRemoteUrl(), file.getAbsolutePath(), new SendDownInter() {
                    @Override
                    public void success(String resultPath) {
                        forwardeVideo(account, lkimChatType, lkimDirect, lkimBody, resultPath);
                    }

                    @Override
                    public void failure() {
                        LKToastUtil.showToastShort("转发失败");
                    }
                });
			}else{
				downLoadFile(lkimBody.getRemoteThumbUrl(), file.getAbsolutePath(), new SendDownInter() {
                    @Override
                    public void success(String resultPath) {
                        sendVideo(account , url , resultPath , lkimBody.getDuration() , lkimChatType);
                    }

                    @Override
                    public void failure() {
                        LKToastUtil.showToastShort("转发失败");
                    }
                });
			}
		}
	}

	private File getFile(@NonNull String path, @NonNull String name)
	{
		if (isEmpty(path, name)) return null;
		File filesDir = BTongBaseApplication.getApplication().getExternalFilesDir(path);
		// The current-millis prefix gives each forward a fresh file, so repeated forwards do not
		// overwrite each other. If createNewFile fails, the trace is printed and the file object
		// is still returned.
		File file = new File(filesDir , System.currentTimeMillis() + name);
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return file;
	}

	private void sendOperate(@NonNull LKIMMessage message, @NonNull LKIMChatType type)
	{
		// New messages are put into the cache once sending starts, then refreshed on success or
		// error. Both the success and the error callback pass the message id as the first argument.
		LKIMSend.getInstance().sendMessage(message, type, new LKIMStatusInter()
		{
			@Override
			public void start(LKIMMessage message)
			{
				IMReceiveService.getInstance().sendInsertCache(message.getToAccount() , message , true);
			}

			@Override
			public void onSuccess(String msgId, LKIMMessage message)
			{
				IMReceiveService.getInstance().sendRefreshMessage(message.getToAccount() , msgId , message);
			}

			@Override
			public void onError(String msgId, LKIMMessage message)
			{
				IMReceiveService.getInstance().sendRefreshMessage(message.getToAccount() , msgId , message);
			}

			@Override
			public void onProgress(int progress, String source)
			{

			}
		});
	}

	/**
	 * A String counts as empty when null or ""; any other argument counts only when null. A null
	 * varargs array returns false.
	 */
	private boolean isEmpty(Object... objects)
	{
		if (objects != null)
		{
			for (Object object : objects)
			{
				if (object instanceof String)
				{
					if (TextUtils.isEmpty((String) object))
					{
						return true;
					}
				} else
				{
					if (null == object)
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	// 下载文件
    private interface SendDownInter
    {
        void success(String resultPath);

        void failure();
    }

    private void downLoadFile(@NonNull String url, @NonNull String filePath, @NonNull final SendDownInter inter)
	{
		// Both failure callbacks report to the same inter.failure(). The path given to success is
		// the one reported by the download, not necessarily filePath.
		LKHttp.downLoadWithGet(url, null, filePath, true, new CallBack<String>()
		{
			@Override
			public void onDownLoadProgress(String url, String path, int progress)
			{
				super.onDownLoadProgress(url, path, progress);
			}

			@Override
			public void onDownLoadFailure(String url, String fileDir)
			{
				super.onDownLoadFailure(url, fileDir);
				inter.failure();
			}

			@Override
			public void onFailure(String url, boolean isNetFailure, String errorMsg)
			{
				super.onFailure(url, isNetFailure, errorMsg);
				inter.failure();
			}

			@Override
			public void onDownLoadSuccess(String url, String path)
			{
				super.onDownLoadSuccess(url, path);
				inter.success(path);
			}
		}, false);
	}
}
