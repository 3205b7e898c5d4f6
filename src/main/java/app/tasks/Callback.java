// A unit of work posted to a Scheduler's Handler.
package app.tasks;

public interface Callback extends Runnable {
}
