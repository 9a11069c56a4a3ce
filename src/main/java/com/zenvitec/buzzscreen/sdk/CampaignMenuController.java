/*
 * Builds the options menu for the campaign the LockerController currently shows, and runs
 * whichever action the user picks. showMenu creates a fresh MenuDialog and chooses options by
 * three things: whether the campaign is empty (id 0), whether it is an ad or content, and whether
 * additional options were asked for. Each add method may skip itself when the data it needs is
 * missing. Each option dismisses the menu before it acts, and the report and empty-campaign
 * dialogs it opens are kept in fields so dismissAll can close whatever is still showing. Removing,
 * reporting and channel removal all change what lockerController holds, and channel removal also
 * updates the saved channel filter.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.zenvitec.locker.BaseCampaign;
import com.zenvitec.locker.DeviceUtils;
import com.zenvitec.locker.LockerController;
import com.zenvitec.locker.LockerManager;

import java.util.List;

import org.json.JSONObject;

class CampaignMenuController {
    private Context context;
    private LockerController lockerController;

    /**
     * Replaced on every showMenu call; the option callbacks and dismissAll use whatever this field
     * holds when they run.
     */
    private MenuDialog menuDialog;
    private Dialog reportDialog;
    private Dialog emptyCampaignDialog;

    CampaignMenuController(Context context, LockerController lockerController) {
        this.context = context;
        this.lockerController = lockerController;
    }

    /**
     * Buttons appear in the order the add methods are called. For content with
     * showAdditionalOptions true, the menu is remove, report, remove channel and filtered channels
     * (each only if its condition holds). With false, content gets only report.
     */
    void showMenu(boolean showAdditionalOptions) {
        menuDialog = new MenuDialog(context);
        final BaseCampaign currentCampaign = lockerController.getCurrentCampaign();

        // Id 0 marks the empty campaign, which offers only the explanation and, with additional
        // options, the filtered channel list.
        if (currentCampaign.getId() == 0) {
            // Empty Ad
            addEmptyCampaignOption();
            if (showAdditionalOptions) {
                addFilteredChannelsOption();
            }
        } else {
            // Ads can get an AdChoices entry but never channel options; content gets channel
            // options only when additional options are on.
            if (currentCampaign.isAd()) {
                // Ad
                if (showAdditionalOptions) {
                    addRemoveOption(currentCampaign);
                }

                addReportOption(currentCampaign);
                addAdChoicesOption(currentCampaign);
            } else {
                // Content
                if (showAdditionalOptions) {
                    addRemoveOption(currentCampaign);
                }

                addReportOption(currentCampaign);

                if (showAdditionalOptions) {
                    addRemoveChannelOption(currentCampaign);
                    addFilteredChannelsOption();
                }
            }
        }

        // Every button must be added before show, because MenuDialog builds its layout from its
        // button list in onCreate, which runs on the first show.
        menuDialog.show();
    }

    private void addEmptyCampaignOption() {
        menuDialog.addButton(R.drawable.bs_locker_icon_info,
                context.getString(R.string.bs_menu_dialog_empty_campaign_reason),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuDialog.dismiss();
                        // Kept in a field so dismissAll can close it; the OK button has no
                        // listener, so it only closes the dialog.
                        emptyCampaignDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setMessage(context.getString(R.string.bs_dialog_message_empty_campaign_reason))
                                .setPositiveButton(context.getString(R.string.bs_ok_button), null)
                                .show();
                    }
                });
    }

    private void addRemoveOption(final BaseCampaign currentCampaign) {
        // Campaigns that are not filterable get no remove button at all.
        if (!currentCampaign.isFilterable()) {
            return;
        }

        String removeText = currentCampaign.isAd() ? context.getString(R.string.bs_menu_dialog_remove_ad)
                : context.getString(R.string.bs_menu_dialog_remove_content);

        menuDialog.addButton(R.drawable.bs_locker_icon_do_not_disturb,
                removeText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuDialog.dismiss();
                        lockerController.filterOutCurrent();
                        Toast.makeText(context, context.getString(R.string.bs_dialog_message_applied),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void addReportOption(final BaseCampaign currentCampaign) {
        String reportText = currentCampaign.isAd() ?  context.getString(R.string.bs_menu_dialog_report_ad)
                : context.getString(R.string.bs_menu_dialog_report_content);

        menuDialog.addButton(R.drawable.bs_locker_icon_warning,
                reportText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuDialog.dismiss();
                        // A new report dialog is built on each click, so its reason list is read
                        // again every time.
                        reportDialog = createReportDialog(context.getString(R.string.bs_report_dialog_title));
                        reportDialog.show();
                    }
                });
    }

    private void addAdChoicesOption(final BaseCampaign currentCampaign) {
        // Shown only when the campaign has a valid AdChoices URL; that URL is then opened through
        // LockerManager with the campaign's preferred browser.
        if (!DeviceUtils.isValidString(currentCampaign.getAdchoiceUrl())) {
            return;
        }

        menuDialog.addButton(R.drawable.bs_locker_icon_info,
                context.getString(R.string.bs_menu_dialog_adchoices),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuDialog.dismiss();
                        LockerManager.getInstance().landingWithPackage(currentCampaign.getAdchoiceUrl(),
                                currentCampaign.getPreferredBrowser());
                    }
                });
    }

    private void addRemoveChannelOption(final BaseCampaign currentCampaign) {
        if (!DeviceUtils.isValidString(currentCampaign.getChannelName())) {
            return;
        }

        // The channel name fills the placeholder in the localized format string.
        String removeChannelText = String.format(context.getString(R.string.bs_menu_dialog_remove_channel),
                currentCampaign.getChannelName());

        menuDialog.addButton(R.drawable.bs_locker_icon_do_not_disturb,
                removeChannelText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuDialog.dismiss();
                        // removeChannel may pull and post the content config, so without a
                        // connection nothing is changed and a retry message is shown instead.
                        if (DeviceUtils.isNetworkConnected(context)) {
                            removeChannel(currentCampaign);
                            Toast.makeText(context, context.getString(R.string.bs_dialog_message_applied),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.bs_network_error_retry),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void addFilteredChannelsOption() {
        // The button is added only when at least one channel is saved as filtered.
        if (ContentChannelFilter.getChannelList(ContentChannelFilter.ContentConfigType.CHANNEL).size() <= 0) {
            // No filtered channels
            return;
        }

        menuDialog.addButton(R.drawable.bs_locker_icon_more_vertical,
                context.getString(R.string.bs_menu_dialog_show_filtered_channels),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The menu stays open with a spinner while fetchChannels runs. On success
                        // the spinner is hidden and the menu closed; on failure the menu is left
                        // as it is and a retry message is shown.
                        menuDialog.showProgress();
                        ContentChannelFilter.fetchChannels(context, context.getString(R.string.bs_filtered_channels_dialog_title),
                                new ContentChannelFilter.ContentConfigCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (menuDialog != null) {
                                            menuDialog.hideProgress();
                                            menuDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        Toast.makeText(context, context.getString(R.string.bs_network_error_retry),
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onData(JSONObject data) {
                                    }
                                });
                    }
                });
    }

    /**
     * Ads are ignored. For content, the channel's campaigns are first removed from the controller,
     * and only if something was removed is the content config pulled (when needed). After a
     * successful pull the channel is added to the saved filter, and the config is posted only when
     * addFilteredChannel reports the channel as newly added. A failed pull leaves the saved filter
     * unchanged.
     */
    private void removeChannel(final BaseCampaign currentCampaign) {
        if (currentCampaign.isAd()) {
            return;
        }

        final int channelId = currentCampaign.getChannelId();

        boolean channelRemoved = lockerController.removeCampaignsByChannel(channelId);
        if (channelRemoved) {
            ContentChannelFilter.pullContentConfigIfNeeded(context, new ContentChannelFilter.ContentConfigCallback() {
                @Override
                public void onSuccess() {
                    boolean added = ContentChannelFilter.addFilteredChannel(context, channelId);
                    if (added) {
                        BuzzScreenApi.postContentConfig(context, ContentChannelFilter.ContentConfigType.CHANNEL, null);
                    }
                }

                @Override
                public void onFail() {
                }

                @Override
                public void onData(JSONObject data) {
                }
            });
        }
    }

    /**
     * Reads the controller's current campaign when a reason is picked, casts it to Campaign and
     * reports it. It then filters that campaign out locally and confirms with a toast.
     */
    private void submitReport(ReportReasons.ReportReason reason) {
        BuzzScreenApi.reportCampaign(context, (Campaign) lockerController.getCurrentCampaign(),
                reason);

        lockerController.filterOutCurrent();

        Toast.makeText(context, context.getString(R.string.bs_dialog_message_report_accepted),
                Toast.LENGTH_SHORT).show();
    }

    private Dialog createReportDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);

        final List<ReportReasons.ReportReason> reasons = ReportReasons.ReportReason.getReasons();

        // names and reasons share indexes, so the index of the tapped item maps straight back to
        // its reason.
        final String[] names = new String[reasons.size()];
        for (int i = 0; i < reasons.size(); i++) {
            names[i] = reasons.get(i).getMessage(context);
        }

        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                submitReport(reasons.get(i));
            }
        });

        return builder.create();
    }

    /**
     * Each dialog is closed only if it exists and is showing, so this can be called before any
     * menu was shown, while all three fields are still null.
     */
    void dismissAll() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }

        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }

        if (emptyCampaignDialog != null && emptyCampaignDialog.isShowing()) {
            emptyCampaignDialog.dismiss();
        }
    }
}
