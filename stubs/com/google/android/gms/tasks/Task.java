package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' asynchronous result (see
 * auth.api.signin.GoogleSignIn): the stand-in's results are already complete.
 */
public abstract class Task<TResult> {
    /**
     * The result, or the failure when it is of the given type.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
