/*
 * Static encoding helpers: message encryption and decryption chosen by a version number, UTF-8 URL
 * encoding, hex and MD5 digests, and zero-padded hex formatting. encryptMessage and decryptMessage
 * map the version to a BaseMessage.EncryptType and pass the text to EncryptAES128Utils or
 * EncryptAES256Utils. The other methods stand alone, except that encode16BitMD5 builds on
 * encodeMD5, which builds on encodeMD5Byte.
 */
package com.iqiyi.hcim.utils.encode;

import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.utils.HCTools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncoderUtils {

    public static String encryptMessage(String plainStr, String key, int formQimVersion){
        // Empty or null plain text gives ""; the key is not checked here.
        if(TextUtils.isEmpty(plainStr)) return "";

        BaseMessage.EncryptType encryptType= BaseMessage.EncryptType.newInstance(formQimVersion);
        String  EncryptedStr=plainStr;

        switch(encryptType)
        {
            case NO_ENCRYPT:
                break;

            case AES128:
                EncryptedStr= EncryptAES128Utils.encrypt(plainStr, key);
                break;

            case AES256:
            // AES256 and QIM_ENCRYPT share the AES-256 path; its encrypt returns null when the
            // cipher throws, so this method can return null.
            case QIM_ENCRYPT:
                EncryptedStr= EncryptAES256Utils.encrypt(plainStr, key);
                break;

            default:
                break;
        }

        return EncryptedStr;
    }

    public static String decryptMessage(int formQimVersion, String EncryptedStr, String key){
        // Empty or null ciphertext, or an empty key, comes back as given, including null.
        if(TextUtils.isEmpty(EncryptedStr) || TextUtils.isEmpty(key)) return  EncryptedStr;

        BaseMessage.EncryptType encryptType= BaseMessage.EncryptType.newInstance(formQimVersion);
        String plainStr=EncryptedStr;

        switch(encryptType)
        {
            case NO_ENCRYPT:
                break;

            case AES128:
                plainStr=EncryptAES128Utils.decrypt(EncryptedStr, key);
                break;

            case AES256:
            case QIM_ENCRYPT:
                plainStr=EncryptAES256Utils.decrypt(EncryptedStr, key);
                break;

            // A version whose type has no branch here yields a masked notice asking the user to
            // update, in place of the ciphertext.
            default:
                plainStr = "***************\n" +
                        "(该消息使用了更强的加密规则，请更新您的热聊。)";

                break;

        }

        return plainStr;
    }

	public static String decodeURL(String url) {
		String result = url;
		try {
			result = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * url encode
	 */
	public static String encodeURL(String url) {
		String result = url;
		try {
			result = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String encodeString2Hex(String src) {
		byte b[] = src.getBytes();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Uses the platform default charset; masking with 0xFF turns a signed byte into 0-255,
			// so each byte gives two hex digits: -1 becomes "ff", and 10 becomes "a", padded to
			// "0a".
			String tmp = Integer.toHexString(0x00FF & b[i]);
			if (tmp.length() == 1) {
				buf.append("0" + tmp);
			} else {
				buf.append(tmp);
			}
		}
		return buf.toString();
	}

	public static byte[] encodeMD5Byte(byte[] content) {
		if (content == null) {
			return null;
		}
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(content);
			return messagedigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] encodeMD5Byte(String source) {
		if (source == null) {
			return null;
		}
		return encodeMD5Byte(source.getBytes());
	}

	public static String encodeMD5(String source) {
		byte[] result = encodeMD5Byte(source);
		// A null source gives "" rather than null.
		if (result == null) {
			return "";
		}
		return HCTools.toString(result);
	}

	// 截取16bit的MD5值
	public static String encode16BitMD5(String source) {
		String md5Str = encodeMD5(source);
		// substring(8,24) keeps the middle 16 characters and needs at least 24; for a null source
		// encodeMD5 returns "" and this throws StringIndexOutOfBoundsException.
		return md5Str.substring(8,24);
	}

	/**
	 * 十进制转十六进制補零
	 */
	public static String toHexStr(long v, int length) {
		// Negative values come out as 16-digit two's-complement hex, and longer results are not
		// cut; v=255 with length=4 gives "ff", padded to "00ff".
		String s = Long.toHexString(v);
		StringBuilder str = new StringBuilder(s);
		while (str.length() < length) {
			str.insert(0, '0');
		}

		return str.toString();
	}

}
