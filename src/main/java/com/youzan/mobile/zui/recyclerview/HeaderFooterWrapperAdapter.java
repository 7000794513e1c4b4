/*
 * Wraps an adapter so a RecyclerView shows header views, then the wrapped data, then footer views.
 * When the wrapped adapter is a HeaderAdapter, LoadMoreAdapter or HeaderFooterAdapter, it also
 * adds a refresh row at position 0, a load-more row at the end, or both. getItemCount and
 * getItemViewType map each position either to a reserved type near Integer.MIN_VALUE (refresh row,
 * headers) or Integer.MAX_VALUE (footers, load-more row), or to the wrapped adapter's own type.
 * onCreateViewHolder turns headers and footers back into holders and passes every other type,
 * including the two special ones, to the wrapped adapter. onBindViewHolder and the data observer
 * shift positions by the same offset.
 */
package com.youzan.mobile.zui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import static com.youzan.mobile.zui.recyclerview.util.ListUtils.sizeOf;

import java.util.List;

public class HeaderFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;  // 刷新时显示的view
    public static final int TYPE_LOAD_MORE_FOOTER = Integer.MAX_VALUE;// 加载更多时显示的view
    /**
     * Header view i gets type TYPE_REFRESH_HEADER_ROW + i, so header types count up from
     * Integer.MIN_VALUE + 1 and never equal the refresh row's type.
     */
    public static final int TYPE_REFRESH_HEADER_ROW = TYPE_REFRESH_HEADER + 1;
    /**
     * Footer types count up to this value: with 3 footers they are Integer.MAX_VALUE - 3, - 2 and
     * - 1, ending just below the load-more type.
     */
    public static final int TYPE_LOAD_MORE_FOOTER_ROW = TYPE_LOAD_MORE_FOOTER - 1;

    /**
     * Views shown above the data; getHeaderCount treats null as no headers.
     */
    protected List<View> headerViews;
    /**
     * Supplies the data rows; if it is one of the refresh or load-more subclasses, every position
     * calculation below changes to make room for their extra rows.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    protected List<View> footerViews;

    /**
     *  将被包装adapter的数据变化转发出去,位置加上header数量
     */
    protected RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // getDataOffset includes the refresh row, so with 2 headers and a refresh row a change
            // at wrapped position 0 is reported at position 3.
            notifyItemRangeChanged(getDataOffset() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(getDataOffset() + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(getDataOffset() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(getDataOffset() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is reported as a full change rather than as a move with shifted from and to
            // positions.
            notifyDataSetChanged();
        }
    };
    /**
     * The wrapped adapter must be non-null, since the observer is registered on it here; from then
     * on its changes are forwarded with shifted positions.
     */
    HeaderFooterWrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        wrappedAdapter = adapter;
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
    }

    int getHeaderCount() {
        return headerViews == null ? 0 : headerViews.size();
    }

    int getFooterCount() {
        return footerViews == null ? 0 : footerViews.size();
    }

    /**
     * Counts the rows before the first data row: the header views, plus one for the position-0
     * refresh row that only HeaderAdapter and HeaderFooterAdapter wrappers add.
     */
    private int getDataOffset() {
        final boolean hasRefreshRow = wrappedAdapter instanceof HeaderAdapter ||
                wrappedAdapter instanceof HeaderFooterAdapter;
        return getHeaderCount() + (hasRefreshRow ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        final int headerViewsCount = sizeOf(headerViews);
        // The upper bound headerViewsCount - Integer.MAX_VALUE equals TYPE_REFRESH_HEADER_ROW +
        // headerViewsCount without overflow. With 2 headers, types MIN_VALUE + 1 and + 2 map to
        // header indexes 0 and 1, while MIN_VALUE itself falls through.
        if (viewType >= TYPE_REFRESH_HEADER_ROW && viewType < headerViewsCount - TYPE_LOAD_MORE_FOOTER) {
            // header
            vh = new HeaderViewHolder(headerViews.get(viewType - TYPE_REFRESH_HEADER_ROW));
        } else {
            // footer
            final int footerViewCount = sizeOf(footerViews);
            if (viewType > TYPE_LOAD_MORE_FOOTER_ROW - footerViewCount && viewType <= TYPE_LOAD_MORE_FOOTER_ROW) {
                // Subtracting TYPE_LOAD_MORE_FOOTER_ROW - footerViewCount + 1, which is MAX_VALUE
                // - footerViewCount, turns the type into an index. With 3 footers, MAX_VALUE - 3
                // gives index 0 and MAX_VALUE - 1 gives index 2.
                vh = new FooterViewHolder(footerViews.get(viewType - (TYPE_LOAD_MORE_FOOTER_ROW - footerViewCount + 1)));
            } else {
                // Data types and the refresh and load-more types end up here; the subclasses'
                // onCreateViewHolder handle those two special types before delegating further.
                vh = wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int headerViewsCount = sizeOf(headerViews);

        final boolean headerFooterAdapter = wrappedAdapter instanceof HeaderAdapter ||
                wrappedAdapter instanceof HeaderFooterAdapter;
        // With a refresh row at position 0, data starts at headerCount + 1: for example, 2 headers
        // and 3 items bind positions 3 to 5 as wrapped positions 0 to 2. Header, footer and
        // special rows fall outside the range and are left unbound.
        if (headerFooterAdapter) {
            if (position > headerViewsCount && position <= wrappedAdapter.getItemCount() + headerViewsCount) {
                wrappedAdapter.onBindViewHolder(holder, position - headerViewsCount - 1);
            }
        } else if (position >= headerViewsCount && position < wrappedAdapter.getItemCount() + headerViewsCount) {
            // Without a refresh row (a plain or LoadMoreAdapter wrapped adapter), data directly
            // follows the headers.
            wrappedAdapter.onBindViewHolder(holder, position - headerViewsCount);
        }
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter instanceof HeaderAdapter ||
                wrappedAdapter instanceof LoadMoreAdapter) {
            return sizeOf(headerViews) + wrappedAdapter.getItemCount() + sizeOf(footerViews) + 1;
        }
        if (wrappedAdapter instanceof HeaderFooterAdapter) {
            return sizeOf(headerViews) + wrappedAdapter.getItemCount() + sizeOf(footerViews) + 2;
        }

        return sizeOf(headerViews) + wrappedAdapter.getItemCount() + sizeOf(footerViews);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = RecyclerView.INVALID_TYPE;
        // Layout order: refresh row at 0, headers, data, footers, then the load-more row last. For
        // example, 1 header, 2 items and 1 footer give a count of 6, with types MIN, MIN + 1, data
        // 0, data 1, MAX - 1 and MAX.
        if (wrappedAdapter instanceof HeaderFooterAdapter) {
            final int headerCount = sizeOf(headerViews);
            final int refreshHeaderPos = 0;
            final int lastDataPos = headerCount + wrappedAdapter.getItemCount();
            final int lastFooterPos = lastDataPos + sizeOf(footerViews);
            if (position == refreshHeaderPos) {
                viewType = TYPE_REFRESH_HEADER;
            } else if (position == getItemCount() - 1) {
                viewType = TYPE_LOAD_MORE_FOOTER;
            } else if (position <= headerCount) {
                final int index = position - refreshHeaderPos - 1;
                viewType = index + TYPE_REFRESH_HEADER + 1;
            } else if (position <= lastDataPos) {
                final int index = position - headerCount - 1;
                // Data rows use the wrapped adapter's own type, so its onCreateViewHolder sees the
                // same type.
                viewType = wrappedAdapter.getItemViewType(index);
            } else if (position <= lastFooterPos) {
                // Counts down from the last footer, which gets TYPE_LOAD_MORE_FOOTER_ROW, matching
                // the range onCreateViewHolder decodes.
                viewType = TYPE_LOAD_MORE_FOOTER_ROW - (lastFooterPos - position);
            } else {
                viewType = TYPE_LOAD_MORE_FOOTER;
            }
        } else if (wrappedAdapter instanceof HeaderAdapter) {
            final int headerCount = sizeOf(headerViews);
            // The refresh row at 0 shifts everything by one, so data starts at headerCount + 1 and
            // footers follow the data; this layout has no load-more row.
            final int firstDataPos = headerCount + 1;
            final int lastDataPos = firstDataPos - 1 + wrappedAdapter.getItemCount();
            final int firstFooterPos = lastDataPos + 1;
            final int lastFooterPos = firstFooterPos - 1 + sizeOf(footerViews);

            if (position == 0) {
                viewType = TYPE_REFRESH_HEADER;
            } else if (position <= headerCount){
                final int index = position - 1;
                viewType = index + TYPE_REFRESH_HEADER + 1;
            } else if (position <= lastDataPos) {
                final int index = position - firstDataPos;
                viewType = wrappedAdapter.getItemViewType(index);
            } else if (position <= lastFooterPos) {
                final int index = position - firstFooterPos;
                // Footer types run from MAX_VALUE - footerCount up to MAX_VALUE - 1, the same
                // range the HeaderFooterAdapter branch produces.
                viewType = TYPE_LOAD_MORE_FOOTER - footerViews.size() + index;
            } else {
                viewType = TYPE_LOAD_MORE_FOOTER;
            }
        } else if (wrappedAdapter instanceof LoadMoreAdapter) {
            // Holds headerCount - 1, the last header position (-1 with no headers), so the data
            // index is position - headerCount; the load-more row is tested first because it is the
            // final position.
            final int firstDataPos = sizeOf(headerViews) - 1;
            final int lastDataPos = firstDataPos + wrappedAdapter.getItemCount();
            final int firstFooterPos = lastDataPos + 1;
            final int lastFooterPos = firstFooterPos - 1 + sizeOf(footerViews);

            if (position == getItemCount() - 1) {
                viewType = TYPE_LOAD_MORE_FOOTER;
            } else if (position <= firstDataPos){
                final int index = position;
                viewType = index + TYPE_REFRESH_HEADER + 1;
            } else if (position <= lastDataPos) {
                final int index = position - firstDataPos - 1;
                viewType = wrappedAdapter.getItemViewType(index);
            } else if (position <= lastFooterPos) {
                final int index = position - firstFooterPos;
                viewType = TYPE_LOAD_MORE_FOOTER - footerViews.size() + index;
            } else {
                viewType = TYPE_LOAD_MORE_FOOTER;
            }
        } else {
            // Without special rows, 2 headers, 3 items and 1 footer give positions 0 and 1 types
            // MIN + 1 and MIN + 2, positions 2 to 4 the wrapped types of items 0 to 2, and
            // position 5 type MAX - 1.
            final int firstDataPos = sizeOf(headerViews) - 1;
            final int lastDataPos = firstDataPos + wrappedAdapter.getItemCount();
            final int firstFooterPos = lastDataPos + 1;
            final int lastFooterPos = firstFooterPos - 1 + sizeOf(footerViews);

            if (position <= firstDataPos) {
                final int index = position;
                viewType = index + TYPE_REFRESH_HEADER + 1;
            } else if (position <= lastDataPos) {
                final int index = position - firstDataPos - 1;
                viewType = wrappedAdapter.getItemViewType(index);
            } else if (position <= lastFooterPos) {
                final int index = position - firstFooterPos;
                viewType = TYPE_LOAD_MORE_FOOTER - footerViews.size() + index;
            } else {
                viewType = TYPE_LOAD_MORE_FOOTER;
            }
        }
        return viewType;
    }

    /**
     * These holder classes only mark which kind of row a view fills; each just passes its view to
     * RecyclerView.ViewHolder.
     */
    protected static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected static class RefreshHeaderViewHolder extends RecyclerView.ViewHolder {
        public RefreshHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only a plain wrapped adapter gets full-span handling; when wrapping the refresh or
        // load-more subclasses this method does nothing more.
        if (wrappedAdapter instanceof HeaderAdapter ||
                wrappedAdapter instanceof LoadMoreAdapter ||
                wrappedAdapter instanceof HeaderFooterAdapter) {
        } else {
            // In a StaggeredGridLayoutManager, header and footer rows are stretched across all
            // spans; params from other layout managers are left alone.
            if (isFullSpan(getItemViewType(holder.getAdapterPosition()))) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    params.setFullSpan(true);
                }
            }
        }
    }

    // header/footer占满整行
    private boolean isFullSpan(int viewType) {
        // Headers use types below TYPE_REFRESH_HEADER_ROW + headerCount and footers use types from
        // MAX_VALUE - footerCount up, so the wrapped adapter's types must stay out of both extreme
        // ranges to be laid out normally.
        return viewType < TYPE_REFRESH_HEADER_ROW + sizeOf(headerViews) ||
                viewType >= TYPE_LOAD_MORE_FOOTER - sizeOf(footerViews);
    }
}
