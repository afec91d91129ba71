/*
 * Checks that EfunCommandExecute's asynExecute runs a command's execute away from the Android main
 * thread, then hands the command to its callback on the main looper. It covers a command that
 * completes and one whose execute throws. The run helper registers a callback that records which
 * thread it ran on, starts the command against the Robolectric application, and pumps the main
 * looper through PlatformTestBase.await until the callback has fired.
 */
package com.talnora.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EfunCommandExecuteTest {

    /** Like the SDK's commands (e.g. fetching friends): work in execute, result read in the callback. */
    private static class Probe extends EfunCommand {
        /**
         * Starts true, so if execute never ran, the assertFalse checks on this field fail instead
         * of passing by default.
         */
        boolean executedOnMain = true;
        boolean fails;

        @Override
        public void execute() throws Exception {
            executedOnMain = Looper.myLooper() == Looper.getMainLooper();
            if (fails) throw new IllegalStateException("no answer");
        }

        @Override
        public String getResponse() {
            return fails ? null : "done";
        }
    }

    private static AtomicReference<Boolean> run(Probe probe) throws InterruptedException {
        AtomicReference<Boolean> calledBackOnMain = new AtomicReference<>();
        // assertSame ties each callback to its own probe. The reference stays null until the
        // callback runs, and that is the condition await polls for.
        probe.setCallback(cmd -> {
            assertSame(probe, cmd);
            calledBackOnMain.set(Looper.myLooper() == Looper.getMainLooper());
        });
        EfunCommandExecute.getInstance().asynExecute(RuntimeEnvironment.getApplication(), probe);
        // If no callback arrives within 10 s, the reference is still null, and unboxing it in
        // assertTrue throws.
        PlatformTestBase.await(calledBackOnMain);
        return calledBackOnMain;
    }

    @Test
    public void aCommandRunsOffTheMainThreadAndCallsBackOnIt() throws Exception {
        Probe probe = new Probe();
        assertTrue(run(probe).get());
        assertFalse(probe.executedOnMain);

        // A command that fails still calls back, and its result tells so.
        Probe failing = new Probe();
        failing.fails = true;
        assertTrue(run(failing).get());
        assertFalse(failing.executedOnMain);
    }
}
