/*
 * Exposes customer-service chat to the web layer through jsmethod_ entry points. initUdesk settles
 * the user id from the argument, then the cached preference, then a new random UUID that it
 * caches, and then registers the API key and a broadcast receiver. addUserInfo stores a static
 * config builder; showConversation and showFAQSection reuse it or create an empty one.
 * addEventListener binds onNewMessage so incoming messages are pushed to the saved listener
 * context. The unread methods query messages for the current user id, and onClean unbinds the
 * message event.
 */
package com.dorrobex.udesk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.udesk.PreferenceHelper;
import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;
import cn.udesk.db.UdeskDBManager;
import cn.udesk.messagemanager.UdeskMessageManager;
import cn.udesk.model.MsgNotice;
import cn.udesk.model.UdeskCommodityItem;

import com.dorrobex.udesk.Utils.LogUtil;
import com.dorrobex.udesk.Utils.MouleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import udesk.core.UdeskCallBack;
import udesk.core.UdeskHttpFacade;
import udesk.core.model.MessageInfo;
import udesk.org.jivesoftware.smack.packet.Message;

public class UdeskModule extends UdeskListener {

	/**
	 * Created at most once per module instance by registReciver, so repeated initUdesk calls do
	 * not register a second receiver.
	 */
	private MsgNoticeReceiver mMsgReceiver;
	/**
	 * Static, so every module instance shares it; addUserInfo, showConversation and the unread
	 * methods all read it, and it is null until initUdesk sets it.
	 */
	public static String mUser_id;
	/**
	 * Static and mutable: showConversation writes commodity and agent or group settings into it,
	 * so those settings carry over into later conversation and FAQ pages until addUserInfo
	 * replaces the builder.
	 */
	public static UdeskConfig.Builder pageConfigBuild;
	private String mDomain;
	private String mAppkey;
	private String mAppid;
	/**
	 * Only the context from the latest addEventListener call receives message events.
	 */
	public UZModuleContext evnetListener;
	public UdeskModule(UZWebView webView) {
		super(webView);
	}

	public void jsmethod_test(UZModuleContext moduleContext){
		MouleUtil.succes(moduleContext);
	}
	/** 初始化SDK
	 * 	@ sdkToken  客户用户id
	 *  @ domain   域名   
	 *  @ appKey
	 *  @ appId
	 */
	public void jsmethod_initUdesk(UZModuleContext moduleContext){
		// A missing or null sdkToken keeps whatever user id an earlier call left in the static
		// field.
		if(!moduleContext.isNull("sdkToken")){
			mUser_id = moduleContext.optString("sdkToken", "");
		}
		if(TextUtils.isEmpty(mUser_id)){
			  //尝试读取缓存中的user_id  如果还是为空  传入一个自定义的user_id
		      mUser_id = PreferenceHelper.readString(moduleContext.getContext(), "user_id", "token");
		      if(TextUtils.isEmpty(mUser_id)){
		    	  mUser_id = UUID.randomUUID().toString();
		    	  PreferenceHelper.write(moduleContext.getContext(), "user_id", "token", mUser_id);
		      }
		}
		mDomain = moduleContext.optString("domain", "");
		mAppkey = moduleContext.optString("appKey", "");
		mAppid = moduleContext.optString("appId", "");
		// Runs on every call, with empty strings for any key the caller left out.
		UdeskSDKManager.getInstance().initApiKey(moduleContext.getContext(), mDomain, mAppkey, mAppid);
		registReciver();
	}
	
	public void jsmethod_addUserInfo(UZModuleContext moduleContext){
		String nick_name = moduleContext.optString("nick_name", "");
		String email = moduleContext.optString("email", "");
		String cellphone = moduleContext.optString("cellphone", "");
		String description = moduleContext.optString("description", "");
		
		Map<String, String> info = new HashMap<String, String>();
		info.put("nick_name", nick_name);
		info.put("email", email);
		info.put("cellphone", cellphone);
		info.put("description", description);
		// Uses whatever id initUdesk produced; if initUdesk has not run yet, the map stores null
		// here.
		info.put("sdk_token", mUser_id);
        UdeskConfig.Builder builder = new UdeskConfig.Builder();
        builder.setDefualtUserInfo( info );
        builder.setUseVoice(true).setUsephoto(true).setUsecamera(true);
        // Replaces any earlier builder, which drops commodity and agent or group settings made by
        // showConversation.
        pageConfigBuild = builder;
	}
	
