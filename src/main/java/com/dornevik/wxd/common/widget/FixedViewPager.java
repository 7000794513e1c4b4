/*
 * A ViewPager whose paging can be switched off by a flag, read from the viewPagerFixed XML
 * attribute or set at runtime. When the flag is on, touch events are neither intercepted nor
 * handled, so they are left to child views. Horizontal scroll checks also ask a web routing
 * service first: a view it reports as content counts as scrollable, which keeps the pager from
 * taking that view's swipes.
 */
package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dornevik.wxd.R;
import com.dornevik.wxd.web.api.WebRouter;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceNotFoundException;

public class FixedViewPager extends ViewPager{

	/**
	 * 如果在ViewPager嵌套有其他需要滑动手势的view，会使其他的view不能滑动
	 * 这里限制了ViewPager的事件范围
	 */
	private boolean fixed=false;
	
	public FixedViewPager(Context context) {
		super(context);
	}

	public FixedViewPager(final Context context, final AttributeSet attrs) {
	    super(context, attrs);
	    if(null!=attrs){
	    	// The TypedArray must be recycled after reading, and the flag stays false when the
	    	// attribute is absent.
	    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedViewPager); 
	    	fixed=a.getBoolean(R.styleable.FixedViewPager_viewPagerFixed,false);
	    	a.recycle();
	    }
	    
    }
	
	public boolean getFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		return fixed?false:super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		return fixed?false:super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y){
		boolean flag = false;
		try{
			// The router is looked up on each scroll check; if the service is not registered, the
			// exception is logged, flag stays false, and the ViewPager's own check decides.
			WebRouter webRouter = (WebRouter) ModuleManager.getInstance().getService("com.dornevik.wxd.web.api.WebService");
			flag = webRouter.isContentView(v);
		}catch (ServiceNotFoundException e){
			ThrowableExtension.printStackTrace(e);
		}
		// Returning true tells ViewPager that v can scroll itself, so the pager does not start a
		// page drag over it.
		return (flag) ? true : super.canScroll(v, checkV, dx, x, y);
	}


}
