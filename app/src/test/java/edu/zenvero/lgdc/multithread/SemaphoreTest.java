/*
 * Checks a counting semaphore's timed pend, a bounded message queue, and a binary semaphore that
 * holds at most one token.
 */
package edu.zenvero.lgdc.multithread;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SemaphoreTest {

    @Test
    void pendTimesOutOnZeroCountAndTakesAPostedOne() throws Exception {
        Semaphore semaphore = new Semaphore(0);
        long start = System.nanoTime();
        assertFalse(semaphore.pend(50));
        // The 40 ms lower bound leaves slack for timer granularity on the 50 ms timeout.
        assertTrue(System.nanoTime() - start >= 40_000_000L);

        // Another thread posts after 20 ms; the pend wakes and takes that count, leaving 0.
        new Thread(() -> {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            semaphore.post();
        }).start();
        assertTrue(semaphore.pend(5000));
        assertEquals(0, semaphore.ask());
    }

    @Test
    void queueWaitsForSpaceAndBinarySemaphoreKeepsOne() throws Exception {
        // With the single slot full, a second post returns false; once the queue is empty, pend
        // returns null.
        MSQueue queue = new MSQueue(1, 30);
        assertTrue(queue.post("a"));
        assertFalse(queue.post("b"));
        assertEquals("a", queue.pend(30));
        assertNull(queue.pend(30));

        BinSemaphore bin = new BinSemaphore(true);
        // The posted semaphore already held one token and still holds one, so the first goOnGreen
        // succeeds and the second fails.
        bin.post();
        assertEquals(1, bin.ask());
        assertTrue(bin.goOnGreen(10));
        assertFalse(bin.goOnGreen(10));
    }
}
