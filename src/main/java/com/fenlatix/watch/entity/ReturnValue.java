package com.fenlatix.watch.entity;

/**
 * Outcome of one ApiAction run: the value its request returned and whether the action judged
 * it a success. The result is kept even when isSuccess is false, so callers may read it in
 * their failure branch.
 */
public class ReturnValue<T> {

    /**
     * The raw value returned by the request; may be null.
     */
    public T result;
    /**
     * What ApiAction.isSuccessed said about result.
     */
    public boolean isSuccess;

    /**
     * Leaves result null and isSuccess false until the fields are assigned.
     */
    public ReturnValue() {
    }

    public ReturnValue(T result, boolean isSuccess) {
        this.result = result;
        this.isSuccess = isSuccess;
    }
}
