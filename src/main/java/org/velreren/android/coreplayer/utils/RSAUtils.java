/*
 * Checks that an md5.cfg file is unaltered by verifying its SHA1withRSA signature against the
 * embedded public key. ismd5cfgFileUnmodified reads both files into memory with inputToOutput and
 * passes them to verify. verify decodes the Base64 key with decryptBASE64, builds an X.509 RSA
 * public key and checks the signature bytes. Failures end in false or null instead of an
 * exception, and sign is the private-key counterpart that produces a Base64 signature.
 */
package org.velreren.android.coreplayer.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class RSAUtils {
	private static final String TAG = "RSAUtils";

	/**
	 * Base64 text of an X.509-encoded RSA public key; verify decodes it on each call.
	 */
	public static final String SPUBLICKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDyIleNBqpqoGCSfsl6XgoGhDUfvowQFZWgMnQuZzBQS+1WwRvAKGZrqGP+n8fVKyQBU0OSvbUN2aQrZVzohmkbx2nY0pIWiBKKhRxRsv9hpUp/w3ItQ3Ve7cU07qrdvWaBkdCtujQm2U4zHPU7V0M2mWPeXxs+WK4orD6SZGxodwIDAQAB";

	/**
	 * Base64.DEFAULT wraps the output with newline characters.
	 */
	private static String encryptBASE64(byte[] key) {
		return Base64.encodeToString(key, Base64.DEFAULT);
	}

	/**
	 * Returns null instead of throwing on malformed Base64, and NoSuchFieldError is caught as
	 * well; every caller treats null as failure.
	 */
	private static byte[] decryptBASE64(String key) {
		byte[] result = null;
		try {
			result = Base64.decode(key, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			ExceptionUtils.printStackTrace(e);
		} catch (NoSuchFieldError e) {
			ExceptionUtils.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Reads the whole file in 1024-byte chunks. It returns null for an empty path or on any read
	 * error, but an existing empty file gives a zero-length array.
	 */
	private static byte[] inputToOutput(final String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		byte[] content = null;
		FileInputStream inputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		try {
			inputStream = new FileInputStream(path);
			int length = -1;
			byte[] buffer = new byte[1024];
			while ((length = inputStream.read(buffer)) > 0) {
				byteArrayOutputStream.write(buffer, 0, length);
			}
			byteArrayOutputStream.flush();
			content = byteArrayOutputStream.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				byteArrayOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * @param md5cfgPath path of the md5.cfg file
	 * @param signPath path of its signature file
	 * @return true mean is not modifed, false mean is modified.
	 */
	public static boolean ismd5cfgFileUnmodified(final String md5cfgPath,
			final String signPath) {
		// The signature file is used as raw bytes, not Base64 text, because it goes straight to
		// verify.
		byte[] content = inputToOutput(md5cfgPath);
		byte[] sign = inputToOutput(signPath);
		// 如果objectcontent或者sign为null，那么就直接返回false,否则就判断
		if (content == null || sign == null) {
			DebugLog.d(TAG, " md5cfg == null or sign == null");
			return false;
		}

		boolean isequal = verify(content, SPUBLICKEY, sign);
		DebugLog.d(TAG, "md5.cfg unmodified = ", isequal);
		return isequal;
	}

	/**
	 * Signs data with a Base64 PKCS#8 RSA private key using SHA1withRSA and returns the signature
	 * as Base64. It returns null when the key is empty, data is null, the key fails to decode or
	 * any crypto step throws.
	 */
	private static String sign(byte[] data, String privateKey) {
		if (TextUtils.isEmpty(privateKey)) {
			DebugLog.d(TAG, "the privateKey == null or privateKey is empty");
			return null;
		}
		if (data == null) {
			DebugLog.d(TAG, "data == null");
			return null;
		}
		String sign = null;
		byte[] keyBytes = decryptBASE64(privateKey);
		if (keyBytes == null) {
			return sign;
		}
		PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(
				keyBytes);
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyFactory
					.generatePrivate(pkcs8EncodedKeySpec);
			Signature signature;
			signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(data);
			sign = encryptBASE64(signature.sign());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * True only if sign is a valid SHA1withRSA signature over exactly these data bytes under the
	 * given Base64 X.509 public key. Any null input, decode failure or crypto exception gives
	 * false.
	 */
	private static boolean verify(byte[] data, String publicKey, byte[] sign) {
		if (data == null) {
			DebugLog.d(TAG, " data == null");
			return false;
		}
		if (TextUtils.isEmpty(publicKey)) {
			DebugLog.d(TAG, " the publickey is empty or == null");
			return false;
		}
		if (sign == null) {
			DebugLog.d(TAG, " sign == null");
			return false;
		}
		boolean result = false;
		byte[] keyBytes = decryptBASE64(publicKey);
		if (keyBytes == null) {
			return false;
		}
		X509EncodedKeySpec x509ksp = new X509EncodedKeySpec(keyBytes);
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubKey = keyFactory.generatePublic(x509ksp);
			Signature signature;
			signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			signature.update(data);
			result = signature.verify(sign);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		return result;
	}

}
