/*
 * Checks what Benchmarks prints by swapping System.out for a buffer during each run, and that
 * basicBenchmark calls the runnable the requested number of times.
 */
package util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class BenchmarksTest {

    private String printed(Runnable benchmark){
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            benchmark.run();
        } finally {
            // Restored in finally so a throwing benchmark can't leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void basicBenchmarkRunsTheRunnableNTimes(){
        AtomicInteger runs = new AtomicInteger();
        String out = printed(() -> Benchmarks.basicBenchmark(runs::incrementAndGet, 3));
        assertEquals(3, runs.get());
        assertTrue(out.contains("basic benchmark done in "), out);
    }

    @Test
    void differentialBenchmarkPrintsTheAverageDifference(){
        String out = printed(() -> Benchmarks.differentialBenchmark(x -> 2 * x, x -> x, 4));
        // Only this substring is checked, so the rest of the printed text may vary.
        assertTrue(out.contains("diff average of 1.5"), out);
    }
}
