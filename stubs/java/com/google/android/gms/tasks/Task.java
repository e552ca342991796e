// Stand-in for Google's Play services tasks library, written for this project.
package com.google.android.gms.tasks;

/** Result of a stand-in call. The stand-in's tasks are always complete: succeeded or failed. */
public class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that succeeded with {@code result}. */
    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    /** A task that failed with {@code exception}. */
    public static <T> Task<T> failure(Exception exception) {
        if (exception == null) {
            throw new IllegalArgumentException("a failed task needs an exception");
        }
        return new Task<>(null, exception);
    }

    /** Calls the listener at once, as the task is already complete. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Unlike this stub, Google's Task does not call the listener during this call: it
        // schedules the call on the main thread, even when the task is already complete.
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result; if the task failed, throws IllegalStateException caused by its exception. */
    public T getResult() {
        // Google's Task throws RuntimeExecutionException for a failed task, not
        // IllegalStateException.
        if (exception != null) {
            throw new IllegalStateException("task failed: " + exception, exception);
        }
        return result;
    }

    /** The failure, or null when the task succeeded. */
    public Exception getException() {
        return exception;
    }
}
