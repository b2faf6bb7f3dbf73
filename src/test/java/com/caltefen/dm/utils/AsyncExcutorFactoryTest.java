/*
 * Checks the factory's named timer on the main looper. A task bound as "tick" with a 100 ms period
 * is driven by advancing looper time until it has run three times, and is then stopped by name.
 * After that, looper time must add no runs, while running the task by name still invokes it.
 */
package com.caltefen.dm.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltefen.dm.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AsyncExcutorFactoryTest {

    @Test
    public void aMainThreadTimerRepeatsOnTheLooperRunsByNameAndStops() {
        final AtomicInteger runs = new AtomicInteger();
        AsyncExcutorFactory.getInstance().BindMethod("tick", 100, true, new AsyncExcutorBase() {
            @Override
            public void excute() {
                runs.incrementAndGet();
            }
        });
        Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return runs.get() >= 3;
        });
        AsyncExcutorFactory.getInstance().StopTimer("tick");
        // One more period is idled after stopping, so a tick already queued cannot raise the count
        // after the baseline is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int stopped = runs.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(stopped, runs.get());

        // Running the task by name calls it at once, with no looper idling, even after its timer
        // is stopped.
        AsyncExcutorFactory.getInstance().ExcuteMethod("tick");
        assertEquals(stopped + 1, runs.get());
    }
}
