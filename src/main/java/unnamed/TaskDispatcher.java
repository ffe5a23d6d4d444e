/*
 * Process-wide scheduler for BaseTask work. Tasks either go straight to a fixed-size thread pool
 * through submit, wrapped in TaskRunnable, or wait in a TaskQueue. From that queue, dispatch moves
 * up to MAX_ACTIVE_TASKS entries onto the pool, and activeCount tracks them. When a dispatch or
 * queue step throws, resetExecutor stops the pool and replaces the singleton with a fresh
 * dispatcher on the same context and handler. BaseTask posts results by default on the handler
 * given at creation, which is the main looper's when getInstance creates the dispatcher.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.wellatro.child.HipuApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {
    private static final String TAG = TaskDispatcher.class.getSimpleName();
    /**
     * Caps only entries moved from the queue by dispatch; work given to submit is not counted.
     */
    static final int MAX_ACTIVE_TASKS = 4;
    Context context;
    Handler handler;
    /**
     * Changed only under this object's lock through incrementActive and decrementActive.
     */
    int activeCount = 0;
    List<DispatchEntry> pendingTasks = new ArrayList<>();
    TaskQueue taskQueue = null;

    /**
     * Volatile because resetExecutor replaces it without taking the class lock.
     */
    volatile static TaskDispatcher instance = null;

    /**
     * 限制Call Runnable的线程池队列大小为40，超过抛弃Runnable
     */
    private static final int BLOCKING_QUEUE_CAPACITY = 40;
    private BlockingQueue<Runnable> blockingQueue = null;
    private ThreadPoolExecutor executor = null;

    /**
     * Core and maximum pool sizes are both set to one of these, so the pool never grows past it
     * and extra work waits in the 40-slot queue.
     */
    private static final int MAXIMUM_POOL_SIZE_LOW_END = 3;
    private static final int MAXIMUM_POOL_SIZE_HIGH_END = 4;
    protected static final long KEEP_ALIVE_TIME = 1200L;

    private Runnable dispatchRunnable = new DispatchRunnable(this);
    private Runnable retryRunnable = new RetryRunnable(this);

    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Java monitors are reentrant, so calling init while already holding the class lock works.
     */
    public static TaskDispatcher getInstance() {
        synchronized (TaskDispatcher.class) {
            if (instance == null) {
                Context appcontext = HipuApplication.getInstance().getBaseContext();
                Handler handler = new Handler(HipuApplication.getInstance().getMainLooper());
                init(appcontext, handler);
            }
            return instance;
        }
    }

    /**
     * Only the first call creates the dispatcher; while an instance exists, later calls ignore
     * their arguments.
     */
    public static void init(Context applicationContext, Handler handler) {
        synchronized (TaskDispatcher.class) {
            if (instance == null) {
                instance = new TaskDispatcher(applicationContext, handler);
            }
        }
    }

    TaskDispatcher(Context applicationContext, Handler handler) {
        this.context = applicationContext;
        this.handler = handler;
        taskQueue = new TaskQueue();
        blockingQueue = new ArrayBlockingQueue<>(BLOCKING_QUEUE_CAPACITY);
        int poolSize = HipuApplication.getInstance().isHighEndDevice() ? MAXIMUM_POOL_SIZE_HIGH_END
                : MAXIMUM_POOL_SIZE_LOW_END;
        executor = new ThreadPoolExecutor(poolSize, poolSize, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
                blockingQueue);
        // Each new dispatcher, including each one made by resetExecutor, starts its own looper
        // thread for workerHandler.
        workerThread = new HandlerThread("TaskDispatcher_worker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Throws before incrementing once the limit is reached, so the count never exceeds
     * MAX_ACTIVE_TASKS.
     */
    private void incrementActive() throws DispatchException {
        synchronized(this) {
            if (activeCount >= MAX_ACTIVE_TASKS)
                throw new DispatchException(ErrorCode.TOO_MANY_ACTIVE_TASKS);
            activeCount++;
        }
    }

    /**
     * Throws instead of going below zero, and dispatch turns that into an executor reset.
     */
    private void decrementActive() throws DispatchException {
        synchronized(this) {
            if (activeCount <= 0)
                throw new DispatchException(ErrorCode.NO_ACTIVE_TASKS);
            activeCount--;
        }
    }

    /**
     * shutdownNow interrupts running workers and drops queued ones; the new instance has its own
     * pool and TaskQueue, so tasks held only by the old queue are no longer reached through
     * getInstance.
     */
    private void resetExecutor() {
        executor.shutdownNow();
        instance = new TaskDispatcher(context, handler);
    }

    /**
     * With decrementActive true, one active slot is released before the free slots are counted.
     */
    void dispatch(boolean decrementActive) {
        synchronized (this) {
            try {
                if (decrementActive)
                    decrementActive();
                int avail = availableSlots();
                // With no free slot, queued tasks stay in TaskQueue until a later dispatch call.
                if (avail == 0)
                    return;
                // pendingTasks is reused between calls and holds only this round's entries.
                pendingTasks.clear();

                // deplete taskQueue and fill pendingTasks
                taskQueue.fillDispatch(pendingTasks, avail);

                // Execute tasks in parallel
                for (int i = 0; i < pendingTasks.size(); ++i) {
                    DispatchEntry de = pendingTasks.get(i);
                    try {
                        executor.execute(de);
                    } catch (RejectedExecutionException e) {
                        DispatchException de2 = new DispatchException(ErrorCode.EXECUTION_REJECTED);
                        throw de2;
                    }
                    // A slot is counted only after execute accepts the entry: with 4 free slots
                    // and 2 INIT tasks queued, 2 entries run and availableSlots becomes 2.
                    incrementActive();
                }
            } catch (DispatchException ex) {
                resetExecutor();
            }
        }
    }

    /**
     * 不往taskQueue加了
     */
    public boolean submit(BaseTask taskRunnable){
        try {
            // A full pool queue returns false with a log, and the catch below also returns false
            // if execute rejects the task anyway.
            if(executor.getQueue().size()>=BLOCKING_QUEUE_CAPACITY) {
                Logger2.warn(TAG, "the thread pool's blocking queue is full now, reject to add new task");
                Logger2.warn(TAG, taskRunnable.toString());
                return false;
            }

            // Submitted tasks bypass TaskQueue and activeCount; only the pool size and its queue
            // limit them.
            TaskRunnable tr = new TaskRunnable(this, taskRunnable);
            executor.execute(tr);
            return true;
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Walks up the parent chain while each task has finished, calling onChildFinish under each
     * parent's lock. For a chain C to B to A with C just finished: B.onChildFinish(C), then
     * A.onChildFinish(B) if B has finished, then A is removed from the queue if it has finished
     * and has no parent.
     */
    void dispatchToParent(BaseTask child) {
        pump: synchronized (this) {
            try {
                while (true) {
                    if (!child.hasFinished())
                        break pump;
                    RequestCallback parent = child.getParent();
                    if (parent == null) {
                        // Uses getInstance() rather than this, so after a reset the removal
                        // targets the new queue; a root missing from that queue throws
                        // QueueException and triggers another reset.
                        getInstance().taskQueue.removeTask(child);
                        break pump;   // terminate
                    }
                    synchronized (parent) {
                        parent.onChildFinish(child);
                        child = parent;
                    }
                }
            } catch (QueueException ex) {
                resetExecutor();
            }
        }
    }

    /**
     * Never negative, because incrementActive stops at MAX_ACTIVE_TASKS.
     */
    public int availableSlots() {
        return MAX_ACTIVE_TASKS - activeCount;
    }

    /**
     * Calls cancel on every task held in TaskQueue, which interrupts any of them that are running.
     */
    public void cancelAll() {
        if(taskQueue!=null){
            taskQueue.cancelAll();
        }
    }
}