	/*json类型转Map*/
	private Map<String, String> jsonToHashMap(JSONObject jsonObject) {
		Map<String, String> result = new HashMap<String, String>();
		
		Iterator<String> itKey = jsonObject.keys();
		while (itKey.hasNext()) {
			String key = itKey.next();
			String value = jsonObject.optString(key);
			result.put(key, value);
			}
		return result;
	}
	/** 进入咨询页面
	 *  @ groupId 技能组名称或ID
	 *  @ agentId 座席名或ID
	 *  @ commodity
	 */
	public void jsmethod_showConversation(UZModuleContext moduleContext){
        //设置商品Im地址
		String groupId = moduleContext.optString("groupId");
		// optString without a default yields an empty string for a missing key, which the agent
		// check below treats as absent.
		String agentId = moduleContext.optString("agentId");
		// Without addUserInfo the page still opens, on a builder that carries no user info.
		if (pageConfigBuild == null) {
			pageConfigBuild = new UdeskConfig.Builder();
		}
		if(!moduleContext.isNull("commodity")){
			JSONObject jsonComm = moduleContext.optJSONObject("commodity");
			String commodityTitle = jsonComm.optString("commodityTitle", "");
			String commoditySubTitle = jsonComm.optString("commoditySubTitle", "");
			String commodityThumbHttpUrl = jsonComm.optString("commodityThumbHttpUrl", "");
			String commodityUrl = jsonComm.optString("commodityUrl", "");
			
			UdeskCommodityItem commodity = new UdeskCommodityItem();
			commodity.setTitle(commodityTitle);
			commodity.setSubTitle(commoditySubTitle);
			commodity.setThumbHttpUrl(commodityThumbHttpUrl);
			commodity.setCommodityUrl(commodityUrl);
			pageConfigBuild.setCommodity(commodity);
		}

		// The agent takes precedence: with both ids given, only agentId is applied; with neither,
		// an empty group id is set.
		if (!TextUtils.isEmpty(agentId)) {
			pageConfigBuild.setAgentId( agentId, false );
		} else {
			pageConfigBuild.setGroupId( groupId, false );
		}
		UdeskSDKManager
				.getInstance()
				.entryChat( context(),pageConfigBuild.build(), mUser_id );
     }
	
	   /**
		 * 注册消息通知广播监听
		 */
		private void registReciver() {
			if (mMsgReceiver == null) {
				mMsgReceiver = new MsgNoticeReceiver();
				IntentFilter filter = new IntentFilter();
				// The high priority places this receiver ahead of lower-priority ones when the
				// broadcast is delivered in order.
				filter.setPriority(1000);
				// Listens for the action made of the app's package name plus ".fb".
				filter.addAction(context().getPackageName() + ".fb");
				context().registerReceiver(mMsgReceiver, filter);
			}
		}
		
	public void jsmethod_showFAQSection(UZModuleContext moduleContext){
		if (pageConfigBuild == null) {
			pageConfigBuild = new UdeskConfig.Builder();
		}
		UdeskSDKManager.getInstance().toLanuchHelperAcitivty(context(),pageConfigBuild.build());
	}
	
