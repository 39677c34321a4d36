package com.fenlatix.watch.entity;

import java.io.Serializable;

/**
 * Holder named after the server's attendance result. Its record type is the top-level class
 * SHX002COWResult$SHX002COW, so this class declares no member class of that name (the binary
 * names would clash).
 */
public class SHX002COWResult implements Serializable {
    private static final long serialVersionUID = 1817452913364770342L;
}
