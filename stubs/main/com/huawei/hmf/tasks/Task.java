/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.hmf.tasks;

/**
 * A task of the stand-in is done when it is made: a listener added to it is called at once.
 */
public class Task<T> {
    private final T myResult;
    private final Exception myException;

    public Task(T result, Exception exception) {
        myResult = result;
        myException = exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (myException == null) {
            listener.onSuccess(myResult);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (myException != null) {
            listener.onFailure(myException);
        }
        return this;
    }
}
