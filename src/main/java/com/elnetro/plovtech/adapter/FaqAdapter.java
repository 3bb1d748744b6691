/*
 * Shows Faq entries in a RecyclerView with a title and a description per row. Rows are made
 * through createHolder and filled through bind. Tapping a row's layout copies the chosen entry's
 * id, title, description, code and url into static fields of AppConstants and starts
 * ViewFAQ_Details. The Intent carries no extras, so the selection reaches the next screen only as
 * those shared static fields.
 */
package com.elnetro.plovtech.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.plovtech.Activity.ViewFAQ_Details;
import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.model.Faq;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter {
    List<Faq> items ;
    private Context context;

    public FaqAdapter(List<Faq> items, Context context) {
        this.items  = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public FaqHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_of_faq, parent, false);
        return new FaqHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a FaqHolder.
        bind((FaqHolder) holder, position);
    }

    public void bind(FaqHolder holder, int position) {
        Faq faq =  items.get(position);

        // Only the title and description are shown; the id, code and url are read only when the
        // row is tapped.
        holder.titleText.setText(faq.getTitle());
        holder.descriptionText.setText(faq.getDescription());


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class FaqHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView descriptionText;
        public Button viewButton;
        public LinearLayout layout;

        public FaqHolder(View view) {
            super(view);
            // In this layout textId holds the title and textDesc the description.
            titleText=view.findViewById(R.id.textId);
            descriptionText=view.findViewById(R.id.textDesc);
            layout = view.findViewById(R.id.LayLine);
            viewButton=view.findViewById(R.id.BtnView);
            // Stores the selected FAQ entry and opens its details screen
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, not when the holder is built, so a
                    // recycled holder copies the entry it shows now and not the one it was first
                    // created for.
                    AppConstants.faqId = items.get(getAdapterPosition()).getId();
                    AppConstants.faqTitle = items.get(getAdapterPosition()).getTitle();
                    AppConstants.faqDescription = items.get(getAdapterPosition()).getDescription();
                    AppConstants.faqCode = items.get(getAdapterPosition()).getCode();
                    AppConstants.faqUrl = items.get(getAdapterPosition()).getUrl();

                    // Started from the adapter's context, which is the Context handed to the
                    // constructor.
                    Intent detailsIntent = new Intent(context, ViewFAQ_Details.class);
                    context. startActivity(detailsIntent);

                }
            });

        }
    }



}
