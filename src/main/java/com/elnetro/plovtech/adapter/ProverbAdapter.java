/*
 * Shows Proverb2 entries in a RecyclerView with a title and a comment per row. Rows are made
 * through createHolder and filled through bind. Tapping a row's edit icon copies the entry's id,
 * category, comment and five tags into AppConstants fields and moves the shared
 * AppConstants.viewPager to its first page. No activity is started, so viewPager must be set
 * before any tap.
 */
package com.elnetro.plovtech.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.model.Proverb2;

import java.util.List;

public class ProverbAdapter extends RecyclerView.Adapter {
    List<Proverb2> items ;
    private Context context;

    public ProverbAdapter(List<Proverb2> items, Context context) {
        this.items  = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ProverbHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_of_proverb, parent, false);
        return new ProverbHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ProverbHolder.
        bind((ProverbHolder) holder, position);
    }

    public void bind(ProverbHolder holder, int position) {
        Proverb2 proverb =  items.get(position);

        holder.titleText.setText(proverb.getTitle());
        // Only the title and comment are shown; the category and tags are read only on the edit
        // tap.
        holder.commentText.setText(proverb.getComment());


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ProverbHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView commentText;
        public ImageView editImage;

        public ProverbHolder(View view) {
            super(view);
            // In this layout textId holds the title.
            titleText=view.findViewById(R.id.textId);
            commentText=view.findViewById(R.id.textComment);
            editImage = view.findViewById(R.id.ImageEdit);

            // Copies the selected entry into the shared edit fields and switches to the first page
            editImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so a recycled holder copies the
                    // entry it now shows. The category goes into proverbType and the comment into
                    // proverbDesc.
                    AppConstants.proverbId = items.get(getAdapterPosition()).getId();
                    AppConstants.proverbType = items.get(getAdapterPosition()).getCategory();
                    AppConstants.proverbDesc = items.get(getAdapterPosition()).getComment();
                    AppConstants.tag1 = items.get(getAdapterPosition()).getTag1();
                    AppConstants.tag2 = items.get(getAdapterPosition()).getTag2();
                    AppConstants.tag3 = items.get(getAdapterPosition()).getTag3();
                    AppConstants.tag4 = items.get(getAdapterPosition()).getTag4();
                    AppConstants.tag5 = items.get(getAdapterPosition()).getTag5();


                    // Every field is assigned before the page switch, so by then all of them
                    // describe the tapped entry.
                    AppConstants.viewPager.setCurrentItem(0);

                }
            });

        }
    }



}
