/*
 * Shows a list of two offer providers and opens the one tapped. At creation it starts a background
 * Fyber offer request, whose intent is kept in pendingIntent, and sets up the Peanut Labs client
 * with the user's uid. Tapping Fyber opens the stored intent; if there is none, it requests again,
 * shows progress and posts a 5000 ms timeout on handler. Whichever comes first, the offer or the
 * timeout, clears waitingForOffer and hides progress. Tapping Peanut Labs passes this activity to
 * its client.
 */
package com.brimevel.screenstash.ui.offers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.ToolbarActivity;
import com.fyber.g.d;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class OffersActivity extends ToolbarActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, OffersActivity.class);
    }

    @Inject
    UserManager userManager;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Created in setupPeanutLabs and used when the second provider is tapped.
     */
    private com.peanutlabs.plsdk.c peanutLabsClient;
    /**
     * True only between a Fyber tap with no stored intent and the arrival of an offer, an error or
     * the timeout.
     */
    private boolean waitingForOffer;
    /**
     * Replaced on every requestFyberOffers call; the timeout is posted on the current instance.
     */
    private Handler handler;
    /**
     * Holds an offer intent that arrived while no tap was waiting; a failed request clears it.
     */
    private Intent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupPeanutLabs, which reads the injected userManager.
        LockScreenApp.getAppComponent().inject(this);
        setContentView(R.layout.activity_offers);
        ButterKnife.bind(this);
        setupActionBar();
        setupRecyclerView();
        // Creates handler, which onOfferClicked uses, so it must run before any tap can arrive.
        requestFyberOffers();
        setupPeanutLabs();
    }

    private void setupRecyclerView() {
        List<Integer> providers = new ArrayList<>();
        providers.add(R.drawable.offer_fyber);
        providers.add(R.drawable.offer_peanut_labs);
        OfferProvidersAdapter adapter = new OfferProvidersAdapter(providers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void requestFyberOffers() {
        handler = new Handler();
        // Resets the flag, so a caller that waits must set it to true after this call, as
        // onOfferClicked does.
        waitingForOffer = false;
        com.fyber.g.b_2.a(new com.fyber.g.c() {
            @Override
            public void a(Intent intent) {
                Timber.d("Fyber offer is available");
                // Open right away if the user already tapped the provider, else keep it for later
                if (waitingForOffer) {
                    waitingForOffer = false;
                    hideProgress();
                    startActivity(intent);
                } else {
                    pendingIntent = intent;
                }
            }

            @Override
            public void a(d error) {
                // An error drops any stored intent, so the next tap requests again. showLoadError
                // stays quiet unless a tap is waiting, so a failed background request shows
                // nothing.
                pendingIntent = null;
                Timber.e("Something went wrong with Fyber request: " + error.a());
                showLoadError();
            }
        })
            .a(true)
            .a(this);
    }

    private void setupPeanutLabs() {
        peanutLabsClient = com.peanutlabs.plsdk.c.b();
        peanutLabsClient.a(new com.peanutlabs.plsdk.a_2() {
            @Override
            public void a() { }

            @Override
            public void b() { }
        });
        peanutLabsClient.a(userManager.getUser().peanutLabsUid);
    }

    private void showLoadError() {
        // The early return also covers a timeout that fires after an offer or error has already
        // ended the wait.
        if (!waitingForOffer) return;
        waitingForOffer = false;
        hideProgress();
        // The provider name fills the placeholder in could_not_load_offers.
        Toast.makeText(this, getString(R.string.could_not_load_offers, "Fyber"), Toast.LENGTH_SHORT).show();
    }

    private void setupActionBar() {
        getSupportActionBar().setTitle(R.string.offers_title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    private void onOfferClicked(int position) {
        // Positions follow the order set in setupRecyclerView: 0 is Fyber and 1 is Peanut Labs.
        switch (position) {
            case 0:
                if (pendingIntent != null) {
                    startActivity(pendingIntent);
                } else {
                    // Drops the timeout of an earlier wait and asks again, since the last request
                    // may have failed.
                    handler.removeCallbacksAndMessages(null);
                    requestFyberOffers();
                    // Set after requestFyberOffers, because that call resets the flag to false.
                    waitingForOffer = true;
                    showProgress();
                    // Shows an error after 5000 ms if no offer has arrived; a late offer still
                    // gets this check, which returns early once waitingForOffer is false.
                    handler.postDelayed(this::showLoadError, 5000);
                }
                break;
            case 1:
                // Passes this activity to the Peanut Labs client.
                peanutLabsClient.a(this);
        }
    }

    /**
     * Items are drawable resource ids; the list from setupRecyclerView is submitted when the
     * adapter is built.
     */
    public class OfferProvidersAdapter extends ListAdapter<Integer, OfferProvidersAdapter.ViewHolder> {

        public OfferProvidersAdapter(List<Integer> providers) {
            // Ids are compared by value both for identity and for content, since the id is the
            // row's only data.
            super(new DiffUtil.ItemCallback<Integer>() {
                @Override
                public boolean areItemsTheSame(Integer oldItem, Integer newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(Integer oldItem, Integer newItem) {
                    return oldItem.equals(newItem);
                }
            });
            submitList(providers);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offers_provider, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Integer provider = getItem(position);
            holder.image.setImageResource(provider);
            // The click passes onOfferClicked the position captured when the row was bound.
            holder.image.setOnClickListener(view -> onOfferClicked(position));
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.image)
            ImageView image;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
