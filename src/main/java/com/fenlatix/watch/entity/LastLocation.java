package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import java.io.Serializable;

/**
 * The position part of SHX520SigleAddressQueryResult. No caller reads any of its values, so it
 * carries no fields.
 */
public class LastLocation implements Serializable {
    /**
     * Kept fixed so serialized copies stay readable if fields are added later.
     */
    private static final long serialVersionUID = 8113706264355934431L;

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
