// Stand-in for the context menu dialog (shrunk name b_2): a platform dialog fragment listing the items.
package com.d.a.a;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.b.q;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ui.listener.c;
import com.ui.listener.d;

public class b_2 extends DialogFragment {
    // The tag the menu is shown with.
    public static final String aa = "ContextMenuDialogFragment";

    private f params;
    private c clickListener;
    private d longClickListener;

    public static b_2 a(f params) {
        b_2 menu = new b_2();
        menu.params = params;
        return menu;
    }

    public void a(c listener) {
        clickListener = listener;
    }

    public void a(d listener) {
        longClickListener = listener;
    }

    // Shows the menu.
    public void a(q manager, String tag) {
        show(manager.platform(), tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(params.closableOutside);
        ListView list = new ListView(getActivity());
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return params.items.size();
            }

            @Override
            public Object getItem(int position) {
                return params.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                e item = params.items.get(position);
                LinearLayout row = new LinearLayout(getActivity());
                row.setMinimumHeight(params.rowHeight);
                ImageView icon = new ImageView(getActivity());
                if (item.iconDrawable != null) {
                    icon.setImageDrawable(item.iconDrawable);
                } else if (item.iconBitmap != null) {
                    icon.setImageBitmap(item.iconBitmap);
                } else {
                    icon.setImageResource(item.iconRes);
                }
                row.addView(icon, new LinearLayout.LayoutParams(params.rowHeight, params.rowHeight));
                TextView title = new TextView(getActivity());
                title.setText(item.title);
                row.addView(title);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.a(v, position);
                        dismiss();
                    }
                });
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickListener.b(v, position);
                        return true;
                    }
                });
                return row;
            }
        });
        return list;
    }
}
