/*
 * Hosts a single pager fragment in a container layout under the title bar; subclasses only supply
 * the fragment.
 */
package com.aaron.android.framework.view.refresh;

import android.content.Context;
import android.os.Bundle;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.android.chushi.personal.R;

/**
 * A title-bar activity that shows one pager fragment, made by
 * {@link #createNetworkPagerLoaderFragment(Context)}.
 *
 * @param <F> the fragment type
 */
public abstract class NetworkPagerLoaderListViewActivity<F extends BasePagerLoaderViewFragment> extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaron_activity_fragment_container);
        // A null saved state means a fresh start; after recreation the fragment manager restores
        // the earlier fragment, and adding another here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.aaron_fragment_container, createNetworkPagerLoaderFragment(this))
                    .commit();
        }
    }

    /**
     * Called only on a fresh creation, with this activity as the context.
     */
    public abstract F createNetworkPagerLoaderFragment(Context context);
}
