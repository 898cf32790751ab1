package com.lorrolin.socialnetwork.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stands between a screen and the one it opens, where an interstitial ad would show: it starts
 * the class named by arg_activity_path_to_ad with all the extras it was given, and finishes.
 */
public class AdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next = new Intent(getIntent());
        next.setClassName(this, getIntent().getStringExtra("arg_activity_path_to_ad"));
        startActivity(next);
        finish();
    }
}