	/**
	 * The part of nickName before the first "/" is used as the agent key, e.g. "agent1/res" gives
	 * "agent1". A rollback deletes the stored message and builds an event whose text names the
	 * agent when the database knows its nickname.
	 */
	public void onNewMessage1(Message msg , String nickName, String type, String msgId, String content,
			Long timestamp, String send_status) {
		try {
			String[] strArr = nickName.split("/");
			if (send_status.equals("rollback")) {
				// 消息撤回
				boolean isOk = UdeskDBManager.getInstance().deleteMsgById(msgId);
				if (isOk) {
					String[] agentUrlAndNick = UdeskDBManager.getInstance()
							.getAgentUrlAndNick(strArr[0]);
					String nick = "客服";
					if (agentUrlAndNick != null) {
						nick = nick + agentUrlAndNick[1];
					}
					nick = nick + "撤回一条消息";
					buildReceiveMessage(strArr[0], "udeskevent", msgId, nick,
							timestamp, send_status);
				}
			} else {
				buildReceiveMessage(strArr[0], type, msgId, content, timestamp,
						send_status);
				boolean hasReceivedMsg = UdeskDBManager.getInstance()
						.hasReceviedMsg(msgId);
				if (hasReceivedMsg) {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建客服消息
	 */
	public MessageInfo buildReceiveMessage(String agentUrl, String type,
			String msgId, String content, long timestamp, String send_status) {
		// The time field is the local clock at receipt, while the timestamp argument is stored as
		// the duration.
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setMsgtype(type);
		messageInfo.setTime(System.currentTimeMillis());
		messageInfo.setMsgId(msgId);
		messageInfo.setDirection(2);
		messageInfo.setSendFlag(1);
		messageInfo.setReadFlag(1);
		messageInfo.setMsgContent(content);
		messageInfo.setPlayflag(-1);
		messageInfo.setLocalPath("");
		messageInfo.setDuration(timestamp);
		messageInfo.setmAgentJid(agentUrl);
		messageInfo.setSend_status(send_status);
		return messageInfo;
	}
	
	public void jsmethod_addEventListener(UZModuleContext evnetListener){
		// The string names the handler method below; the two names must stay in step.
		UdeskMessageManager.getInstance().event_OnNewMessage.bind(this, "onNewMessage");
		this.evnetListener=evnetListener;
	}
	
	/*绑定了OnNewMessage事件*/
	public void onNewMessage(Message msg, String nickName, String type,
			String msgId, String content, Long timestamp, String send_Status,
			String agentId, Integer level, String from, String msgText,
			Long duration) {
		// Messages that arrive before addEventListener has been called are ignored.
		if (evnetListener == null) {
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);
		map.put("messageId", msgId);
		map.put("messageType", type);
		MouleUtil.succes(evnetListener, map,false);
	}
	
	@Override
	protected void onClean() {
		super.onClean();
		// Unbinding on clean stops the message manager from calling into a module that has been
		// torn down.
		UdeskMessageManager.getInstance().event_OnNewMessage.unBind(this);
	}
	
	public void jsmethod_unreadMessages(UZModuleContext moduleContext){
		try {
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			//获取当前绑定的用户  所有接收未读的消息
			List<MessageInfo> unReadMessages = UdeskSDKManager.getInstance().getUnReadMessages(context(), mUser_id);
			// Each known type maps to a numeric code, e.g. "image" gives 1 and "location" gives
			// 10; an unlisted type leaves out the messageType key.
			if (unReadMessages!=null&&!unReadMessages.isEmpty()) {
				for (int i = 0; i < unReadMessages.size(); i++) {
					 MessageInfo msg = unReadMessages.get(i);
					 JSONObject jsonContent = new JSONObject();
					 jsonContent.put("content", msg.getMsgContent());
					 jsonContent.put("messageId", msg.getMsgId());
					 if (TextUtils.equals(msg.getMsgtype(), "message")) {
						 jsonContent.put("messageType", 0);
					 } else if (TextUtils.equals(msg.getMsgtype(), "image")) {
						 jsonContent.put("messageType", 1);
					 } else if (TextUtils.equals(msg.getMsgtype(), "audio")) {
						 jsonContent.put("messageType", 2);
					 } else if (TextUtils.equals(msg.getMsgtype(), "redirect")) {
						 jsonContent.put("messageType", 4);
					 } else if (TextUtils.equals(msg.getMsgtype(), "struct")) {
						 jsonContent.put("messageType", 6);
					 } else if (TextUtils.equals(msg.getMsgtype(), "leavemsg")) {
						 jsonContent.put("messageType", 7);
					 } else if (TextUtils.equals(msg.getMsgtype(), "udeskevent")) {
						 jsonContent.put("messageType", 12);
					 } else if (TextUtils.equals(msg.getMsgtype(), "video")) {
						 jsonContent.put("messageType", 8);
					 } else if (TextUtils.equals(msg.getMsgtype(), "file")) {
						 jsonContent.put("messageType", 11);
					 } else if (TextUtils.equals(msg.getMsgtype(), "location")) {
						 jsonContent.put("messageType", 10);
					 }
					 array.put(jsonContent);
					 json.put("unreadMessages", array);
				}
				moduleContext.success(json, false);
			}else {
				json.put("unreadMessages", array);
				// A null or empty result still answers with an empty unreadMessages array.
				moduleContext.success(json, false);
			}
		} catch (Exception e) {
			// Any failure ends the call without a callback to the web layer.
			return;
		}
	}
	//获取当前频道咨询用户未接收消息数，0标示无未读消息
	public void jsmethod_unreadMessagesCount(UZModuleContext moduleContext){
		try {
			int currentConnectUnReadMsgCount = UdeskSDKManager.getInstance().getCurrentConnectUnReadMsgCount(context(), mUser_id);
			JSONObject json = new JSONObject();
			json.put("count", currentConnectUnReadMsgCount);
			moduleContext.success(json,false);
		} catch (Exception e) {
			return;
		}
	}
	
	public void jsmethod_getUser(UZModuleContext moduleContext){
        UdeskHttpFacade.getInstance().getUserFields("company.udesk.example","", "", new UdeskCallBack() {
            
            @Override
            public void onSuccess(String message) {
            	LogUtil.logi(message);
            }
            
            @Override
            public void onFail(String message) {
            	
            }
        });
	}
	
	public void OnNewMsgNotice(MsgNotice msgNotice) {
	}
	
	private class MsgNoticeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast reconnects the message manager if its connection is down, then binds
			// the notice handler.
			if (!UdeskMessageManager.getInstance().isConnection()) {
					UdeskMessageManager.getInstance().connection();
			}
			UdeskMessageManager.getInstance().event_OnNewMsgNotice.bind(context(), "OnNewMsgNotice");
		}
	}
}
