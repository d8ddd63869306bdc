/*
 * Provides a one-shot latch whose waits throw AwaitInterruptedException once cancelled is set, so
 * a waiter can tell cancellation apart from completion or timeout.
 */
package app.billing.iab;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class CancellableLatch extends CountDownLatch {
	public boolean cancelled = false;

	public CancellableLatch() {
		super(1);
	}

	@Override
	public final boolean await(long timeout, TimeUnit unit) throws InterruptedException {
		// The flag is checked only after the wait returns. Setting cancelled alone wakes no
		// waiter, so a countDown or a timeout must still end the wait.
		final boolean completed = super.await(timeout, unit);

		if (cancelled) {
			throw new AwaitInterruptedException();
		}

		return completed;
	}

	@Override
	public final void await() throws InterruptedException {
		super.await();

		if (cancelled) {
			throw new AwaitInterruptedException();
		}
	}
}
