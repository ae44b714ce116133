/*
 * Checks two parts of the SDK's internal package. First, Validate.sdkInitialized must throw a
 * FacebookException with a fixed message until FacebookSdk.sdkInitialize has run, and pass after
 * it. Second, ServerProtocol's error collections must hold their values and reject changes, and
 * the API version must read v2.3.
 */
package com.facebook.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Arrays;

import org.junit.Test;

public class SdkFragmentTest {

	@Test
	public void initialisationGuardThrowsUntilTheSdkIsInitialised() {
		try {
			Validate.sdkInitialized();
			fail("Validate.sdkInitialized() passed before the SDK was initialised");
		} catch (FacebookException expected) {
			assertEquals("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.",
					expected.getMessage());
		}
		FacebookSdk.sdkInitialize();
		Validate.sdkInitialized();
	}

	@Test
	public void constantCollectionsHoldTheirValuesAndRefuseChanges() {
		// The comparison goes through toArray, so the iteration order must match as well as the
		// contents.
		assertEquals(Arrays.asList("service_disabled", "AndroidAuthKillSwitchException"), Arrays.asList(ServerProtocol.errorsProxyAuthDisabled.toArray()));
		assertTrue(ServerProtocol.errorsUserCanceled.contains("access_denied") && ServerProtocol.errorsUserCanceled.contains("OAuthAccessDeniedException"));
		// Any change to a constant collection must throw UnsupportedOperationException.
		try {
			ServerProtocol.errorsUserCanceled.add("other");
			fail("a constant collection took a new value");
		} catch (UnsupportedOperationException expected) {
		}
		assertEquals("v2.3", ServerProtocol.getAPIVersion());
	}
}
