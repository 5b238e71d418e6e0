/*
 * Lazily creates one process-wide cached pool, which reuses idle threads and adds new ones without
 * a limit; getThreadPool is synchronized, so concurrent first calls still create only one.
 */
package cn.mividor.extension.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private static ThreadPool threadPool;
	private ExecutorService service = Executors.newCachedThreadPool();

	private ThreadPool() {
	}

	public static synchronized ThreadPool getThreadPool() {
		if (threadPool == null) {
			threadPool = new ThreadPool();
		}
		return threadPool;
	}

	public void execute(Runnable runnable) {
		service.execute(runnable);
	}
}
