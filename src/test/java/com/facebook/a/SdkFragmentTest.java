package com.facebook.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.facebook.d;
import com.facebook.e;

import java.util.Arrays;

import org.junit.Test;

public class SdkFragmentTest {

	@Test
	public void initialisationGuardThrowsUntilTheSdkIsInitialised() {
		try {
			c.a();
			fail("c.a() passed before the SDK was initialised");
		} catch (e expected) {
			assertEquals("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.",
					expected.getMessage());
		}
		d.sdkInitialize();
		c.a();
	}

	@Test
	public void constantCollectionsHoldTheirValuesAndRefuseChanges() {
		assertEquals(Arrays.asList("service_disabled", "AndroidAuthKillSwitchException"), Arrays.asList(a_2.a.toArray()));
		assertTrue(a_2.b_3.contains("access_denied") && a_2.b_3.contains("OAuthAccessDeniedException"));
		try {
			a_2.b_3.add("other");
			fail("a constant collection took a new value");
		} catch (UnsupportedOperationException expected) {
		}
		assertEquals("v2.3", a_2.a());
	}
}
