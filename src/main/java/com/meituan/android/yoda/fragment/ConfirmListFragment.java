/*
 * Shows the verification types a caller may switch to and reports which one the user taps. The
 * list data comes from the CallerPackage stored for the request code: its riskLevel value becomes
 * a TypeChecker, whose supported types fill a RecyclerView of cards. A tap is reported 200 ms
 * later through the adapter's callback. That callback forwards the chosen type's index in the
 * original type list, with the request code, to this fragment's verifyCallback. Without a stored
 * package, only a log entry is written and the list gets no adapter.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.types.CallerPackage;
import com.meituan.android.yoda.types.CallerPackageStore;
import com.meituan.android.yoda.types.ResultTypes;
import com.meituan.android.yoda.types.TypeChecker;
import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.widget.drawable.ShapeDrawableBuilder;

/**
 * Fragment which contains a recycle view, which provides list of verifications to switch to
 */
public final class ConfirmListFragment extends BaseFragment {
    /**
     * Kept as a field so that onStart can use it as the anchor for hiding the keyboard.
     */
    private TextView infoText;

    public ConfirmListFragment() {
    }

    public static ConfirmListFragment newInstance(String requestCode, VerifyCallback listener) {
        ConfirmListFragment fragment = new ConfirmListFragment();
        fragment.verifyCallback = listener;
        Bundle args = new Bundle();
        args.putString("request_code", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getArguments().getString("request_code");
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_confirmlist_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        infoText = (TextView) rootView.findViewById(R.id.yoda_list_textView);
        // Looked up once and reused below; both the themed info text and the list depend on it
        // being present.
        final CallerPackage pkg = CallerPackageStore.find(requestCode);
        if (pkg != null) {
            // Appended rather than set, so any text the layout already put in the view stays in
            // front of the themed text.
            infoText.append(UiThemeManager.getConfig().getTextForIndex(0));
        }

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.yoda_list_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (pkg != null) {
            // String.valueOf turns a missing riskLevel into the string "null" instead of throwing,
            // so TypeChecker.create receives a non-null string.
            String riskLevel = String.valueOf(pkg.yodaResult.data.get("riskLevel"));
            recyclerView.setAdapter(new ConfirmListAdapter(TypeChecker.create(riskLevel), new VerifyCallback() {
                @Override
                public void onSuccess(String request, int verifyType, Bundle verifyInfo) {
                    if (verifyCallback != null) {
                        // Passes the fragment's requestCode, since the adapter reports its choice
                        // with a null request.
                        verifyCallback.onSuccess(requestCode, verifyType, verifyInfo);
                    }
                }

                // The adapter only ever calls the three-argument onSuccess, so the remaining
                // callbacks are left empty.
                @Override
                public void onSuccess(String request, String msg) {
                }

                @Override
                public void onFailure(String request, int verifyType, Bundle verifyInfo) {
                }

                @Override
                public void onCancel(String request) {
                }

                @Override
                public void onError(String request, Error error) {
                }
            }));
        } else {
            YodaLog.logFailure(tag, "callerPackage is null");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        YodaUtils.hideKeyboard(infoText);
    }

    @Override
    int getFragmentType() {
        return Integer.MAX_VALUE;
    }

    @Override
    String getFragmentTag() {
        return getClass().getName();
    }

    @Override
    void release() {

    }

    /**
     * Holds one card per supported type. itemChosen belongs to the adapter instance and is never
     * reset, so each adapter allows one choice.
     */
    class ConfirmListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private TypeChecker dataSource;
        private VerifyCallback listener;
        private boolean itemChosen;

        public ConfirmListAdapter(TypeChecker dataSource, VerifyCallback listener) {
            this.dataSource = dataSource;
            this.listener = listener;
        }

        public ConfirmListViewHolder createItemHolder(ViewGroup container, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            View rootView = layoutInflater.inflate(R.layout.yoda_confirmlist_item, container, false);
            return new ConfirmListViewHolder(rootView);
        }

        public void bindItem(ConfirmListViewHolder holder, int position) {
            // Positions index the supported types, not the original type list; notifyItemChosen
            // converts between the two.
            holder.nameText.setText(ResultTypes.describeTypes(dataSource.getSupportTypeAt(position)));

            int backgroundColor = Color.parseColor("#BFBFBF");

            // setBackground exists only from API 16; older devices get the same rounded shape
            // through setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.arrowIcon.setBackground(new ShapeDrawableBuilder()
                        .setColor(backgroundColor).setRadius(15.0F).setStrokeWidth(2.0F).build());
            } else {
                holder.arrowIcon.setBackgroundDrawable(new ShapeDrawableBuilder()
                        .setColor(backgroundColor).setRadius(15.0F).setStrokeWidth(2.0F).build());
            }

            // This cast requires the item layout's root view to be a CardView.
            CardView cardView = (CardView) holder.rootView;
            cardView.setRadius(10);
            cardView.setCardElevation(5);
            cardView.setContentPadding(20, 10, 20, 10);
            // The lambda captures the position given at bind time, and that is the position
            // onItemClicked reports.
            cardView.setOnClickListener(view -> onItemClicked(position, view));
        }

        /**
         * Converts the tapped position into that type's index in the original list through
         * indexOfOriginType. It passes that index as verifyType, with a null request and null
         * info.
         */
        final void notifyItemChosen(int position) {
            //after choose, choose a listener to notify
            listener.onSuccess(null, dataSource.indexOfOriginType(dataSource.getSupportTypeAt(position)), null);
        }

        void onItemClicked(int position, View rootView) {
            // The choice is reported 200 ms after the click. Only the first tap posts a
            // notification; later taps are ignored.
            if (itemChosen) {
                return;
            }
            itemChosen = true;
            // The flag is set before posting, so a second tap inside the 200 ms window is already
            // rejected.
            postDelayed(() -> notifyItemChosen(position), 200L);
        }

        @Override
        public int getItemCount() {
            // The count equals the number of supported types, which keeps bindItem's positions in
            // range for getSupportTypeAt.
            return dataSource.getSupportTypeCount();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ConfirmListViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Caches the card root and its two child views, so bindItem does not look them up on every
         * bind.
         */
        class ConfirmListViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView nameText;
            ImageView arrowIcon;

            public ConfirmListViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                nameText = (TextView) itemView.findViewById(R.id.yoda_list_item_type_name);
                arrowIcon = (ImageView) itemView.findViewById(R.id.yoda_list_item_type_arrow);
            }
        }
    }

}
