package com.calmenia.africa.activity;

import com.spinwheel.africa.c.BaseActivity;

/** The home screen the splash hands over to. */
public class Africa_HomeAct extends BaseActivity {
}
