/*
 * Checks that the manifest lists BootReceiver first for the boot broadcast, then delivers that
 * broadcast.
 */
package com.solbelor.shooting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootCompletedReachesTheReceiverWhichStartsAirpush() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(BootReceiver.class,
				shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(boot).get(0).getClass());
		RuntimeEnvironment.getApplication().sendBroadcast(boot);
		// Idling the main looper delivers the broadcast; with no assertion after it, the test
		// fails only if the receiver throws.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
