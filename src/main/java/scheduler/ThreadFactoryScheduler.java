package scheduler;

import rx.Scheduler;
import rx.internal.schedulers.NewThreadWorker;

import java.util.concurrent.ThreadFactory;

/**
 * Scheduler whose every worker runs on a new thread made by the given factory.
 */
public final class ThreadFactoryScheduler extends Scheduler {

	public final ThreadFactory threadFactory;

	public ThreadFactoryScheduler(ThreadFactory threadFactory) {
		this.threadFactory = threadFactory;
	}

	@Override
	public Worker createWorker() {
		// Every call creates a fresh NewThreadWorker. Nothing here pools workers or shuts them
		// down.
		return new NewThreadWorker(threadFactory);
	}
}
