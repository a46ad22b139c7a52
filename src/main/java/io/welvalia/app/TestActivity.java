/*
 * Bare activity that only inflates activity_test on top of StoxActivity's setup.
 */
package io.welvalia.app;

import android.os.Bundle;

import io.welvalia.base.StoxActivity;

public class TestActivity extends StoxActivity {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
    }
}
