/*
 * Feeds a list of Comment2 entries into a RecyclerView, one row per entry. The framework calls
 * onCreateViewHolder, which delegates to createHolder to inflate the row, and then
 * onBindViewHolder, which casts the holder back and passes it to bind to fill the three labels
 * from the entry at that position.
 */
package com.elnetro.plovtech.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.model.Comment2;

import java.util.List;

public class CommentAdapter  extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; its size is the row count, so an empty list shows no rows.
     */
    List<Comment2> items ;
    private Context context;

    public CommentAdapter(List<Comment2> items, Context context) {
        this.items  = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CommentHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_of_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a CommentHolder.
        bind((CommentHolder) holder, position);
    }

    public void bind(CommentHolder holder, int position) {
        Comment2 comment =  items.get(position);

        holder.textCode.setText("PCode : " + comment.getCode());
        // Date and time share one label: a date D and a time T show as "Date time : D | T".
        holder.textDateTime.setText("Date time : " + comment.getDate() + " | " + comment.getTime() );
        holder.textComment.setText("Comment : " + comment.getText());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        public TextView textCode;
        public TextView textComment;
        public TextView textDateTime;

        public CommentHolder(View view) {
            super(view);
            // In this row layout textId holds the code and textDesc holds the joined date and time
            // line.
            textCode=view.findViewById(R.id.textId);
            textDateTime=view.findViewById(R.id.textDesc);
            textComment=view.findViewById(R.id.textcomm);
        }
    }



}
