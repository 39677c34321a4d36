/*
 * A serializable class with no fields or methods, only a fixed serialVersionUID.
 */
package com.fenlatix.watch.entity;

import java.io.Serializable;

public class SHX520GetPhoneconfig implements Serializable {
    private static final long serialVersionUID = -7400102620173883519L;

}
