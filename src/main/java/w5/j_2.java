/*
 * One step of the secure-storage flow: a(value) goes on with a result (a cipher, a value, or
 * nothing), d(e) hands on a failure.
 */
package w5;

public interface j_2 {

    void a(Object value);

    void d(Exception e);
}
