/*
 * Produces and checks DSA signatures over a parameter map. toQueryString joins the entries as
 * key=value pairs with '&', and that text is encoded as GBK bytes. Keys arrive as Base64 text and
 * are decoded into PKCS#8 private or X.509 public keys. sign returns the signature as Base64 text,
 * which verify decodes before checking.
 */
package com.velreren.qytraffic.sign;

import com.velreren.qytraffic.codec.Base64Util;

import java.io.UnsupportedEncodingException;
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
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SignUtil
{

	public static String sign(String privateKeyStr, Map<String, Object> params) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException
	{
		// A null or empty map makes source null, so getBytes then throws NullPointerException.
		String source = toQueryString(params);
		byte[] data = source.getBytes("GBK");
		Signature sig = Signature.getInstance("DSA");
		PrivateKey privateKey = parsePrivateKey(privateKeyStr);
		sig.initSign(privateKey);
		sig.update(data);
		byte[] outbuf = sig.sign();
		// The signature bytes are binary, so they are Base64-encoded and turned into a String with
		// the platform default charset.
		byte[] encrypted = Base64Util.encode(outbuf);
		String result = new String(encrypted);
		System.out.println("the sign content is: " + result);
		return result;
	}

	private static PublicKey parsePublicKey(String pubKey) throws NoSuchAlgorithmException, UnsupportedEncodingException,
			InvalidKeySpecException
	{
		KeyFactory factory = KeyFactory.getInstance("DSA");
		PublicKey publicKey;
		X509EncodedKeySpec pubPKCS8 = new X509EncodedKeySpec(Base64Util.decode(pubKey.getBytes("GBK")));
		publicKey = factory.generatePublic(pubPKCS8);
		return publicKey;
	}

	public static boolean verify(String sign, String publicKey, Map<String, Object> params) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			SignatureException, InvalidKeySpecException, InvalidKeyException
	{
		// The verifier must rebuild exactly the signed text, so both sides need maps that iterate
		// the same entries in the same order.
		String content = toQueryString(params);
		System.out.println(content);
		byte[] data = content.getBytes("GBK");
		System.out.println(data);
		byte[] encodedKey = sign.getBytes("GBK");
		// The sign argument is expected to be the Base64 text that sign returned, decoded back
		// into raw signature bytes here.
		byte[] decoded = Base64Util.decode(encodedKey);
		Signature sig = Signature.getInstance("DSA");
		sig.initVerify(parsePublicKey(publicKey));
		sig.update(data);
		boolean verifiedResult = sig.verify(decoded);
		System.out.println("verify result：" + verifiedResult);
		return verifiedResult;
	}

	private static PrivateKey parsePrivateKey(String privateKey) throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeySpecException
	{
		KeyFactory factory = KeyFactory.getInstance("DSA");
		PrivateKey prvKey;
		// The key text is Base64 of a PKCS#8-encoded private key; a key spec that does not parse
		// surfaces as InvalidKeySpecException.
		PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey.getBytes("GBK")));
		prvKey = factory.generatePrivate(priPKCS8);
		return prvKey;
	}

	public static String toQueryString(Map<String, Object> params)
	{
		if (params == null || params.isEmpty())
		{
			return null;
		}
		StringBuilder builder = new StringBuilder();
		Set<Entry<String, Object>> entries = params.entrySet();
		for (Entry<String, Object> entry : entries)
		{
			if (builder.length() > 0)
			{
				builder.append("&");
			}
			// Pairs follow the map's iteration order, a null value appears as the text "null", and
			// nothing is URL-encoded. For example, {a=1, b=x} gives "a=1&b=x".
			builder.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return builder.toString();
	}
}
