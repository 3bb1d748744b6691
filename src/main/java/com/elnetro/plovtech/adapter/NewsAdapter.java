/*
 * Shows NewsItem entries in a RecyclerView with title, description and date per row. Rows are made
 * through createHolder and filled through bind. Tapping a row's "more" label copies the entry's
 * id, date, description, image and title into AppConstants static fields and starts
 * ViewNews_Details. The Intent carries no extras, so the selection reaches the next screen only
 * through those shared fields.
 */
package com.elnetro.plovtech.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.plovtech.Activity.ViewNews_Details;
import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.model.NewsItem;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {
    List<NewsItem> items ;
    private Context context;

    public NewsAdapter(List<NewsItem> items, Context context) {
        this.items  = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public NewsHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_of_news, parent, false);
        return new NewsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a NewsHolder.
        bind((NewsHolder) holder, position);
    }

    public void bind(NewsHolder holder, int position) {
        NewsItem news =  items.get(position);

        // The image is not shown in the row; it is read only when the entry is opened.
        holder.titleText.setText( news.getTitle());
        holder.descriptionText.setText(news.getDescription());
        holder.dateText.setText(news.getDate());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class NewsHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView descriptionText;
        public TextView moreText;
        public TextView dateText;
        public LinearLayout layout;

        public NewsHolder(View view) {
            super(view);
            // In this layout textId holds the title and textDesc the description.
            titleText=view.findViewById(R.id.textId);
            descriptionText=view.findViewById(R.id.textDesc);
            moreText=view.findViewById(R.id.textMore);
            dateText=view.findViewById(R.id.textDate);
            // Only moreText gets a tap listener in this holder; the row layout does not.
            layout = view.findViewById(R.id.LayLine);

            // Stores the selected news entry and opens its details screen
            moreText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, not when the holder is built, so a
                    // recycled holder copies the entry it now shows.
                    AppConstants.newsId = items.get(getAdapterPosition()).getId();
                    AppConstants.newsDate = items.get(getAdapterPosition()).getDate();
                    AppConstants.newsDescription = items.get(getAdapterPosition()).getDescription();
                    // The entry's image value is stored under the name newsImagePath.
                    AppConstants.newsImagePath = items.get(getAdapterPosition()).getImage();
                    AppConstants.newsTitle = items.get(getAdapterPosition()).getTitle();

                    // Started from the adapter's context, which is the Context handed to the
                    // constructor.
                    Intent detailsIntent = new Intent(context, ViewNews_Details.class);
                    context. startActivity(detailsIntent);




                }
            });

        }
    }



}
