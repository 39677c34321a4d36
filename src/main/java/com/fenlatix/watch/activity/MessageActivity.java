/*
 * Activity with no behaviour of its own beyond BaseActivity.
 */
package com.fenlatix.watch.activity;

public class MessageActivity extends BaseActivity {

}
