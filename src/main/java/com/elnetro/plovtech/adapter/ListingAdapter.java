/*
 * Lists Proverb entries in a RecyclerView, showing code and title, and asks a LoadMoreListener for
 * more entries as scrolling nears the end. The constructor sets a vertical LinearLayoutManager on
 * the shared AppConstants.recyclerView and adds a scroll listener to it, so that view must be set
 * before the adapter is built. The scroll callback keeps its state in the fields loading,
 * totalItemCount and lastVisibleItem. Tapping a row copies the entry's fields into AppConstants
 * statics and starts ViewProverb_Details for a result through the adapter's context.
 */
package com.elnetro.plovtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.plovtech.Activity.ViewProverb_Details;
import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.listener.LoadMoreListener;
import com.elnetro.plovtech.model.Proverb;

import java.util.List;

public class ListingAdapter extends RecyclerView.Adapter {
    List<Proverb> items ;
    private Context context;
    /**
     * Number of rows past the last visible one within which the end of the list counts as near.
     */
    private int loadThreshold = 5;
    private boolean loading;
    /**
     * May be null; the scroll listener checks before calling it.
     */
    private LoadMoreListener loadMoreListener;
    /**
     * Both are overwritten on every scroll callback from the layout manager set in the
     * constructor.
     */
    private int totalItemCount,lastVisibleItem;
    Context layoutContext;

    public ListingAdapter(List<Proverb> items, final Context context) {
        this.items  = items;
        this.context = context;

        LinearLayoutManager layoutManager = new LinearLayoutManager(layoutContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Replaces any layout manager already on the shared view, and the scroll listener below
        // reads positions from this same instance, so the two have to stay paired.
        AppConstants.recyclerView.setLayoutManager(layoutManager) ;

        // Asks for more entries once the scroll position comes near the end
        AppConstants.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                // findLastVisibleItemPosition returns -1 when no row is visible; with
                // loadThreshold 5 that makes any total of 4 or fewer trigger a load.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With loadThreshold 5 and lastVisibleItem 10, a totalItemCount of 14 triggers a load
                // and 16 does not. Once loading is true, no further calls are made while it stays
                // true. It is set even when no listener is attached, so that trigger is not
                // repeated.
                if (!loading && totalItemCount <= lastVisibleItem + loadThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ListingHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_of_listview, parent, false);
        return new ListingHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ListingHolder.
        bind((ListingHolder) holder, position);
    }

    public void bind(ListingHolder holder, int position) {
        Proverb proverb =  items.get(position);

        // Only the code and title are shown; the other Proverb fields are read only when the row
        // is tapped.
        holder.codeText.setText( proverb.getCode());
        holder.titleText.setText(proverb.getTitle());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ListingHolder extends RecyclerView.ViewHolder {
        public TextView codeText;
        public TextView titleText;
        public LinearLayout layout;

        /**
         * Passed with the details request so the starting activity's onActivityResult can tell
         * this result from others.
         */
        private int requestCode=1;

        public ListingHolder(View view) {
            super(view);
            codeText=view.findViewById(R.id.textId);
            titleText=view.findViewById(R.id.textDesc);
            layout = view.findViewById(R.id.LayLine);

            // Stores the selected entry and opens its details screen for a result
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so a recycled holder copies the
                    // entry it shows now. Each field is assigned before the activity starts, so
                    // the details screen sees a complete set.
                    AppConstants.proverbId = items.get(getAdapterPosition()).getId();
                    AppConstants.proverbCode = items.get(getAdapterPosition()).getCode();
                    AppConstants.proverbAudio = items.get(getAdapterPosition()).getAudio();
                    AppConstants.proverbDate = items.get(getAdapterPosition()).getDate();
                    AppConstants.proverbQrImage = items.get(getAdapterPosition()).getQrImage();
                    AppConstants.proverbSubmitBy = items.get(getAdapterPosition()).getSubmitBy();
                    AppConstants.proverbTag1 = items.get(getAdapterPosition()).getTag1();
                    AppConstants.proverbTag2 = items.get(getAdapterPosition()).getTag2();
                    AppConstants.proverbTag3 = items.get(getAdapterPosition()).getTag3();
                    AppConstants.proverbTag4 = items.get(getAdapterPosition()).getTag4();
                    AppConstants.proverbTag5 = items.get(getAdapterPosition()).getTag5();
                    AppConstants.proverbTitle = items.get(getAdapterPosition()).getTitle();

                    // The cast below needs the context to be an Activity, since
                    // startActivityForResult is an Activity method; any other Context type throws
                    // ClassCastException here.
                    Intent detailsIntent = new Intent(context, ViewProverb_Details.class);
                    ((Activity)context). startActivityForResult(detailsIntent, requestCode);


                }
            });

        }
    }



}
