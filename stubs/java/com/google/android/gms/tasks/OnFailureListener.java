// Stand-in for Google Play services Tasks (outside SDK that can't be had here): told a task's failure.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
