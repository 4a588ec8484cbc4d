/*
 * Numeric type codes that identify each kind of pushed message; every message class here reports
 * one of them from getType, which returns int, so the boxed Integer constants are unboxed there.
 * Codes 1001 to 1017 are Integer objects, each labelled with its meaning, while ENT_TASK is a
 * primitive int in a separate 2000 range.
 */
package com.brilevik.domain.msg;

/**
 * 消息类型
 */
public class MessageTypes {

	// 保持连接
	public static final Integer KEEP_LIVE = 1001;
	// 语音通话
	public static final Integer CALL = 1002;
	// 定位信息
	public static final Integer LOCATION = 1003;
	// 组队匹配请求
	public static final Integer TEAM_JOIN = 1004;
	// 取消队伍匹配请求
	public static final Integer TEAM_CANCEL = 1005;
	// 匹配队伍成员确认消息
	public static final Integer TEAM_CONFIRMED = 1006;
	// 退出当前组队匹配
	public static final Integer TEAM_EXIT = 1007;
	// 组队达成后的目的地
	public static final Integer TEAM_DESTINATION = 1008;
	// 个人目的地
	public static final Integer DESTINATION = 1009;
	// 远程拍照
	public static final Integer TAKING_PICTURE = 1010;
	// 断开连接
	public static final Integer DISCONNECT = 1011;
	// 队员位置
	public static final Integer TEAM_LOCATION = 1012;
	//ping pong
	public static final Integer PING = 1013;
	//邀请后确认akey,客户端收到后，自动建立连接
	public static final Integer MATCH_OKAY = 1014;
	
	//远程拍照反馈
	public static final Integer PICTURE_FEEDBACK = 1015;
	//队伍邀请
	public static final Integer TEAM_INVITE = 1016;
	//蓝牙管家指令
	public static final Integer POWER_MANAGER = 1017;
	/**
	 * Unlike the codes above, this one is a primitive int outside the 1001–1017 run, and no
	 * message class shown here returns it.
	 */
	public static final int ENT_TASK = 2001;
}
