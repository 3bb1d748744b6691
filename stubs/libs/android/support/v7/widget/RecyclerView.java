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
    private a_2 adapter;
    private final Rows rows = new Rows();
    private boolean laying;
    private final List<m> scrollListeners = new ArrayList<>();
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
    public void setItemAnimator(ak animator) {
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        adapter.list = this;
        setAdapter(rows);
    }

    // Adds a scroll listener.
    public void a(m listener) {
        scrollListeners.add(listener);
    }

    // Adds an item decoration.
    public void a(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    int itemCount() {
        return adapter == null ? 0 : adapter.a();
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
        for (m listener : new ArrayList<>(scrollListeners)) {
            listener.a(this, 0, dy);
        }
    }

    // Bridges the adapter to the ListView; each row view keeps its holder as its tag.
    private class Rows extends BaseAdapter {

        @Override
        public int getCount() {
            return adapter.a();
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
            int type = adapter.b(position);
            w holder = convertView == null ? null : (w) convertView.getTag();
            if (holder == null || holder.viewType != type) {
                holder = adapter.b(parent, type);
                holder.viewType = type;
                holder.itemView.setTag(holder);
            }
            holder.position = position;
            adapter.a(holder, position);
            return holder.itemView;
        }
    }

    // The adapter under its shrunk names: a() count, b(int) view type, b(ViewGroup, int) new holder,
    // a(holder, int) bind; e(), c(int), d(int) tell the list that its data changed.
    public abstract static class a_2<VH extends w> {
        private RecyclerView list;

        public abstract int a();

        public int b(int position) {
            return 0;
        }

        public abstract VH b(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);

        // Data set changed.
        public void e() {
            if (list != null) {
                list.dataChanged();
            }
        }

        // Item inserted.
        public void c(int position) {
            e();
        }

        // Item removed.
        public void d(int position) {
            e();
        }
    }

    // The adapter under its full names; the list drives it through a_2.
    public abstract static class Adapter<VH extends ViewHolder> extends a_2<VH> {

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        @Override
        public int a() {
            return getItemCount();
        }

        @Override
        public int b(int position) {
            return getItemViewType(position);
        }

        @Override
        public VH b(ViewGroup parent, int viewType) {
            return onCreateViewHolder(parent, viewType);
        }

        @Override
        public void a(VH holder, int position) {
            onBindViewHolder(holder, position);
        }
    }

    // A row's holder under its shrunk name; e() is the row's adapter position.
    public abstract static class w {
        public final View itemView;
        private int position = -1;
        private int viewType;

        public w(View itemView) {
            this.itemView = itemView;
        }

        public final int e() {
            return position;
        }
    }

    // A row's holder under its full name.
    public abstract static class ViewHolder extends w {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Scroll listener under its shrunk name.
    public abstract static class m {

        public void a(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    // Scroll listener under its full name.
    public abstract static class OnScrollListener extends m {

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            onScrolled(recyclerView, dx, dy);
        }
    }

    // Draws over the rows after they are drawn.
    public abstract static class ItemDecoration {

        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }
}
