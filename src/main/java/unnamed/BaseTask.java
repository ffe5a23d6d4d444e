/*
 * Runs one unit of background work and reports its outcome. A dispatcher adds the task to its list
 * through dispatch, and a worker thread then calls run. run calls the overridable doWork, records
 * a TaskResult, calls onFinish, and, if a listener is set, posts a ResultRunnable to a handler.
 * The state moves from INIT to HAS_DISPATCH to IS_RUNNING to HAS_FINISHED, and reset returns it to
 * INIT. cancel and run share the cancelled flag and the running thread under the task's own lock:
 * a cancel before run finishes the task at once, and a cancel during run interrupts the worker.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.wellatro.child.HipuApplication;

import java.util.List;

/**
 * Base class of a task.
 *
 * All tasks have:
 * 1. a state @{link TaskState}
 * 2. a result @{link TaskResult}
 * 3. an optional parent, which is notified when this task finishes
 */
public class BaseTask {
    private volatile RequestCallback2 listener;
    /**
     * Null until one of the finish methods assigns it; reset does not clear it.
     */
    protected volatile TaskResult result = null;
    private Handler handler;
    private boolean cancelled = false;
    private final RequestCallback parent; // notified when this task has finished
    TaskState state = TaskState.INIT;
    private volatile boolean posted; // set on calling postResult  back to the client.
    private Thread thread;
    private static final String TAG = BaseTask.class.getSimpleName();
    protected final Context context = HipuApplication.getInstance().getBaseContext();

    protected BaseTask(RequestCallback2 listener, final RequestCallback parent) {
        this.listener = listener;
        this.parent = parent;
    }

    /**
     * A false argument sets posted to true, while a true argument returns and leaves the flag as
     * it is; the post methods call it with false just before posting.
     */
    private void setPosted(boolean posted) {
        if (posted)
            return;
        this.posted = true;
    }

    /**
     * Returns true when the task was cancelled before it started; otherwise it records the current
     * thread so cancel can interrupt it. Because the check and cancel's flag write share the lock,
     * a cancel is either seen here or lands after the thread is recorded.
     */
    private boolean markRunning() {
        synchronized (this) {
            if (cancelled)
                return true;
            thread = Thread.currentThread();
            return false;
        }
    }

    // Clears the interrupted flag and forgets the running thread.
    private void clearThread() {
        synchronized (this) {
            try {
                Thread.interrupted();
            } catch (Exception ex) {
            }
            thread = null;
        }
    }

    /**
     * dispatch accepts only tasks in INIT, so this lets a finished or cancelled task be queued
     * again.
     */
    public void reset() {
        synchronized (this) {
            cancelled = false;
            state = TaskState.INIT;
        }
    }


    public void run() {
        Logger2.debug(TAG, "run  " + toString());

        // A task cancelled before it starts still gets a cancel result and a posted result, but it
        // skips doWork and onFinish.
        if (markRunning()) {
            finishByCancel();
            postResult();
            return;
        }

        state = TaskState.IS_RUNNING;

        try {
            doWork();
            finishNormally();
        } catch (CancelException ce) {
            // The cancel path clears the thread here; after normal or error completion it is
            // cleared once the try block is done.
            clearThread();
            finishByCancel();
        } catch (RequestException re) {
            finishByError(re);
        } catch (Throwable e) {
            e.printStackTrace();
            finishByError(new RequestException(2));
        }
        clearThread();

        onFinish();
        postResult();
    }

    public void setListener(RequestCallback2 callBack) {
        listener = callBack;
    }

    public void finishByError(TaskError te) {
        Logger2.info(TAG, "finishByError  " + toString() + " error:" + te.getMessage());

        result = new TaskResult(te);
        state = TaskState.HAS_FINISHED;
    }

    /**
     * Only a task in INIT adds an entry, and the move to HAS_DISPATCH keeps a later fillDispatch
     * pass from adding the same task again.
     */
    public void dispatch(List<DispatchEntry> entries, int avail) {
        synchronized (this) {
            if (state != TaskState.INIT) return;
            DispatchEntry de = new DispatchEntry(this);
            entries.add(de);
            state = TaskState.HAS_DISPATCH;
        }
    }

    /**
     * Sets the flag that markRunning and isCancelled read, and interrupts the worker if run has
     * recorded one; doWork stops early only by throwing CancelException.
     */
    public void cancel() {
        synchronized (this) {
            Logger2.info(TAG, "flagCancel  " + toString());
            cancelled = true;
            if (thread != null) {
                try {
                    thread.interrupt();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Subclasses override this with the real work; the base version throws, and run reports that
     * as an error result.
     */
    public void doWork() throws CancelException, RequestException  {
        throw new NullPointerException();
    }

    /**
     * With no listener nothing is posted; otherwise the ResultRunnable runs on getHandler's
     * thread.
     */
    public void postResult() {
        if(getListener()!=null){
            setPosted(false);
            Handler handler = getHandler();
            Runnable runnable = new ResultRunnable(this);
            handler.post(runnable);
        }
    }

    /**
     * Same as postResult, but posts a ResultToRunnable that also carries the given task.
     */
    public void postResultTo(BaseTask parent) {
        if(getListener()!=null){
            setPosted(false);
            Handler handler = getHandler();
            Runnable runnable = new ResultToRunnable(this, parent);
            handler.post(runnable);
        }
    }

    /**
     * Called after the work is done, before the result is posted.
     */
    protected void onFinish() {
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    protected Context getContext() {
        return context;
    }

    public RequestCallback2 getListener() {
        return listener;
    }

    public RequestCallback getParent() {
        return parent;
    }

    public TaskResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Used in log lines; the thread id is that of the caller of toString, which need not be
        // the thread that ran the task.
        return getClass().getCanonicalName() + this.hashCode() + " threadID:" +  Thread.currentThread().getId() + " id: ";
    }

    /**
     * Falls back to the TaskDispatcher singleton's handler, which getInstance builds on the main
     * looper.
     */
    public Handler getHandler() {
        return handler == null ? TaskDispatcher.getInstance().getHandler() : handler;
    }

    public void postCallback() {
        if(getListener()!=null){
            setPosted(false);
            Handler handler = getHandler();
            Runnable runnable = new CallbackRunnable(this);
            handler.post(runnable);
        }
    }

    boolean hasFinished() {
        return state == TaskState.HAS_FINISHED;
    }

    public void finishNormally() {
        state = TaskState.HAS_FINISHED;
        result = new TaskResult(0);
    }

    public void finishByCancel() {
        Logger2.info(TAG, "finishByCancel  " + toString());
        result = new TaskResult(1);
        state = TaskState.HAS_FINISHED;
    }
}
