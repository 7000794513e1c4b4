/*
 * ViewPager that wraps its adapter in a LoopPagerAdapter and speaks in real page indexes,
 * converting through the wrapper in setCurrentItem and getCurrentItem. Caller listeners are kept
 * in their own list and fed by one internal listener registered with the base class. In looping
 * mode that listener maps positions to real ones and, once a scroll rests on a padding page, jumps
 * without animation to the matching real page, so the ends join. setAdapter must run before
 * setCurrentItem or getCurrentItem, since both use the wrapper.
 */
package com.dornevik.wxd.shop.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class SLooperViewPager extends ViewPager {

	/**
	 * Created on the first addOnPageChangeListener; until then, events reach no caller listener.
	 */
	private List<ViewPager.OnPageChangeListener> pageChangeListeners;
	private OnPageChangeListener passThroughListener = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			if (pageChangeListeners != null) {
				for (OnPageChangeListener pageChangeListener : pageChangeListeners) {
					if (pageChangeListener != null) {
						pageChangeListener.onPageScrolled(position,
								positionOffset, positionOffsetPixels);
					}
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (pageChangeListeners != null) {
				for (OnPageChangeListener pageChangeListener : pageChangeListeners) {
					if (pageChangeListener != null) {
						pageChangeListener.onPageSelected(position);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListeners != null) {
				for (OnPageChangeListener pageChangeListener : pageChangeListeners) {
					if (pageChangeListener != null) {
						pageChangeListener.onPageScrollStateChanged(state);
					}
				}
			}
		}
	};

	private OnPageChangeListener loopPageListener = new OnPageChangeListener() {
		// Last real index reported by onPageSelected, so the jump from a padding page to its twin
		// real page does not report the same page twice; -1 lets the first selection through.
		private float lastSelected = -1;
		// Offset from the previous onPageScrolled call; a jump needs two zero offsets in a row,
		// meaning the scroll has settled.
		private float lastOffset = -1;

		/**
		 * onPageScrolled should match with the behavior of onPageSelected
		 */
		@Override
		public void onPageScrolled(final int position,
				final float positionOffset, final int positionOffsetPixels) {

			if (loopAdapter != null) {
				int realPos = loopAdapter.toRealPosition(position);
				if (positionOffset == 0 && lastOffset == 0
						&& (position == 0 || position == loopAdapter.getCount() - 1)) {
					// Example with 3 real pages: resting at loop position 4 gives real 0, and
					// setCurrentItem(0, false) moves to loop position 1, which shows the same
					// page.
					setCurrentItem(realPos, false);
				}
				lastOffset = positionOffset;
				if (pageChangeListeners != null) {
					for (int i = 0; i < pageChangeListeners.size(); i++) {

						OnPageChangeListener pageChangeListener = pageChangeListeners
								.get(i);
						if (pageChangeListener != null) {
							// On the last real page the offset is zeroed, and past the halfway
							// mark page 0 is reported instead, as the page to its right shows page
							// 0.
							if (realPos != (loopAdapter.getRealCount() - 1)) {
								pageChangeListener.onPageScrolled(realPos,
										positionOffset, positionOffsetPixels);
							} else {
								/* avoid loop viewPager selected the first page */
								if (positionOffset > 0.5) {
									pageChangeListener.onPageScrolled(0, 0, 0);
								} else {
									pageChangeListener.onPageScrolled(realPos,
											0, 0);
								}
							}

						}
					}
				}
			}

		}

		@Override
		public void onPageSelected(int position) {
			int realPos = loopAdapter.toRealPosition(position);
			if (lastSelected != realPos) {
				lastSelected = realPos;
				if (pageChangeListeners != null) {
					for (int i = 0; i < pageChangeListeners.size(); i++) {
						OnPageChangeListener pageChangeListener = pageChangeListeners
								.get(i);
						if (pageChangeListener != null) {
							pageChangeListener.onPageSelected(realPos);
						}
					}
				}

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			if (loopAdapter != null) {
				// Reads the base class position, since the overridden getCurrentItem already
				// returns a real index.
				int position = SLooperViewPager.super.getCurrentItem();
				int realPosition = loopAdapter.toRealPosition(position);
				if (state == ViewPager.SCROLL_STATE_IDLE
						&& (position == 0 || position == loopAdapter.getCount() - 1)) {
					setCurrentItem(realPosition, false);
				}

			}

			if (pageChangeListeners != null) {
				for (int i = 0; i < pageChangeListeners.size(); i++) {
					OnPageChangeListener pageChangeListener = pageChangeListeners
							.get(i);
					if (pageChangeListener != null) {
						pageChangeListener.onPageScrollStateChanged(state);
					}
				}
			}
		}
	};
	private LoopPagerAdapter loopAdapter;
	private boolean looping;

	public SLooperViewPager(Context context, boolean looping) {
		this(context, null,looping);
	}

	/**
	 * Field initializers for both internal listeners run after the super constructor returns, so
	 * they are set before updateOnPageChangeListener uses them.
	 */
	public SLooperViewPager(Context context, AttributeSet attrs,boolean looping) {
		super(context, attrs);
		this.looping = looping;
		updateOnPageChangeListener(looping);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// Wraps every adapter; getAdapter returns this wrapper, not the adapter passed in.
		loopAdapter = new LoopPagerAdapter(adapter,looping);
		super.setAdapter(loopAdapter);
		// Jump to first element without animation
		setCurrentItem(0, false);
	}

	@Override
	public PagerAdapter getAdapter() {
		return loopAdapter;
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// item is a real index; for example 0 becomes loop position 1 when looping with more than
		// one page.
		super.setCurrentItem(loopAdapter.toLoopPosition(item), smoothScroll);
	}

	@Override
	public int getCurrentItem() {
		return loopAdapter.toRealPosition(super.getCurrentItem());
	}

	@Override
	public void clearOnPageChangeListeners() {
		if (pageChangeListeners != null) {
			pageChangeListeners.clear();
		}
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		if (pageChangeListeners != null) {
			pageChangeListeners.remove(listener);
		}
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		if (pageChangeListeners == null) {
			pageChangeListeners = new ArrayList<OnPageChangeListener>();
		}
		pageChangeListeners.add(listener);
	}

	@SuppressWarnings("deprecation")
	private void updateOnPageChangeListener(boolean looping) {

		if (looping) {
			if (loopPageListener != null) {
				super.removeOnPageChangeListener(loopPageListener);
			}
			super.addOnPageChangeListener(loopPageListener);
		} else {
			if (passThroughListener != null) {
				super.removeOnPageChangeListener(passThroughListener);
			}
			super.addOnPageChangeListener(passThroughListener);
		}
	}

}
