package com.raldevik.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.raldevik.util.security.EncryptionEngine;

public class UtilTest
{
	/**
	 * connect <file> decrypts only what save marked as encrypted; a password written by hand is
	 * used as it stands.
	 */
	@Test
	public void savedPasswordsAreMarkedAndPlainOnesAreNot()
	{
		String enc = EncryptionEngine.encrypt("s3cret pw");
		assertTrue(EncryptionEngine.isEncrypted(enc));
		assertEquals("s3cret pw", EncryptionEngine.decrypt(enc));
		assertFalse(EncryptionEngine.isEncrypted("s3cret pw"));
	}
}
