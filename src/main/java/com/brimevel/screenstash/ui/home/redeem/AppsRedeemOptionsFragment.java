/*
 * Shows three apps as a strip of icons and, for the selected one, a transfer panel with a download
 * button and a live estimate of what the user's points would earn there. Selecting an icon goes
 * through the base moveTriangleTo, which here also calls showOptionDetails. That method clears the
 * panel, points the download button at the app's link and starts loadEstimate, whose success
 * handler builds the AppsRedeemItem that the transfer button selects. Each new estimate request
 * disposes the one before it, and onDestroyView disposes whatever is left.
 */
package com.brimevel.screenstash.ui.home.redeem;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.home.redeem.payment.AppsRedeemItem;
import com.brimevel.screenstash.ui.home.redeem.payment.RedeemItem;
import com.brimevel.screenstash.utils.UiUtils;
import com.brimevel.screenstash.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppsRedeemOptionsFragment extends BaseRedeemOptionsFragment {

    /**
     * Created in setupOptions, which the base class calls from onViewCreated, so it exists before
     * onResume reads its selected position.
     */
    private BaseRedeemOptionsFragment.SecondaryItemAdapter secondaryAdapter;

    /**
     * The offer that the transfer button selects. It is null until an estimate for the shown app
     * arrives, and it is reset to null on every app change.
     */
    private RedeemItem selectedOption;

    // The estimate request of the app shown, disposed when another app is shown or the view goes.
    private Disposable estimateRequest;

    // When set, the next onResume skips reloading the option details.
    private boolean ignoreNextResume;

    @Override
    public void onResume() {
        super.onResume();

        if (ignoreNextResume) {
            ignoreNextResume = false;
        } else {
            // Reloads the details for the app selected in the strip, which starts at position 0,
            // so the panel is refreshed each time the fragment returns.
            showOptionDetails(secondaryAdapter.getSelectedPosition());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (estimateRequest != null) {
            // Disposing stops a pending success or error handler from writing to views that no
            // longer exist.
            estimateRequest.dispose();
        }
    }

    @Override
    public void setupOptions() {
        // All three items share one title string; the base class writes it into titleText, which
        // this fragment hides below.
        final List<BaseRedeemOptionsFragment.OptionItem> items = new ArrayList<>();
        items.add(new BaseRedeemOptionsFragment.OptionItem(R.drawable.redeem_ffm_selected, R.drawable.redeem_ffm_normal, R.string.transfer_your_points));
        items.add(new BaseRedeemOptionsFragment.OptionItem(R.drawable.redeem_zap_selected, R.drawable.redeem_zap_normal, R.string.transfer_your_points));
        items.add(new BaseRedeemOptionsFragment.OptionItem(R.drawable.redeem_mm_selected, R.drawable.redeem_mm_normal, R.string.transfer_your_points));
        secondaryAdapter = new BaseRedeemOptionsFragment.SecondaryItemAdapter(items);
        secondaryOptionRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        secondaryOptionRv.setAdapter(secondaryAdapter);
        secondaryOptionRv.setNestedScrollingEnabled(false);

        // This variant shows the transfer panel in place of the title and the payment list of the
        // shared layout.
        titleText.setVisibility(View.GONE);
        paymentOptionsRv.setVisibility(View.GONE);

        transferLayout.setVisibility(View.VISIBLE);
        transferButtonContainer.setOnClickListener(view -> {
            // A tap does nothing until an estimate has produced an offer; see loadEstimate.
            if (selectedOption != null) {
                selectedOption.select();
            }
        });

        appDownloadButton.setVisibility(View.VISIBLE);
        // The info text starts empty; loadEstimate fills it when a reply arrives.
        transferInfoText.setText(null);
        UiUtils.disableTouchFeedback(appDownloadButton);
    }

    private void openAppStore(int appUrlRes) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL comes from a string resource and is opened by whatever app handles ACTION_VIEW
        // for it.
        intent.setData(Uri.parse(getString(appUrlRes)));
        startActivity(intent);
    }

    private void loadEstimate (String program, int labelRes, AppsRedeemItem.AppsOffer offer) {
        // Disposing the previous request keeps a late reply for the app shown before from
        // overwriting the text and offer of the app shown now.
        if (estimateRequest != null) {
            estimateRequest.dispose();
        }
        estimateRequest = apiService
                .estimateRedeem(program)
                .compose(RxSchedulers.singleSchedulers())
                .subscribe(
                response -> {
                    // The pattern "#.###" keeps at most three decimals and drops trailing zeros,
                    // so 2.5 shows as 2.5 and 1.23456 as 1.235.
                    final DecimalFormat decimalFormat = new DecimalFormat("#.###");
                    final String amount = decimalFormat.format(response.rewardAmount);
                    // The format arguments are the points, the formatted amount, the currency and
                    // the app's name, in that order.
                    transferInfoText.setText(getString(R.string.redeem_info_format, response.points, amount, response.rewardCurrency, getString(labelRes)));
                    // The offer carries the formatted amount, not the raw number. The hosting
                    // activity must implement RedeemCallback, or this cast throws
                    // ClassCastException.
                    selectedOption = new AppsRedeemItem(offer, amount, response.rewardCurrency, (RedeemCallback) getActivity());

                }, e -> {
                    // On error selectedOption stays null, so a transfer tap does nothing.
                    transferInfoText.setText(R.string.server_error);
                }
        );
    }

    @Override
    protected void moveTriangleTo(int position, ImageView imageView, int titleRes) {
        // The base call sets the title and slides the triangle under the tapped icon before the
        // details change.
        super.moveTriangleTo(position, imageView, titleRes);
        // The base class passes the adapter position, so here it selects the app.
        showOptionDetails(position);
    }

    private void showOptionDetails(int position) {
        // Clears the old estimate and offer right away so stale numbers are not shown, nor
        // transferred to, while the new request runs.
        transferInfoText.setText(null);
        selectedOption = null;

        // Positions other than 0 to 2 leave the panel text and offer cleared and change nothing else.
        switch (position) {
            // Each case sets the app name, the download button's image and link, then requests the
            // estimate under that app's program key.
            case 0 :
                transferAppNameText.setText(R.string.fish_for_money);
                appDownloadButton.setBackgroundResource(R.drawable.fish_for_money_button);
                appDownloadButton.setOnClickListener(view -> {
                    openAppStore(R.string.url_download_fish_for_money);
                });
                loadEstimate("fishformoney", R.string.fish_for_money, AppsRedeemItem.AppsOffer.FISH_MONEY);
                break;

            case 1:
                transferAppNameText.setText(R.string.zap_surveys);
                appDownloadButton.setBackgroundResource(R.drawable.zap_surveys_button);
                appDownloadButton.setOnClickListener(view -> {
                    openAppStore(R.string.url_download_zap_surveys);
                });
                loadEstimate("zapsurveys", R.string.zap_surveys, AppsRedeemItem.AppsOffer.ZAP_SURVEYS);
                break;

            case 2:
                transferAppNameText.setText(R.string.movie_money);
                appDownloadButton.setBackgroundResource(R.drawable.movie_money_button);
                appDownloadButton.setOnClickListener(view -> {
                    openAppStore(R.string.url_download_movie_money);
                });
                loadEstimate("moviemoney", R.string.movie_money, AppsRedeemItem.AppsOffer.MOVIE_MONEY);
                break;
        }
    }
}
