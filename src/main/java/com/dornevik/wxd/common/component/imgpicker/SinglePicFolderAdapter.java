/*
 * Supplies drop-down rows for the single-picture folder spinner, using its own row layout. Each
 * row shows the folder name, its image count with the literal suffix 张, a check mark on the
 * selected index, and an 80 by 80 thumbnail of the folder path. The row count comes from the list
 * handed to the ArrayAdapter constructor, while row data comes from setFolders. Both lists must
 * line up in length and order before the drop-down is shown. The closed spinner is left to
 * ArrayAdapter's default view.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.utils.ImageLoader;

import java.util.List;

public class SinglePicFolderAdapter extends ArrayAdapter {
    /**
     * Indexed by drop-down position and null until setFolders is called.
     */
    private List<ImageFolder> folders;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Row that shows the check mark. It takes effect only when rows are next bound, because no
     * change notification is sent here.
     */
    private int selectedIndex = 0;

    public SinglePicFolderAdapter(Context context, int resId, int textViewResId,
                                  List objects) {
        super(context, resId, textViewResId, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_single_pic_spinner_item, parent, false);
        }
        ImageView topImage = (ImageView) convertView.findViewById(R.id.top_image);
        ImageView selectedSign = (ImageView) convertView.findViewById(R.id.selected_sign);
        TextView folderName = (TextView) convertView.findViewById(R.id.folder_name);
        TextView imageCounts = (TextView) convertView.findViewById(R.id.image_counts);

        // The constructor's context must be an Activity or this cast fails. The display width
        // becomes the row's minimum width so each row fills the screen horizontally.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        convertView.setMinimumWidth(size.x);

        folderName.setText(folders.get(position).getName());
        imageCounts.setText(folders.get(position).getCount() + "张");

        selectedSign.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

        // Unlike the multi-picture folder adapter, this loads through the parent view's context.
        ImageLoader.getInstance()
                .createRequest(parent.getContext())
                .load(folders.get(position).getPath())
                .resize(80, 80)
                .into(topImage)
                .start();

        return convertView;
    }
}
