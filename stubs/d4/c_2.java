// Stand-in for the dagger-generated provider of Google datatransport's Scheduler.
package d4;

public interface c_2 {
    b_2 get();
}
