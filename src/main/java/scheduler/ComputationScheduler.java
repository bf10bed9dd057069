/*
 * Scheduler over a fixed array of thread workers made at start and handed out in turn. Each
 * created worker wraps the next one and tracks its own actions, so unsubscribing it cancels those
 * actions without stopping the shared worker. start installs a pool only over NONE_POOL, and
 * shutdown swaps NONE_POOL back.
 */
package scheduler;

import rx.internal.schedulers.SchedulerLifecycle;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.NewThreadWorker;
import rx.internal.util.RxThreadFactory;
import rx.internal.util.SubscriptionList;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class ComputationScheduler extends Scheduler
		implements SchedulerLifecycle {
	/**
	 * Number of workers: the 'rx.scheduler.max-computation-threads' property when it lies
	 * between 1 and the processor count, otherwise the processor count.
	 */
	public final static int MAX_THREADS;

	static {
		// Example with 4 processors: a property of 2 gives 2, while unset (0), negative or 6 gives
		// 4.
		int maxThreads = Integer.getInteger("rx.scheduler.max-computation-threads", 0);
		int ncpu = Runtime.getRuntime().availableProcessors();
		if (((maxThreads <= 0) || (maxThreads > ncpu))) {
			maxThreads = ncpu;
		}
		MAX_THREADS = maxThreads;
	}

	public static final ComputationThreadWorker SHARED_WORKER;

	static {
		// Already unsubscribed; nextWorker returns it for a pool of size 0.
		SHARED_WORKER = new ComputationThreadWorker(RxThreadFactory.NONE);
		SHARED_WORKER.unsubscribe();
	}

	public static final ComputationPool NONE_POOL;

	static {
		// Its size is 0, so after shutdown createWorker gets an EventLoopWorker over
		// SHARED_WORKER.
		NONE_POOL = new ComputationPool(null, 0);
	}
	public final ThreadFactory threadFactory;
	public final AtomicReference<ComputationPool> pool;

	/**
	 * Creates the scheduler and starts its worker pool with the given factory.
	 *
	 * @param threadFactory
	 *          thread factory
	 */
	public ComputationScheduler(ThreadFactory threadFactory) {
		this.threadFactory = threadFactory;
		this.pool = new AtomicReference<>(NONE_POOL);
		start();
	}

	/**
	 * Worker that runs its actions on one pooled thread worker.
	 */
	public static class EventLoopWorker extends Worker {
		public final SubscriptionList both;
		public final SubscriptionList subscriptions;
		public final CompositeSubscription timed;
		public final ComputationThreadWorker executor;

		public EventLoopWorker(ComputationThreadWorker executor) {
			this.subscriptions = new SubscriptionList();
			this.timed = new CompositeSubscription();
			// Groups both lists so that unsubscribe and isUnsubscribed cover immediate and delayed
			// actions together.
			this.both = new SubscriptionList(subscriptions, timed);
			this.executor = executor;
		}

		@Override
		public void unsubscribe() {
			both.unsubscribe();
		}

		@Override
		public boolean isUnsubscribed() {
			return both.isUnsubscribed();
		}

		@Override
		public Subscription schedule(final Action0 action, long delayTime,
				TimeUnit unit) {
			if (isUnsubscribed()) {

				return Subscriptions.unsubscribed();
			}

			return executor.scheduleActual(new Action0() {
				@Override
				public void call() {
					// Skips the action if this worker was unsubscribed before it ran. Delayed
					// actions are tracked in timed.
					if (isUnsubscribed()) {
						return;
					}
					action.call();
				}

			}, delayTime, unit, timed);
		}

		@Override
		public Subscription schedule(final Action0 action) {
			if (isUnsubscribed()) {

				return Subscriptions.unsubscribed();
			}

			// Immediate actions are tracked in subscriptions instead.
			return executor.scheduleActual(new Action0() {
				@Override
				public void call() {
					if (isUnsubscribed()) {
						return;
					}

					action.call();
				}
			}, 0, null, subscriptions);
		}
	}

	public static final class ComputationThreadWorker extends NewThreadWorker {

		public ComputationThreadWorker(ThreadFactory threadFactory) {
			super(threadFactory);
		}
	}

	public static final class ComputationPool {
		public final int poolSize;
		public final ComputationThreadWorker[] workers;
		public long roundRobin;

		public ComputationPool(ThreadFactory threadFactory, int poolSize) {
			this.poolSize = poolSize;
			this.workers = new ComputationThreadWorker[poolSize];
			for (int i = 0; i < poolSize; i++) {
				this.workers[i] = new ComputationThreadWorker(threadFactory);
			}
		}

		public ComputationThreadWorker nextWorker() {
			final int c = poolSize;
			if (c == 0) {
				return SHARED_WORKER;
			}
			// Example with 4 workers: successive calls return indices 0, 1, 2, 3, 0.
			return workers[(int) (roundRobin++ % c)];
		}

		public void shutdownPool() {
			for (ComputationThreadWorker w : workers) {
				w.unsubscribe();
			}
		}
	}

	@Override
	public Worker createWorker() {
		return new EventLoopWorker(pool.get().nextWorker());
	}

	/**
	 * Schedules the action straight on the next pooled worker.
	 */
	public Subscription scheduleDirect(final Action0 action) {

		// Bypasses EventLoopWorker, so unsubscribing a worker does not cancel this action.
		return pool.get().nextWorker().scheduleActual(action, -1, TimeUnit.NANOSECONDS);
	}

	public void start() {
		ComputationPool update = new ComputationPool(threadFactory, MAX_THREADS);
		// A second start leaves the first pool in place and unsubscribes the new pool's workers.
		if (!pool.compareAndSet(NONE_POOL, update)) {
			update.shutdownPool();
		}
	}

	@Override
	public void shutdown() {
		for (;;) {
			// Retries if another thread swapped the pool first.
			ComputationPool cur = pool.get();
			if (cur == NONE_POOL) {
				return;
			}
			if (pool.compareAndSet(cur, NONE_POOL)) {
				cur.shutdownPool();
				return;
			}
		}
	}
}
