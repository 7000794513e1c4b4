/*
 * Gathers protocol constants: event name strings, timeout and retry settings, and a singleton
 * whose describeRequestType turns a numeric request type into readable text. ProtocolStatus holds
 * status codes in two ranges, 0 to 9 and 2001 upward, exposed through getters. ErrorMessages maps
 * those codes to Chinese error text through a SparseArray filled once when the class loads.
 * Protocol, ProtocolStatus and ErrorMessages each have a private constructor and are reached
 * through INSTANCE.
 */
package com.youzan.mobile.zanim.protocol;

import android.util.SparseArray;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public final class Protocol {

	private Protocol() {
	}

	private static final String QUIT_RECEPTION = "quitReception";

	private static final String ENTERTAIN = "entertain";

	private static final String ONLINE_STATUS_CHANGED = "onlineStatusChanged";

	private static final String CLEAN_UNREAD = "cleanUnread";

	private static final String MAX_RECEIVE_CHANGED = "maxReceiveChanged";

	private static final String TRANSFER = "transfer";

	private static final String WAITING_ADDED = "waitingAdded";

	private static final String WAITING_REDUCED = "waitingReduced";

	private static final String UNKNOWN = "unknown";

	private static final int LONG_TIMEOUT_MS = 10000;

	/**
	 * SocketChannel.connect passes its own 5000 literal, so changing this constant does not change
	 * that timeout.
	 */
	private static final int CONNECT_TIMEOUT_MS = 5000;

	private static final int READ_TIMEOUT_MS = 15000;

	private static int retryCount = 8;

	private static String tokenKey = "token";

	private static String platform = "android";

	private static String endpoint = "endpoint";

	public static final Protocol INSTANCE;

	static {
		INSTANCE = new Protocol();
	}


	/**
	 * Maps reqType through one switch with no state; for example, 1 gives the heartbeat text and
	 * 101 gives "BindEventPush".
	 */
	@NotNull
	public final String describeRequestType(int reqType) {
		@NotNull
		String description;

		// Request types are sparse, so gaps such as 16, 17, 24 and 26 fall to the default;
		// describeRequestType(16) yields the unknown-protocol text ending in 16.
		switch (reqType) {
			case 0:
				description = ("Web连接鉴权");
				break;
			case 1:
				description = ("心跳");
				break;
			case 2:
				description = ("获取历史消息");
				break;
			case 3:
				description = ("获取会话列表");
				break;
			case 4:
				description = ("发送消息");
				break;
			case 5:
				description = ("消息补偿");
				break;
			case 6:
				description = ("关闭信号");
				break;
			case 7:
				description = ("统一连接鉴权");
				break;
			case 8:
				description = ("踢用户下线");
				break;
			case 9:
				description = ("服务端踢用户下线");
				break;
			case 10:
				description = ("注册进程");
				break;
			case 11:
				description = ("接收消息");
				break;
			case 12:
				description = ("获取未读消息数");
				break;
			case 13:
				description = ("获取会话id");
				break;
			case 14:
				description = ("未读数清0");
				break;
			case 15:
				description = ("回复客户");
				break;
			case 18:
				description = ("获取用户在线状态");
				break;
			case 19:
				description = ("删除会话");
				break;
			case 20:
				description = ("获取下一个接待人");
				break;
			case 21:
				description = ("主动退出接待");
				break;
			case 22:
				description = ("主动接待客户");
				break;
			case 23:
				description = ("获取待接待列表");
				break;
			case 25:
				description = ("设置最大接待数");
				break;
			case 28:
				description = ("登录时初始化接待");
				break;
			case 33:
				description = ("获取历史接待列表（我的客户）");
				break;
			case 34:
				description = ("获取当前会话的接待客服列表");
				break;
			case 35:
				description = ("将web端踢下线");
				break;
			case 41:
				description = ("获取未读消息数和最后一条msg_id");
				break;
			case 44:
				description = ("邀请客服加入");
				break;
			case 47:
				description = ("获取接待状态 (最大接入、已接入、排队中)");
				break;
			case 48:
				description = ("设置用户在线状态");
				break;
			case 49:
				description = ("转接客户给其他管理员");
				break;
			case 59:
				description = ("批量结束会话");
				break;
			case 70:
				description = ("点击常见问题(FAQ)");
				break;
			case 100:
				description = ("eventPush");
				break;
			case 101:
				description = ("BindEventPush");
				break;
			// Every int, including negatives, gets some text, so the result is never null.
			default:
				description = ("未知协议 - reqType: " + reqType);
		}

		return description;
	}

	public static final class ProtocolStatus {

		private ProtocolStatus() {
		}

		private static final int SUCCESS = 0;

		/**
		 * Non-final, unlike SUCCESS, but assigned only in its initializer and in the static block
		 * below.
		 */
		private static int REQUEST_FAILED = 1;

		private static int INVALID_PARAMS = 2;

		private static int REQUEST_TIMEOUT = 3;

		private static int USER_STATE_LOST = 4;

		private static int UNKNOWN_STATUS = 8;

		private static int RESERVED = 9;

		private static int NETWORK_DISCONNECTED = 2001;

		private static int LOCAL_REQUEST_TIMEOUT = 2002;

		private static int LOCAL_INVALID_PARAMS = 2003;

		private static int JSON_PARSE_ERROR = 2004;

		private static int EMPTY_RESPONSE = 2005;

		private static int SOCKET_DISCONNECTED = 2006;

		private static int IO_ERROR = 2101;

		private static int FILE_EMPTY = 2102;

		private static int SOCKET_CONNECT_FAILED = 2901;

		private static final int CANCELLED = -2;

		private static final int PENDING = 1;

		private static final int UNSET = -1;

		public static final ProtocolStatus INSTANCE = new ProtocolStatus();

		public final int getSuccess() {
			return SUCCESS;
		}

		public final int getRequestFailed() {
			return REQUEST_FAILED;
		}

		public final int getInvalidParams() {
			return INVALID_PARAMS;
		}

		public final int getRequestTimeout() {
			return REQUEST_TIMEOUT;
		}

		public final int getUserStateLost() {
			return USER_STATE_LOST;
		}

		public final int getUnknownStatus() {
			return UNKNOWN_STATUS;
		}

		public final int getReserved() {
			return RESERVED;
		}

		public final int getNetworkDisconnected() {
			return NETWORK_DISCONNECTED;
		}

		public final int getLocalRequestTimeout() {
			return LOCAL_REQUEST_TIMEOUT;
		}

		public final int getLocalInvalidParams() {
			return LOCAL_INVALID_PARAMS;
		}

		public final int getJsonParseError() {
			return JSON_PARSE_ERROR;
		}

		public final int getEmptyResponse() {
			return EMPTY_RESPONSE;
		}

		public final int getSocketDisconnected() {
			return SOCKET_DISCONNECTED;
		}

		public final int getIoError() {
			return IO_ERROR;
		}

		public final int getFileEmpty() {
			return FILE_EMPTY;
		}

		public final int getSocketConnectFailed() {
			return SOCKET_CONNECT_FAILED;
		}

		static {
			// Assigns the same numbers as the field initializers, which run first in textual
			// order, so a changed code must be edited in both places to take effect.
			REQUEST_FAILED = 1;
			INVALID_PARAMS = 2;
			REQUEST_TIMEOUT = 3;
			USER_STATE_LOST = 4;
			UNKNOWN_STATUS = 8;
			RESERVED = 9;
			NETWORK_DISCONNECTED = 2001;
			LOCAL_REQUEST_TIMEOUT = 2002;
			LOCAL_INVALID_PARAMS = 2003;
			JSON_PARSE_ERROR = 2004;
			EMPTY_RESPONSE = 2005;
			SOCKET_DISCONNECTED = 2006;
			IO_ERROR = 2101;
			FILE_EMPTY = 2102;
			SOCKET_CONNECT_FAILED = 2901;
		}
	}

	/**
	 * Returns the static setting through INSTANCE; retryCount starts at 8.
	 */
	public final int getRetryCount() {
		return retryCount;
	}

	public final String getTokenKey() {
		return tokenKey;
	}

	public final String getPlatform() {
		return platform;
	}

	public final String getEndpoint() {
		return endpoint;
	}

	public static final class ErrorMessages {

		private ErrorMessages() {
		}

		/**
		 * Keys are ProtocolStatus codes and values are message texts, filled once in the static
		 * block below.
		 */
		private static final SparseArray<String> messages = new SparseArray();

		public static final ErrorMessages INSTANCE = new ErrorMessages();

		@NotNull
		public final String getMessage(int status) {
			// Codes never put here get the fallback text: getMessage(0), the SUCCESS code, returns
			// it, while getMessage(2004) returns the JSON parse error text.
			String message = messages.get(status, "未定义的错误");
			// This check cannot fail, because get with a default returns that default for a
			// missing key and every stored text is non-null.
			Intrinsics.checkExpressionValueIsNotNull(message, "sparseArray.get(status, \"未定义的错误\")");
			return message;
		}

		static {
			// Calling ProtocolStatus here triggers its class initialization, so its codes are set
			// before they are used as keys.
			messages.put(ProtocolStatus.INSTANCE.getRequestFailed(), "请求失败！");
			messages.put(ProtocolStatus.INSTANCE.getInvalidParams(), "入参错误！");
			messages.put(ProtocolStatus.INSTANCE.getRequestTimeout(), "请求超时！");
			messages.put(ProtocolStatus.INSTANCE.getUserStateLost(), "用户状态丢失！");
			messages.put(ProtocolStatus.INSTANCE.getNetworkDisconnected(), "网络断开！");
			messages.put(ProtocolStatus.INSTANCE.getLocalRequestTimeout(), "本地请求超时！");
			messages.put(ProtocolStatus.INSTANCE.getLocalInvalidParams(), "本地入参错误！");
			messages.put(ProtocolStatus.INSTANCE.getJsonParseError(), "JSON解析错误！");
			messages.put(ProtocolStatus.INSTANCE.getEmptyResponse(), "返回数据为空！");
			messages.put(ProtocolStatus.INSTANCE.getIoError(), "读写IO异常！");
			messages.put(ProtocolStatus.INSTANCE.getSocketConnectFailed(), "Socket连接失败！");
			messages.put(ProtocolStatus.INSTANCE.getSocketDisconnected(), "Socket连接被断开!");
			messages.put(ProtocolStatus.INSTANCE.getFileEmpty(), "文件上传时，文件为空!");
		}
	}
}
