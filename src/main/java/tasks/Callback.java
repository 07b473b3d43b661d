package tasks;

/** Told the outcome of a task: its value through onResult, its failure through onError. */
public interface Callback extends SuccessListener, FailureListener {
}
