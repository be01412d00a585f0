// Stands in for the form platform: the async job runner; a finished job closes back to its plugin.
package kd.bos.schedule.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;

public class JobRunner {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "job-runner");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<Future<?>> RUNNING = Collections.synchronizedList(new ArrayList<>());

    /** The job returns the task's data; the plugin then gets {"taskinfo": <TaskInfo as JSON>}. */
    public static void submit(Callable<String> job, CloseCallBack callBack) {
        RUNNING.add(POOL.submit(() -> {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setData(job.call());
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack, callBack.getActionId(),
                Collections.singletonMap("taskinfo", SerializationUtils.toJsonString(taskInfo))));
            return null;
        }));
    }

    /** Waits until no job runs; a failed job's cause is thrown here. */
    public static void awaitAll() throws InterruptedException, ExecutionException {
        while (!RUNNING.isEmpty()) {
            RUNNING.remove(0).get();
        }
    }
}
