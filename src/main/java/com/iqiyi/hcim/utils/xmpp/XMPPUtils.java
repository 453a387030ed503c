package com.iqiyi.hcim.utils.xmpp;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMPPUtils {

	/**
	 * jid = username@service/resource
	 */
	private static final Pattern JID_PATTERN = Pattern.compile("^(\\w+)@(muc\\.)?(\\w+)(/(.+))?$");

	/**
	 * 生成MessageId
	 * MessageId的规范：服务端ID(8位) + 时间戳(11位) + 移动端类型(1位)+ 发送消息手机端MD5(16位)
	 * 时间戳以ms计。
	 */
	@Deprecated
	public static String genMessageId(Context context, long id, String nickname) {
		//服务端UID(8位)
		String clientIdStr = EncoderUtils.toHexStr(id, 8);
		//时间戳(11位)
		long currentTimeMillis = System.currentTimeMillis();
		String currentTimeMillisStr = EncoderUtils.toHexStr(currentTimeMillis, 11);
		//移动端类型(1位)
		int clientTypeInt = HCTools.isTablet(context) ? 1 : 0;

		String clientTypeStr = String.valueOf(clientTypeInt);
		//发送消息手机端名称MD5(16位)
		String nicknameMD5 = EncoderUtils.encode16BitMD5(nickname);

		// The parts are joined in the order the Javadoc gives: the hex id, the hex current time,
		// "1" for a tablet or "0" otherwise, then the nickname's MD5.
		StringBuilder builder = new StringBuilder();
		builder
				.append(clientIdStr)
				.append(currentTimeMillisStr)
				.append(clientTypeStr)
				.append(nicknameMD5);
		return builder.toString();
	}

	@Deprecated
	public static String genMessageId(Context context, String id, String nickname) {
		// The string id is parsed to a long and then goes through the same concatenation.
		return genMessageId(context, NumUtils.parseLong(id), nickname);
	}

	public static String[] getGroupIdAndNicknameByFrom(String fromString) {
		String[] strings = new String[2];
		strings[0] = "";
		strings[1] = "";

		try {
			if (!TextUtils.isEmpty(fromString)) {
				String from = fromString;

				//取 @muc. 前， 可得到 groupId
				int groupIdEndIndex = from.indexOf("@muc.");
				// Without "@muc." indexOf returns -1 and substring throws; the catch then leaves
				// both entries as "".
				String groupId = from.substring(0, groupIdEndIndex) + "@muc.";

				//取最后一个 /后， 可得到 nickname
				String nickname = "";
				if (from.contains("/")) {
					int nicknameBeginIndex = from.lastIndexOf("/");
					nickname = from.substring(nicknameBeginIndex + 1, from.length());
				}

				strings[0] = groupId;
				strings[1] = nickname;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return strings;
	}

	/**
	 * 获取跟聊天唯一标识Jabber id
	 *
	 * @return username@service
	 */
	public static String getJabberID(long userId) {
		String jid = userId + "@" + HCSDK.INSTANCE.getConfig().getServiceName();
		return jid;
	}

	/**
	 * 解析用户id
	 *
	 * @return JID中的用户名部分，不匹配时原样返回
	 */
	public static String parseUserId(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return userId;
		}
		// With the anchored pattern, find() must match the whole string, so "12345@im/phone"
		// becomes "12345".
		Matcher matcher = JID_PATTERN.matcher(userId);
		if (matcher.find()) {
			userId = matcher.group(1);
		}
		return userId;
	}

}
