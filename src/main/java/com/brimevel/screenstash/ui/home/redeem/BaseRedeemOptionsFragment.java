/*
 * Base for the redeem option screens. It inflates one shared layout, binds its views, injects the
 * user service as apiService and, once the view exists, lets the subclass fill the lists in
 * setupOptions. SecondaryItemAdapter shows a strip of option icons, keeps the selected index, and
 * on the first bind and on every tap calls moveTriangleTo so the pointer sits under the chosen
 * icon. PaymentOptionsAdapter renders RedeemItem rows and sends taps to onPaymentSelected, and
 * GridSpacingDecoration spaces a grid. Both adapters are inner classes so they can call back into
 * the fragment.
 */
package com.brimevel.screenstash.ui.home.redeem;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.home.redeem.payment.AppsRedeemItem;
import com.brimevel.screenstash.ui.home.redeem.payment.PointsRedeemItem;
import com.brimevel.screenstash.ui.home.redeem.payment.RedeemItem;

import java.util.List;

import javax.inject.Inject;

public abstract class BaseRedeemOptionsFragment extends Fragment {

    /**
     * The pointer view that moveTriangleTo slides under the selected icon by changing its left
     * margin.
     */
    @BindView(R.id.triangleView)
    View triangleView;

    @BindView(R.id.titleText)
    TextView titleText;

    @BindView(R.id.secondaryOptionRv)
    RecyclerView secondaryOptionRv;

    @BindView(R.id.transferLayout)
    ViewGroup transferLayout;

    @BindView(R.id.transferButtonContainer)
    View transferButtonContainer;

    @BindView(R.id.transferAppNameText)
    TextView transferAppNameText;

    @BindView(R.id.transferInfoText)
    TextView transferInfoText;

    @BindView(R.id.paymentOptionsRv)
    RecyclerView paymentOptionsRv;

    @BindView(R.id.appDownloadButton)
    ImageView appDownloadButton;

