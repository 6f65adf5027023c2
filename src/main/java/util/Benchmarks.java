/*
 * Two timing helpers that print their results to standard output: one measures wall-clock time
 * over repeated calls to a Runnable, the other averages the difference between two functions
 * evaluated at the same inputs.
 */
package util;

import java.util.function.DoubleFunction;

public class Benchmarks {
    
    public static void basicBenchmark(Runnable runnable,long iterations){
        System.out.println("basic benchmark started for "+iterations+" iterations.");
        long nanoTime1 = System.nanoTime();
        for (int i=0;i<iterations;i++) 
            runnable.run();
        long nanoTime2 = System.nanoTime();
        long diff = (nanoTime2-nanoTime1) ; 
        // Whole milliseconds are truncated by long division: 2,500,000 nanos over 1000 iterations
        // print 2 millis and an average of 2500.0 nanos; zero iterations give an average of NaN.
        System.out.println("basic benchmark done in "+diff/1000000+" millis, ie "+diff+" nanos.\n"
                + "Average time is "+(float)diff/iterations+" nanos.");
    }
    public static void differentialBenchmark(DoubleFunction<Double> benchmarkedFunc,DoubleFunction<Double> refFunc,long iterations){
        System.out.println("diffrential benchmark started for "+iterations+" iterations.");
        double sum = 0 ; 
        for (int i=0;i<iterations;i++)
            sum += benchmarkedFunc.apply(i)-refFunc.apply(i); 
        System.out.println("diffrential benchmark done with a diff average of "+(sum/iterations));
    }
    
}
