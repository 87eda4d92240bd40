package com.raldevik.util.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of short texts such as the password line of a connection file. An
 * encrypted text is "{AES}" followed by the Base64 of a random 12-byte IV and the AES/GCM cipher
 * text. The key is derived from a fixed phrase, so this only keeps a password from being read at
 * a glance; whoever has this code can decrypt. Protect the files themselves.
 */
public final class EncryptionEngine
{
	private static final String MARK = "{AES}";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final String KEY_PHRASE = "com.raldevik.util.security.EncryptionEngine";

	private static final SecureRandom random = new SecureRandom();

	private EncryptionEngine()
	{
	}

	private static SecretKeySpec key() throws GeneralSecurityException
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	/**
	 * @param text the text to encrypt; null gives null
	 * @return "{AES}" and the Base64 cipher text
	 */
	public static String encrypt(String text)
	{
		if (text == null)
		{
			return null;
		}
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
			byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] all = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(sealed, 0, all, iv.length, sealed.length);
			return MARK + Base64.getEncoder().encodeToString(all);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("Cannot encrypt: " + e.getMessage(), e);
		}
	}

	/**
	 * @param text a text encrypt wrote
	 * @return the original text
	 * @throws IllegalArgumentException if text is not such a text, or was altered
	 */
	public static String decrypt(String text)
	{
		if (!isEncrypted(text))
		{
			throw new IllegalArgumentException("Not an encrypted text");
		}
		try
		{
			byte[] all = Base64.getDecoder().decode(text.substring(MARK.length()));
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, all, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException("Cannot decrypt: " + e.getMessage(), e);
		}
	}

	/**
	 * @param text any text, or null
	 * @return whether text has the form encrypt writes
	 */
	public static boolean isEncrypted(String text)
	{
		if (text == null || !text.startsWith(MARK))
		{
			return false;
		}
		try
		{
			return Base64.getDecoder().decode(text.substring(MARK.length())).length > IV_LENGTH;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}
}
