/*
 * Empty common base; adds nothing to Activity.
 */
package com.spinwheel.africa.c;

import android.app.Activity;

public class BaseActivity extends Activity {
}
