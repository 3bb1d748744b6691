// Stand-in for the support library's RecyclerView: a ListView that creates and binds its rows through the adapter's holders.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ListView {
    private LinearLayoutManager layoutManager;
    private Adapter adapter;
    private final Rows rows = new Rows();
    private boolean laying;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    // Visible rows and scroll offset last reported to the scroll listeners.
    private int shownFirst = 0;
    private int shownLast = -1;
    private int shownOffset = 0;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        layout.recyclerView = this;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    // Animations are not shown.
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.list = this;
        setAdapter(rows);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    int itemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    // Shows the adapter's new data. ListView ignores layout requests while it lays out, so a change
    // made then (e.g. by a scroll listener) is shown by a layout posted for afterwards.
    void dataChanged() {
        rows.notifyDataSetChanged();
        if (laying) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected void layoutChildren() {
        laying = true;
        super.layoutChildren();
        laying = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this);
        }
    }

    // ListView calls this after every layout and scroll step; the listeners hear of it when the
    // visible rows or the scroll offset changed.
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        int offset = computeVerticalScrollOffset();
        if (first == shownFirst && last == shownLast && offset == shownOffset) {
            return;
        }
        int dy = offset - shownOffset;
        shownFirst = first;
        shownLast = last;
        shownOffset = offset;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, 0, dy);
        }
    }

    // Bridges the adapter to the ListView; each row view keeps its holder as its tag.
    private class Rows extends BaseAdapter {

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
            if (holder == null || holder.viewType != type) {
                holder = adapter.onCreateViewHolder(parent, type);
                holder.viewType = type;
                holder.itemView.setTag(holder);
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    // The adapter: count, view type, new holder and bind; the notify calls tell the list that its data changed.
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView list;

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            if (list != null) {
                list.dataChanged();
            }
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    // A row's holder.
    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;
        private int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class OnScrollListener {

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    // Item animators are only constructed and set.
    public abstract static class ItemAnimator {
    }

    // Draws over the rows after they are drawn.
    public abstract static class ItemDecoration {

        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }
}
