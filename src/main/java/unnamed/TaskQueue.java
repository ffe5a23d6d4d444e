/*
 * Synchronized list of BaseTask objects that TaskDispatcher draws from. addTask appends, and
 * fillDispatch hands out tasks still in INIT in list order. removeTask drops a root task once its
 * chain is done, and cancelAll flags every held task.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {
    private static final String TAG = TaskQueue.class.getSimpleName();
    List<BaseTask> tasks = new ArrayList<>();

    void cancelAll() {
        synchronized (this) {
            Logger2.info(TAG, "Cancel tasks count:" + tasks.size() + " threadID:" + Thread.currentThread().getId());
            for (BaseTask task : tasks) {
                task.cancel();
            }
        }
    }

    void addTask(BaseTask task) {
        synchronized (this) {
            Logger2.info(TAG, "addTask  " + task.toString() + " before size:" + tasks.size());
            tasks.add(task);
        }
    }

    public void fillDispatch(List<DispatchEntry> entries, int limit) {
        synchronized (this) {
            int avail = limit;
            for (int i = 0; i < tasks.size(); ++i) {
				BaseTask task = tasks.get(i);
				task.dispatch(entries, avail);
				// Recomputed from the list size because a task adds an entry only while in INIT:
				// with limit 2 and tasks [running, INIT, INIT, INIT], the second and third are
				// added and the loop stops.
				avail = limit - entries.size();
				if (avail == 0)
					break;
            }
        }
    }

    void removeTask(BaseTask task) throws QueueException {
        synchronized (this) {
            // Removal matches by equals; a task not in the list throws, and TaskDispatcher answers
            // that with an executor reset.
            boolean done = tasks.remove(task);
            if (!done)
                throw new QueueException(ErrorCode.TASK_NOT_IN_QUEUE);
        }
    }
}
