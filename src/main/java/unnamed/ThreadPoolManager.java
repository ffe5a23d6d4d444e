package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared pool for the app's own background jobs (downloads with progress, account calls).
 */
public class ThreadPoolManager {
    private static final int POOL_SIZE = 3;
    private static ThreadPoolManager instance;
    /**
     * Three threads. Further jobs wait in the executor's unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    /**
     * Synchronized so concurrent first calls create only one pool.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}
