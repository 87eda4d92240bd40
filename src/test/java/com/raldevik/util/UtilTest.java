package com.raldevik.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.raldevik.util.security.EncryptionEngine;

public class UtilTest
{
	@Test
	public void encryptionRoundTripAndMark()
	{
		String enc = EncryptionEngine.encrypt("s3cret pw");
		assertTrue(EncryptionEngine.isEncrypted(enc));
		assertNotEquals(enc, EncryptionEngine.encrypt("s3cret pw"));
		assertEquals("s3cret pw", EncryptionEngine.decrypt(enc));
		assertFalse(EncryptionEngine.isEncrypted("s3cret pw"));
		assertFalse(EncryptionEngine.isEncrypted(null));
		String altered = enc.substring(0, enc.length() - 3) + (enc.endsWith("AAA") ? "BBB" : "AAA");
		assertThrows(IllegalArgumentException.class, () -> EncryptionEngine.decrypt(altered));
	}

	@Test
	public void uuidStringRoundTrip()
	{
		String s = "uuid:00001111-1111-0000-1111-000011110000";
		assertEquals(s, new UUID(s).toString());
		assertEquals(new UUID(s), new UUID(s.substring(5)));
		UUID random = new UUID();
		assertEquals(random, new UUID(random.toString()));
		assertTrue(random.toSimpleString().matches("[0-9a-f]{32}"));
		assertThrows(IllegalArgumentException.class, () -> new UUID("uuid:not-a-uuid"));
	}

	@Test
	public void schedulerCallsWithItsArgumentUntilCancelled() throws Exception
	{
		CallbackScheduler scheduler = new CallbackScheduler("test-scheduler");
		try
		{
			AtomicInteger calls = new AtomicInteger();
			CountDownLatch three = new CountDownLatch(3);
			Object arg = new Object();
			CallbackScheduler.Interval interval = scheduler.schedule(a ->
			{
				if (a == arg)
				{
					calls.incrementAndGet();
					three.countDown();
				}
				throw new IllegalStateException("a failing callback stays scheduled");
			}, arg, 10);
			assertTrue(three.await(5, TimeUnit.SECONDS));
			interval.cancel();
			Thread.sleep(50);
			int after = calls.get();
			Thread.sleep(100);
			assertEquals(after, calls.get());
		}
		finally
		{
			scheduler.cancel();
		}
	}
}
