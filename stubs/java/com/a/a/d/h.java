package com.a.a.d;

/** Replacement for the obfuscated download library's answer (com.a.a.d.h): its result, in a. */
public class h<T> {
    public T a;

    public h(T result) {
        a = result;
    }
}
