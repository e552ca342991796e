// Stand-in for Google's Play services tasks library, written for this project.
package com.google.android.gms.tasks;

/** Told when a {@link Task} is complete. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
