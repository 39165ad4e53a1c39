package com.priroza.util;

import com.priroza.common.cache.CodeHelper;
import com.priroza.util.spring.PropertiesPlaceHolder;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for values stored in the database as Base64. The key is the setting
 * aes.key of the application's properties file.
 */
public class AESEncryptUtil {

	public static final String KEY_SETTING = "aes.key";

	public static String decrypt(String encrypted) {
		try {
			String key = CodeHelper.getAppContext().getBean(PropertiesPlaceHolder.class).mergeProperties()
					.getProperty(KEY_SETTING);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException("can't decrypt with the setting " + KEY_SETTING, e);
		}
	}
}
