/*
 * The work that RunnableTask runs; get may throw any Exception, checked ones included.
 */
package tasks;

/** A piece of work that gives a value or fails. */
public interface SupplierHolder {
    Object get() throws Exception;
}
