package com.dalralio.boyuan.ui;

import android.app.Activity;

/**
 * Plain base of the password screens (verification, reset); they use nothing beyond Activity.
 */
public class BaseActivity2 extends Activity {
}
