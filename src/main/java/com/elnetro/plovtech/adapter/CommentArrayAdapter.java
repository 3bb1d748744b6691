/*
 * Supplies rows of Comment entries to a list widget through ArrayAdapter. The super call gets no
 * objects, so getCount reads the size of the list passed to the constructor instead of
 * ArrayAdapter's own store. getView builds or recycles a row and fills user, comment and date from
 * that same list.
 */
package com.elnetro.plovtech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.model.Comment;

import java.util.List;

public class CommentArrayAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    List<Comment>  items;

    public CommentArrayAdapter(Context context, int resource,
                              List comments) {
        // The resource id goes only to the superclass; getView inflates its own row layout.
        super(context, resource );

        items = comments;
        inflater = LayoutInflater.from(context);
    }




    public Comment getComment(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same entry only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CommentRowHolder holder = null;
        // A null view means there is no row to recycle, so the layout is inflated, its labels are
        // looked up once and the holder is stored as the tag. A recycled view reuses the holder
        // from that first pass, which skips the lookups.
        if(view == null) {
            view = inflater.inflate(R.layout.list_item_comment, parent, false);
            holder = new CommentRowHolder();
            assert view != null;
            holder.userText = view.findViewById(R.id.textUser);
            holder.commentText = view.findViewById(R.id.textComme);
            holder.dateText = view.findViewById(R.id.textDate);
            view.setTag(holder);
        } else {
            holder = (CommentRowHolder) view.getTag();
        }

        // Reads from items, not from getItem, so the text comes straight from the constructor's
        // list.
        holder.userText.setText("User : "+items.get(position).getUser());
        holder.commentText.setText("Comment: "+items.get(position).getText());
        holder.dateText.setText("Date: "+items.get(position).getDate());

        return view;
    }

    private class CommentRowHolder {
        TextView userText;
        TextView commentText;
        TextView dateText;

    }

}
