// Stand-in for the context menu dialog: a platform dialog fragment listing the items.
package com.yalantis.contextmenu.lib;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

/**
 * Lists the menu items as plain rows in a ListView and dismisses at once on a click, without the
 * opening and closing item animations of the library's menu.
 */
public class ContextMenuDialogFragment extends DialogFragment {
    // The tag the menu is shown with.
    public static final String TAG = "ContextMenuDialogFragment";

    private MenuParams params;
    private OnMenuItemClickListener clickListener;
    private OnMenuItemLongClickListener longClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams params) {
        ContextMenuDialogFragment menu = new ContextMenuDialogFragment();
        menu.params = params;
        return menu;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        clickListener = listener;
    }

    public void setItemLongClickListener(OnMenuItemLongClickListener listener) {
        longClickListener = listener;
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
                MenuObject item = params.items.get(position);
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
                        clickListener.onMenuItemClick(v, position);
                        dismiss();
                    }
                });
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickListener.onMenuItemLongClick(v, position);
                        return true;
                    }
                });
                return row;
            }
        });
        return list;
    }
}
