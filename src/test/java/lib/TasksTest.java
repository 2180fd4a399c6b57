/*
 * Checks TaskCombiner.raceTasks and SerialExecutor, with Play Services task sources wrapped in
 * ViewerBinding. A race takes the outcome of whichever task settles first, whether a result or an
 * exception. Cancelling only one side leaves the race open. The serial executor, running over a
 * four-thread pool, carries out submitted work one job at a time in submit order, and a job that
 * throws ends only its own binding.
 */
package lib;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tasks.ViewerBinding;
import transport.sqlite.SerialExecutor;
import transport.sqlite.TaskCombiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TasksTest extends LibBase {
    // LB-13
    @Test
    public void firstTaskToFinishWinsTheRace() {
        TaskCompletionSource<Object> a = new TaskCompletionSource<>();
        TaskCompletionSource<Object> b = new TaskCompletionSource<>();
        ViewerBinding race = TaskCombiner.raceTasks(new ViewerBinding(a), new ViewerBinding(b));
        // b settles first, so its result wins; a's later result does not replace it.
        b.setResult("b");
        a.setResult("a");
        assertEquals("b", race.getResult());
    }

    // LB-13
    @Test
    public void raceEndsWithErrorOrCancel() {
        TaskCompletionSource<Object> a = new TaskCompletionSource<>();
        ViewerBinding failed = TaskCombiner.raceTasks(new ViewerBinding(a), new ViewerBinding(new TaskCompletionSource<>()));
        Exception boom = new Exception();
        // The race's exception is the same instance the first finisher failed with.
        a.setException(boom);
        assertSame(boom, failed.getException());
        CancellationTokenSource c = new CancellationTokenSource();
        CancellationTokenSource d = new CancellationTokenSource();
        ViewerBinding cancelled = TaskCombiner.raceTasks(new ViewerBinding(new TaskCompletionSource<>(c.getToken())),
                new ViewerBinding(new TaskCompletionSource<>(d.getToken())));
        // One cancelled side leaves the race incomplete, and only after both are cancelled does it
        // end as cancelled; idle() runs any main-looper work between the steps.
        c.cancel();
        idle();
        assertFalse(cancelled.real.isComplete());
        d.cancel();
        idle();
        assertTrue(cancelled.real.isCanceled());
    }

    // LB-14
    @Test
    public void serialExecutorRunsWorkInOrder() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        SerialExecutor serial = new SerialExecutor(pool);
        List<Integer> order = new ArrayList<>();
        // Earlier jobs sleep longer, from 20 ms for n = 0 down to 1 ms for n = 19, so on four
        // threads parallel running would scramble the list; order 0..19 shows each job ran after
        // the one before.
        for (int i = 0; i < 20; i++) {
            int n = i;
            serial.submit(() -> {
                sleep(20 - n);
                order.add(n);
            });
        }
        // The thrown exception ends this job's own ViewerBinding and does not stop the jobs queued
        // after it.
        ViewerBinding failed = serial.submit(() -> {
            throw new IllegalStateException();
        });
        // submitTask runs the supplier in turn and adopts the task it returns; order.size() is
        // read after all twenty jobs, so the result is 20.
        ViewerBinding last = serial.submitTask(() -> new ViewerBinding(com.google.android.gms.tasks.Tasks.forResult(order.size())));
        CountDownLatch done = new CountDownLatch(1);
        // The latch job goes in last, so once it counts down every earlier job has ended and the
        // results can be read without further waiting.
        serial.submit(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(20, last.getResult());
        assertTrue(failed.getException() instanceof IllegalStateException);
        for (int i = 0; i < 20; i++) {
            assertEquals(i, (int) order.get(i));
        }
        pool.shutdown();
    }

    /**
     * Turns an interruption into an unchecked exception, so the lambdas passed to submit need not
     * declare it.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