    /**
     * Injected in onCreate, before any view exists, so subclasses can use it from setupOptions
     * onward.
     */
    @Inject
    UserManager apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenApp.getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payment_options, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupOptions runs after binding, so subclasses can use every bound view.
        setupOptions();
    }

    /**
     * Returns the view's left edge in screen coordinates, so views in different parents can be
     * compared.
     */
    private int getScreenX(View view) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    protected void moveTriangleTo (int position, ImageView viewInTheMiddle, int labelRes) {
        titleText.setText(labelRes);

        final int triangleViewScreenX = getScreenX(triangleView) + triangleView.getWidth() / 2;
        final int destinationViewScreenX = getScreenX(viewInTheMiddle) + viewInTheMiddle.getWidth() / 2;

        // The triangle's parent must give it MarginLayoutParams, or this cast throws.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) triangleView.getLayoutParams();
        // The gap is added rather than set, so the triangle moves relative to where it is now. A
        // triangle at x 100 with width 20 is centred at 110, and an icon at x 300 with width 60 is
        // centred at 330, so leftMargin grows by 220.
        layoutParams.leftMargin += (destinationViewScreenX - triangleViewScreenX);
        triangleView.setLayoutParams(layoutParams);
    }

    /**
     * By default a tapped payment row selects its item; subclasses may override this.
     */
    protected void onPaymentSelected(RedeemItem item) {
        item.select();
    }

    /**
     * Called from onViewCreated. Implementations fill the recycler views and set which parts of
     * the layout are visible.
     */
    public abstract void setupOptions();

    /**
     * Resource ids for one strip icon: selectedIconRes is drawn when it is chosen and
     * normalIconRes otherwise, and titleRes goes into titleText when the triangle moves to it.
     */
    public static class OptionItem {

        public int selectedIconRes;

        public int normalIconRes;

        public int titleRes;

        public OptionItem(int selectedIconRes, int normalIconRes, int titleRes) {
            this.selectedIconRes = selectedIconRes;
            this.normalIconRes = normalIconRes;
            this.titleRes = titleRes;
        }
    }

    public class SecondaryItemAdapter extends RecyclerView.Adapter<SecondaryItemAdapter.ViewHolder> {

        /**
         * The index of the highlighted icon. It starts at 0, so the first item counts as selected
         * before any tap.
         */
        private int selectedPosition = 0;
        /**
         * Set on the first bind of the selected item, so the initial triangle move happens only
         * once per adapter.
         */
        private boolean initialScrollDone = false;

        private List<OptionItem> items;

        public SecondaryItemAdapter(List<OptionItem> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_provider, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final OptionItem item = items.get(position);
            final boolean selected = selectedPosition == position;
            holder.image.setBackgroundResource(selected ? item.selectedIconRes : item.normalIconRes);

            // Aligns the triangle only once, on the first bind of the selected item. Later binds
            // from scrolling or refreshes must not move it again. It waits for the layout pass
            // that places the item.
            if (selected && !initialScrollDone) {
                initialScrollDone = true;
                holder.image.post(() -> moveTriangleTo(position, holder.image, item.titleRes));
            }

            // A tap moves the triangle first, then records the new selection and rebinds every
            // row, so the old icon switches to normal and the new one to selected.
            holder.image.setOnClickListener(view -> {
                moveTriangleTo(position, holder.image, item.titleRes);
                selectedPosition = position;
                notifyDataSetChanged();
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.image)
            ImageView image;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    protected class PaymentOptionsAdapter extends RecyclerView.Adapter<PaymentOptionsAdapter.PaymentOptionItemViewHolder> {

        private List<RedeemItem> options;

        public PaymentOptionsAdapter(List<RedeemItem> options) {
            this.options = options;
        }

        @Override
        public PaymentOptionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_option, parent, false);
            return new PaymentOptionItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public void onBindViewHolder(PaymentOptionItemViewHolder holder, int position) {
            holder.bind(options.get(position));
        }

        class PaymentOptionItemViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.paymentAmountTextView)
            TextView paymentAmountTextView;

            @BindView(R.id.paymentPointsTextView)
            TextView paymentPointsTextView;

            /**
             * The item last bound into this row; a tap passes it to onPaymentSelected.
             */
            RedeemItem option;

            public PaymentOptionItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(RedeemItem option) {
                this.option = option;

                if (option instanceof PointsRedeemItem) {
                    final PointsRedeemItem item = (PointsRedeemItem) this.option;
                    // Rewards are divided by 100.0 before formatting, so 250 is passed to the
                    // format as 2.5; points are shown as given.
                    paymentAmountTextView.setText(getString(R.string.payment_reward_option, item.getCurrency(), item.getRewards() / 100.0));
                    paymentPointsTextView.setText(getString(R.string.payment_points_option, item.getPoints()));
                } else if (option instanceof AppsRedeemItem) {
                    final AppsRedeemItem item = (AppsRedeemItem) this.option;
                    // App offers show a label instead of an amount, and a fixed all-points text.
                    // Weights 3 and 2 widen the label relative to the points text.
                    paymentAmountTextView.setText(item.getLabelRes());
                    ((LinearLayout.LayoutParams) paymentAmountTextView.getLayoutParams()).weight = 3f;
                    paymentPointsTextView.setText(getString(R.string.payment_all_points_option));
                    ((LinearLayout.LayoutParams) paymentPointsTextView.getLayoutParams()).weight = 2f;
                }
            }

            @OnClick
            public void optionSelected(View paymentOptionView) {
                // This calls through the outer fragment, so a subclass's override of
                // onPaymentSelected takes effect.
                BaseRedeemOptionsFragment.this.onPaymentSelected(option);
            }
        }
    }

    /**
     * Adds spacing above the first row and below every item of a grid; it sets no horizontal
     * offsets.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        // number of columns in the grid
        private int spanCount;

        // vertical space applied around the items
        private int spacing;

        public GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // Positions below spanCount are in the first row: with 3 columns, items 0 to 2 get top
            // spacing. Later rows are separated only by the bottom spacing, so the gap between
            // rows stays single.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            // Every item gets bottom spacing, which also separates each row from the next.
            outRect.bottom = spacing; // item bottom
        }
    }
}
