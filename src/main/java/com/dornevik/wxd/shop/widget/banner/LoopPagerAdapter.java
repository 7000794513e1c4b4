/*
 * Wraps another PagerAdapter and, when looping with more than one page, adds a padding page before
 * the first and after the last, so a pager can scroll past either end. Pager positions are mapped
 * to real ones by toRealPosition before instantiateItem and destroyItem are passed on, and
 * toLoopPosition maps the other way.
 */
package com.dornevik.wxd.shop.widget.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapter extends PagerAdapter {
	private PagerAdapter wrappedAdapter;
	private int cachedCount = 0;
	private boolean looping = false;

	public LoopPagerAdapter(PagerAdapter adapter,boolean looping) {
		wrappedAdapter = adapter;
		this.looping = looping;
	}

	@Override
	public int getCount() {
		// Example: 3 real pages with looping give 5 pages; 0 or 1 real pages get no padding.
		return this.looping?(wrappedAdapter.getCount()<=1?wrappedAdapter.getCount():wrappedAdapter.getCount()+2):wrappedAdapter.getCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return wrappedAdapter.isViewFromObject(view, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		wrappedAdapter.startUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return wrappedAdapter.instantiateItem(container,
				toRealPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		wrappedAdapter.destroyItem(container, toRealPosition(position), object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		wrappedAdapter.setPrimaryItem(container, position, object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		wrappedAdapter.finishUpdate(container);
	}

	@Override
	public void notifyDataSetChanged() {
		cachedCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// If the position of the items does not change, notifyDataSetChanged()
		// will not refresh the views, so it has to be done manually
		return POSITION_NONE;
	}

	public int toRealPosition(int position) {
		if (this.looping) {
			int realCount = getRealCount();
			if (realCount == 0) {
				return 0;
			}

			// Example with 3 real pages: loop position 0 gives -1, wrapped to 2 (the last page);
			// position 4 gives 0 (the first); positions 1 to 3 give 0 to 2.
			int realPosition = (position - 1) % realCount;
			if (realPosition < 0)
				realPosition += realCount;
			return realPosition;
		}else {
			return position;
		}

	}

	public int getRealCount() {
		return wrappedAdapter.getCount();
	}

	public int toLoopPosition(int position) {
		return this.looping  && getRealCount()>1 ? position + 1 : position;
	}
}
