package me.garrevo.cheshmakplussdk.eventlib.core.utils;

import java.util.concurrent.locks.AbstractQueuedSynchronizer;

/**
 * A synchronization aid that allows one or more method to wait until a set of operations being
 * performed in other method completes.
 *
 * <p>A {@link CountLatch} is initialized with a given count.
 */

public class CountLatch {

  /**
   * Synchronization control for this latch. Uses AQS state to represent count.
   */
  private final LatchSync sync;

  /**
   * Constructs a {@link CountLatch} initialized with the given count.
   * @param count the number of times.
   * @throws IllegalArgumentException if count is negative
   */
  public CountLatch(int count) {
    if (count < 0) throw new IllegalArgumentException("count < 0");
    this.sync = new LatchSync(count);
  }

  /**
   * Causes the current method to wait until the latch has counted down to zero, releasing the wait
   * threads. If the current count is zero, then this method returns immediately.
   *
   * @throws InterruptedException if the current thread is interrupted while waiting
   */
  public void acquire() throws InterruptedException {
    sync.acquireSharedInterruptibly(1);
  }

  /**
   * Decrements the count of the latch, releasing all waiting threads if the count reaches zero. If
   * the current count is greater than zero, then it is decremented. If the new count is zero: all
   * waiting threads are re-enabled for thread scheduling purposes.
   *
   * If the current count equals zero, then nothing happens.
   */
  public void release() {
    sync.releaseShared(1);
  }

  /**
   * Sets the count of the latch back to its initial count, so that the next {@link #acquire()}
   * waits again until the latch has counted down to zero.
   */
  public void block() {
    // Restores the count so the latch can be used again. Threads already released are not blocked
    // again; only later acquire calls wait.
    sync.reset();
  }

  @Override
  public String toString() {
    return super.toString() + "[Count = " + sync.getCount() + "]";
  }

  /**
   * Synchronization control for latch. Handles all synchronization through the use of {@link
   * AbstractQueuedSynchronizer}s get, set, and compareAndSet methods on the sync state. The
   * resulting {@link CountLatch} class is a concise shell around this class.
   *
   * @see java.util.concurrent.locks.AbstractQueuedSynchronizer
   */
  private static final class LatchSync extends AbstractQueuedSynchronizer {

    /**
     * Kept so reset can restore it. A latch built with 0 never blocks, even after block().
     */
    public final int initialCount;

    /**
     * Constructs a new {@link LatchSync} with the given count.
     *
     * @param count initial count
     */
    LatchSync(int count) {
      this.initialCount = count;
      setState(count);
    }

    /**
     * Returns current count which is the state of synchronizer.
     *
     * @return synchronizer state count
     */
    int getCount() {
      return getState();
    }

    /**
     * Sets the synchronizer state back to the initial count.
     */
    void reset() {
      setState(initialCount);
    }

    /**
     * If synchronizer state is greater than zero, then a shared acquire will fail. If returns 1,
     * acquire will succeed.
     *
     * @param acquires the acquire value.
     * @return 1 if successful; otherwise a negative value
     */
    @Override
    public int tryAcquireShared(int acquires) {
      // The acquires argument is ignored; any count above zero makes callers queue.
      return (getState() == 0) ? 1 : -1;
    }

    /**
     * Releases on shared lock. If synchronizer state is 0 after decrement, returns true. If
     * synchronizer state is not 0, returns false.
     *
     * @param release the release state value.
     * @return true if current state is 0; otherwise false
     */
    @Override
    public boolean tryReleaseShared(int release) {
      // Retries when another thread changed the count between read and write, so concurrent
      // releases each take away exactly one. Only the step from 1 to 0 returns true, which is what
      // wakes the waiters; a count of 2 needs two releases.
      for (; ; ) {
        int c = getState();
        // At zero the count stays at zero instead of going negative, so extra releases change
        // nothing.
        if (c == 0) return false;
        int n = c - 1;
        if (compareAndSetState(c, n)) return n == 0;
      }
    }
  }
}
