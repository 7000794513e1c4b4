/*
 * Feeds a grid of share targets, mixing Platforms and CustomerLogos in one list, and binds an
 * icon, a label and divider lines to each cell. Items arrive through addPlatforms and
 * addCustomerLogos in call order. getView reuses cached child views through a holder and picks the
 * icon and label by item type. It darkens custom logos by a selection rule and hides divider lines
 * for positions 0 to 8 according to a fixed table.
 */
package cn.sharesdk.onekeyshare.theme.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.ShareCore;

import com.dornevik.wxd.R;
import com.dornevik.wxd.medium.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基础平台列表Adapter
 * 
 * */

public class PlatformGridViewAdapter extends BaseAdapter {
	private final Context context;
	private List<Object> logos = new ArrayList<Object>();
	/**
	 * Positions counted as checked. While directOnlyPosition is -1, a non-empty list makes every
	 * direct-share item darken.
	 */
	private List<Integer> checkedPositionList = new ArrayList<Integer>();
	/**
	 * -1 turns off the single-position rule. Any other value darkens every cell except that
	 * position.
	 */
	private int directOnlyPosition = -1;

	public PlatformGridViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return logos.size();
	}

	@Override
	public Object getItem(int position) {
		return logos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates the layout and finds the five child views only for a new cell. A recycled cell
		// takes its holder from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.platform_list_page_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.logoImg = (ImageView) convertView.findViewById(R.id.platform_list_page_grid_item_img);
			viewHolder.platformNameText = (TextView) convertView.findViewById(R.id.platform_list_page_grid_item_text);
			viewHolder.topLine = convertView.findViewById(R.id.platform_list_page_grid_item_top_line);
			viewHolder.rightLine = convertView.findViewById(R.id.platform_list_page_grid_item_right_line);
			viewHolder.bottomLine = convertView.findViewById(R.id.platform_list_page_grid_item_bottom_line);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Object object = getItem(position);
		// Stays true for a CustomerLogo. Only a Platform that ShareCore reports as not direct
		// clears it.
		boolean allDirectShare = true;
		if (object instanceof Platform) {
			Platform platform = (Platform) object;
			if (!ShareCore.isDirectShare(platform)) {
				allDirectShare = false;
			}
		}

		boolean darken = false;
		// With directOnlyPosition -1 and an empty checked list, nothing darkens. With
		// directOnlyPosition 4, every cell except position 4 darkens. Only custom logos change
		// their bitmap; Platform icons do not.
		if (directOnlyPosition == -1 ? !checkedPositionList.isEmpty()
				&& allDirectShare : position != directOnlyPosition) {
			darken = true;
		}
		Bitmap bitmap;
		String nameStr;
		if (object instanceof Platform) {
			Platform platform = (Platform) object;
			bitmap = getIcon(platform);
			// The label may be an empty string or null; TextView.setText shows null as empty text.
			nameStr = getName(platform);
		} else {
			CustomerLogo cus = (CustomerLogo) object;
			bitmap = darken ? cus.disableLogo : cus.enableLogo;
			nameStr = cus.label;
		}

		viewHolder.position = position;
		viewHolder.platformNameText.setText(nameStr);
		viewHolder.logoImg.setImageBitmap(bitmap);

		//隐藏分割线
		if(position == 0){
			viewHolder.bottomLine.setVisibility(View.GONE);
			viewHolder.topLine.setVisibility(View.GONE);
		}else if(position == 1){
			viewHolder.bottomLine.setVisibility(View.GONE);
			viewHolder.topLine.setVisibility(View.GONE);
		}else if(position == 2){
			viewHolder.topLine.setVisibility(View.GONE);
			viewHolder.rightLine.setVisibility(View.GONE);
			viewHolder.bottomLine.setVisibility(View.GONE);
		}else if(position == 3){
			viewHolder.bottomLine.setVisibility(View.GONE);
		}else if(position == 4){
			viewHolder.bottomLine.setVisibility(View.GONE);
		}else if(position == 5){
			viewHolder.bottomLine.setVisibility(View.GONE);
			viewHolder.rightLine.setVisibility(View.GONE);
		}else if(position == 6 || position == 7 || position == 8){
			viewHolder.bottomLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void addPlatforms(Platform[] platforms) {
		// Appends every platform and refreshes the grid. A null array throws inside Arrays.asList.
		logos.addAll(Arrays.asList(platforms));
		notifyDataSetChanged();
	}

	/**
	 * Returns at once for null or empty input. It does not call notifyDataSetChanged, so the new
	 * logos appear on the grid's next refresh.
	 */
	public void addCustomerLogos(ArrayList<CustomerLogo> customerLogos) {
		if (customerLogos == null) {
			return;
		}

		if (customerLogos.size() == 0) {
			return;
		}

		logos.addAll((ArrayList<CustomerLogo>) customerLogos);

		Logger.log("logos.size=" + logos.size());

		Logger.log("logos.size=" + logos.toString());

	}

	/**
	 * Looks up a drawable named logo_ plus the platform name, so a platform named Foo gives
	 * logo_Foo.
	 */
	private Bitmap getIcon(Platform platform) {
		String iconName = "logo_" + platform.getName();
		int iconId = com.mob.tools.utils.R.getBitmapRes(context, iconName);
		return BitmapFactory.decodeResource(context.getResources(), iconId);
	}

	/**
	 * Returns an empty string for a null platform or a null name. Returns null when no string
	 * resource matches, because getString runs only for a positive resource id.
	 */
	private String getName(Platform platform) {
		String name = null;
		if(platform == null){
			return "";
		}

		String platformName_res = platform.getName();
		if(platformName_res == null){
			return "";
		}

		int resName = com.mob.tools.utils.R.getStringRes(context, platformName_res);
		if (resName > 0) {
			name = context.getString(resName);
		}
		return name;
	}

	/**
	 * Child views cached for one cell and stored as its tag. position records the last position
	 * bound to it.
	 */
	static class  ViewHolder{
		Integer position;
		ImageView logoImg;
		TextView platformNameText;
		View topLine;
		View rightLine;
		View bottomLine;
	}

}
