/*
 * Keeps a shared array of single-thread scheduled executors created when the class loads. The
 * static instance hands them out in turn. After shutdown swaps in EMPTY, nextExecutor returns an
 * executor that is already shut.
 */
package scheduler;

import rx.internal.schedulers.SchedulerLifecycle;
import rx.internal.schedulers.NewThreadWorker;
import rx.internal.util.RxThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

public final class SchedulerPoolHolder implements SchedulerLifecycle {

	public static final RxThreadFactory THREAD_FACTORY;

	static {
		THREAD_FACTORY = new RxThreadFactory("RxScheduledExecutorPool-");
	}

	/**
	 * Index last handed out. Starting from 0, the first call returns index 1; with 4 executors the
	 * sequence is 1, 2, 3, 0, 1.
	 */
	public static int roundRobin;
	public static final ScheduledExecutorService[] EMPTY;
	static {
		EMPTY = new ScheduledExecutorService[0];
	}

	public static final ScheduledExecutorService SHUTDOWN;

	static {
		// Shut immediately, so any task submitted to it is rejected.
		SHUTDOWN = Executors.newScheduledThreadPool(0);
		SHUTDOWN.shutdown();
	}
	public static final SchedulerPoolHolder INSTANCE;

	static {
		// Must follow EMPTY's initializer, because the constructor stores EMPTY and start compares
		// against it; placed earlier, both would see null.
		INSTANCE = new SchedulerPoolHolder();
	}

	public static ScheduledExecutorService nextExecutor() {
		ScheduledExecutorService[] c = INSTANCE.executors.get();
		if (c == EMPTY) {
			return SHUTDOWN;
		}
		int idx = roundRobin + 1;
		if (idx >= c.length) {
			idx = 0;
		}
		roundRobin = idx;
		return c[idx];
	}

	public final AtomicReference<ScheduledExecutorService[]> executors;
	public SchedulerPoolHolder() {
		this.executors = new AtomicReference<>(EMPTY);
		start();
	}

	@Override
	public void shutdown() {
		for (;;) {
			ScheduledExecutorService[] a = executors.get();
			if (a == EMPTY) {
				break;
			}
			if (executors.compareAndSet(a, EMPTY)) {
				for (ScheduledExecutorService s : a) {
					// Deregisters each executor before shutting it down, matching the registration
					// in start.
					NewThreadWorker.deregisterExecutor(s);
					s.shutdownNow();
				}
				break;
			}
		}
	}

	public void start() {
		int cores = Runtime.getRuntime().availableProcessors();
		int pools;
		// All cores up to 4, half of them above 4, and at most 8: 4 cores give 4, 6 give 3, and 32
		// give 8.
		if (cores > 4) {
			pools = cores / 2;
		} else {
			pools = cores;
		}
		if (pools > 8) {
			pools = 8;
		}
		ScheduledExecutorService[] b = new ScheduledExecutorService[pools];
		for (int i = 0; i < pools; i++) {
			b[i] = Executors.newScheduledThreadPool(1, THREAD_FACTORY);
		}
		// If executors were already set, the new ones are stopped and the existing array is kept.
		if (!executors.compareAndSet(EMPTY, b)) {
			for (ScheduledExecutorService exec : b) {
				exec.shutdownNow();
			}
		} else {
			for (ScheduledExecutorService exec : b) {
				if (!NewThreadWorker.tryEnableCancelPolicy(exec)
						&& exec instanceof ScheduledThreadPoolExecutor) {
					NewThreadWorker.registerExecutor((ScheduledThreadPoolExecutor) exec);
				}
			}
		}
	}
}
