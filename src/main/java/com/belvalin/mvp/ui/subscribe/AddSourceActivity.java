/*
 * Hosts the source list fragment in the content area and posts a follow event when the screen is
 * destroyed.
 */
package com.belvalin.mvp.ui.subscribe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belvalin.core.events.MediaFollowEvent;
import com.belvalin.mvp.ui.subscribe.fragments.MediaListFragment;

import de.greenrobot.event.EventBus;

/**
 * Sources the user can follow (MediaListFragment).
 */
public class AddSourceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation. After recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MediaListFragment()).commit();
        }
    }

    // The Subscribe tab reloads the followed sources (type 1).
    @Override
    protected void onDestroy() {
        // onDestroy also runs when the activity is recreated, for example on rotation, so the
        // event is posted then too.
        super.onDestroy();
        EventBus.getDefault().post(new MediaFollowEvent(1, null));
    }
}
