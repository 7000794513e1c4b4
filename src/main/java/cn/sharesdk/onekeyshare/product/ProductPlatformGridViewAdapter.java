/*
 * Feeds a grid of share targets in which each item is either a ShareSDK Platform or a
 * CustomerLogo, and binds only an icon to each cell. addPlatforms and addCustomerLogos both append
 * to one shared list, so cells appear in call order. getView chooses the icon by item type. A
 * Platform loads a drawable named after the platform. A custom logo shows its enabled or disabled
 * bitmap, chosen by a darken rule built from directOnlyPosition and checkedPositionList.
 */
package cn.sharesdk.onekeyshare.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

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
 */

public class ProductPlatformGridViewAdapter extends BaseAdapter {
    /**
     * Holds Platform and CustomerLogo objects together. getView tells them apart with instanceof
     * and casts anything that is not a Platform to CustomerLogo, so an item of any other type
     * fails with ClassCastException.
     */
    private List<Object> logos = new ArrayList<Object>();
    private List<Integer> checkedPositionList = new ArrayList<Integer>();
    /**
     * -1 means no single position is singled out. Any other value makes getView darken every cell
     * except that one.
     */
    private int directOnlyPosition = -1;
    private final Context context;

    public ProductPlatformGridViewAdapter(Context context) {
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
        // Inflates the layout and looks up child views only for a new cell. A recycled cell reuses
        // the holder stored as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.product_platform_list_page_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.logoImg = (ImageView) convertView.findViewById(R.id.platform_list_page_grid_item_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Starts true so that a CustomerLogo counts as direct-share. Only a Platform that
        // ShareCore reports as not direct clears it.
        boolean allDirectShare = true;
        if (object instanceof Platform) {
            Platform platform = (Platform) object;
            if (!ShareCore.isDirectShare(platform)) {
                allDirectShare = false;
            }
        }

        boolean darken = false;
        // With directOnlyPosition at -1, a cell darkens only when some position is checked and the
        // item is direct-share. Otherwise every position except directOnlyPosition darkens: with
        // directOnlyPosition 3, positions 0 and 5 darken and 3 does not. Platform icons ignore
        // darken.
        if (directOnlyPosition == -1 ? !checkedPositionList.isEmpty() && allDirectShare
                : position != directOnlyPosition) {
            darken = true;
        }
        Bitmap bitmap;
        String nameStr;
        if (object instanceof Platform) {
            Platform platform = (Platform) object;
            bitmap = getIcon(platform);
            nameStr = getName(platform);
        } else {
            CustomerLogo cus = (CustomerLogo) object;
            bitmap = darken ? cus.disableLogo : cus.enableLogo;
            nameStr = cus.label;
        }

        viewHolder.position = position;
        viewHolder.logoImg.setImageBitmap(bitmap);

        return convertView;
    }

    public void addPlatforms(Platform[] platforms) {
        logos.addAll(Arrays.asList(platforms));
        notifyDataSetChanged();
    }

    /**
     * Returns at once for null or empty input. Unlike addPlatforms, it does not call
     * notifyDataSetChanged, so the grid shows the new logos only on its next refresh.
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
     * Builds the resource name as logo_ plus the platform name, so a platform named Foo gives
     * logo_Foo, then decodes that drawable from the app resources.
     */
    private Bitmap getIcon(Platform platform) {
        String iconName = "logo_" + platform.getName();
        int iconId = com.mob.tools.utils.R.getBitmapRes(context, iconName);
        return BitmapFactory.decodeResource(context.getResources(), iconId);
    }

    /**
     * Returns an empty string for a null platform or a null name. Returns null when no string
     * resource matches, because getString is called only for a positive resource id.
     */
    private String getName(Platform platform) {
        String name = null;
        if (platform == null) {
            return "";
        }

        String platformName_res = platform.getName();
        if (platformName_res == null) {
            return "";
        }

        int resName = com.mob.tools.utils.R.getStringRes(context, platformName_res);
        if (resName > 0) {
            name = context.getString(resName);
        }
        return name;
    }

    static class ViewHolder {
        Integer position;
        ImageView logoImg;
    }
}
