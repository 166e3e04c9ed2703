/*
 * Every screen that extends this class gets context set to itself in onCreate. Subclasses can use
 * it only after calling super.onCreate.
 */
package com.evdatix.shopping.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The app's screens: an AppCompat activity with its own Context at hand.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }
}
