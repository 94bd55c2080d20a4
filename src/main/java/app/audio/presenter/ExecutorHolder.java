package app.audio.presenter;

import app.network.NamedThreadFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared executors. ProgressPresenter sends its record writes to singleExecutor, so they run in
 * submission order. discardOldestExecutor has no core thread, so its one worker exits after 60
 * idle seconds.
 */
public class ExecutorHolder {

    /**
     * Single worker thread, runs its tasks one after another.
     */
    public static final ExecutorService singleExecutor = Executors.newFixedThreadPool(1);

    /**
     * One worker thread and a queue of one; the oldest waiting task is dropped when a new one arrives.
     */
    public static final ExecutorService discardOldestExecutor = new ThreadPoolExecutor(0, 1,
            60L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(1),
            new NamedThreadFactory("AudioPresenter_DiscardOldestPolicy"),
            new ThreadPoolExecutor.DiscardOldestPolicy());
}
