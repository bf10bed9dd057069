/*
 * Scheduler that reuses thread workers. Each created worker borrows an idle thread worker or makes
 * a new one, and on unsubscribe parks it with an expiry; an evictor shuts down workers idle past
 * 60 seconds. start installs a pool only over NONE_POOL, and shutdown swaps NONE_POOL back and
 * shuts the old pool.
 */
package scheduler;

import rx.internal.schedulers.SchedulerLifecycle;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.NewThreadWorker;
import rx.internal.schedulers.ScheduledAction;
import rx.internal.util.RxThreadFactory;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class CachedWorkerScheduler extends Scheduler implements SchedulerLifecycle {
	public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

	public static final ThreadWorker SHUTDOWN_WORKER;

	static {
		// Already unsubscribed; borrowWorker hands it out once a pool is shut.
		SHUTDOWN_WORKER = new ThreadWorker(RxThreadFactory.NONE);
		SHUTDOWN_WORKER.unsubscribe();
	}

	public static final ThreadPool NONE_POOL;

	static {
		// Having no factory or unit, it has no evictor. Because it is shut at once, createWorker
		// after shutdown yields SHUTDOWN_WORKER.
		NONE_POOL = new ThreadPool(null, 0L, null);
		NONE_POOL.shutdownPool();
	}
	public final AtomicReference<ThreadPool> pool;
	public final ThreadFactory threadFactory;
	public CachedWorkerScheduler(ThreadFactory threadFactory) {
		this.threadFactory = threadFactory;
		this.pool = new AtomicReference<>(NONE_POOL);
		start();
	}

	@Override
	public Worker createWorker() {

		return new PooledWorker(pool.get());
	}

	public void start() {
		ThreadPool update = new ThreadPool(threadFactory, 60L, KEEP_ALIVE_UNIT);
		// If a pool is already live, the new one is shut, which stops its evictor thread.
		if (!pool.compareAndSet(NONE_POOL, update)) {
			update.shutdownPool();
		}
	}

	@Override
	public void shutdown() {
		// Retries when another thread swaps the pool first, and returns at once if the pool is
		// already NONE_POOL.
		for (; ; ) {
			ThreadPool cur = pool.get();
			if (cur == NONE_POOL) {
				return;
			}
			if (pool.compareAndSet(cur, NONE_POOL)) {
				cur.shutdownPool();
				return;
			}
		}
	}

	public static final class ThreadWorker extends NewThreadWorker {
		public long expirationTime;

		public ThreadWorker(ThreadFactory threadFactory) {
			super(threadFactory);
			this.expirationTime = 0L;
		}

		public long getExpirationTime() {
			return expirationTime;
		}

		public void setExpirationTime(long expirationTimestamp) {
			this.expirationTime = expirationTimestamp;
		}
	}

	public static final class ThreadPool {
		public ThreadPool(final ThreadFactory threadFactory, long keepAliveTime,
				TimeUnit unit) {
			this.threadFactory = threadFactory;
			this.keepAliveNanos = unit != null ? unit.toNanos(keepAliveTime) : 0L;
			this.expiringWorkers = new ConcurrentLinkedQueue<>();
			this.allWorkers = new CompositeSubscription();

			ScheduledExecutorService evictor = null;
			Future<?> task = null;

			if (unit != null) {
				evictor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = threadFactory.newThread(r);
						thread.setName(thread.getName() + " (Evictor)");
						return thread;
					}
				});
				NewThreadWorker.tryEnableCancelPolicy(evictor);

				// Runs evictExpired every keep-alive period, first after one period: 60 seconds,
				// as set in start.
				task = evictor.scheduleWithFixedDelay(
						new Runnable() {
							@Override
							public void run() {
								evictExpired();
							}
						}, this.keepAliveNanos, this.keepAliveNanos, TimeUnit.NANOSECONDS
				);
			}
			this.evictor = evictor;
			this.evictorTask = task;
		}

		public final ThreadFactory threadFactory;

		public final long keepAliveNanos;

		/**
		 * Idle workers in release order. Each gets now plus the same keep-alive, so expiry times
		 * rise along the queue.
		 */
		public final ConcurrentLinkedQueue<ThreadWorker> expiringWorkers;

		/**
		 * Every worker this pool made. Removing one unsubscribes it, and unsubscribing the whole
		 * set stops them all.
		 */
		public final CompositeSubscription allWorkers;

		public final ScheduledExecutorService evictor;
		public final Future<?> evictorTask;
		public void evictExpired() {
			if (!expiringWorkers.isEmpty()) {
				long currentTimestamp = now();

				for (ThreadWorker threadWorker : expiringWorkers) {
					if (threadWorker.getExpirationTime() <= currentTimestamp) {
						// remove fails if borrowWorker took the worker meanwhile, so a worker just
						// handed out is not shut down.
						if (expiringWorkers.remove(threadWorker)) {
							allWorkers.remove(threadWorker);
						}
					} else {

						// Later entries expire later, so the scan stops at the first worker that
						// has not expired.
						break;
					}
				}
			}
		}

		public ThreadWorker borrowWorker() {
			if (allWorkers.isUnsubscribed()) {
				return SHUTDOWN_WORKER;
			}
			while (!expiringWorkers.isEmpty()) {
				// poll can return null if another thread took the last worker after the isEmpty
				// check; the loop then checks again.
				ThreadWorker threadWorker = expiringWorkers.poll();
				if (threadWorker != null) {
					return threadWorker;
				}
			}

			ThreadWorker w = new ThreadWorker(threadFactory);
			allWorkers.add(w);
			return w;
		}

		public long now() {
			return System.nanoTime();
		}

		public void releaseWorker(ThreadWorker threadWorker) {
			// The expiry is in nanoTime units; with a 60-second keep-alive it is now plus
			// 60,000,000,000.
			threadWorker.setExpirationTime(now() + keepAliveNanos);
			expiringWorkers.offer(threadWorker);
		}

		public void shutdownPool() {
			try {
				if (evictorTask != null) {
					evictorTask.cancel(true);
				}
				if (evictor != null) {
					evictor.shutdownNow();
				}
			} finally {
				// Runs even if cancelling the evictor throws.
				allWorkers.unsubscribe();
			}
		}
	}

	public static final class PooledWorker extends Worker {

		public final CompositeSubscription subscriptions;

		public final ThreadWorker worker;

		public final ThreadPool pool;

		public final AtomicBoolean released;

		public PooledWorker(ThreadPool pool) {
			this.subscriptions = new CompositeSubscription();
			this.pool = pool;
			this.released = new AtomicBoolean();
			this.worker = pool.borrowWorker();
		}

		@Override
		public Subscription schedule(Action0 action) {
			return schedule(action, 0, null);
		}

		@Override
		public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {

			if (subscriptions.isUnsubscribed()) {

				return Subscriptions.unsubscribed();
			}

			ScheduledAction s = worker.scheduleActual(new Action0() {
				@Override
				public void call() {
					if (isUnsubscribed()) {
						return;
					}

					action.call();
				}
			}, delayTime, unit);

			// Tracked so that unsubscribe cancels pending actions; addParent ties the action back
			// to this set.
			subscriptions.add(s);
			s.addParent(subscriptions);

			return s;
		}

		@Override
		public boolean isUnsubscribed() {

			return subscriptions.isUnsubscribed();
		}

		@Override
		public void unsubscribe() {


			// The flag returns the thread worker to the pool only once, however often unsubscribe
			// is called. The worker is parked for reuse, not stopped.
			if (released.compareAndSet(false, true)) {
				pool.releaseWorker(worker);
			}

			subscriptions.unsubscribe();
		}

	}
}
