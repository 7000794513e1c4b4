/*
 * Fills a spinner's drop-down rows with picture folders. Each row shows the folder name, its image
 * count followed by the literal suffix 张, an 80 by 80 thumbnail loaded from the folder path, and a
 * check mark when the row is the selected index. The number of rows comes from the list passed to
 * the ArrayAdapter constructor, but row content is read from the separate list given to
 * setFolders. Both lists must therefore be set, with the same length and order, before the
 * drop-down opens. The closed spinner keeps ArrayAdapter's default rendering.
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

public class MultiPicFolderAdapter extends ArrayAdapter {

    /**
     * Read by position in getDropDownView; it stays null until setFolders is called.
     */
    private List<ImageFolder> folders;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Position of the row that gets the check mark. Nothing is notified when it changes, so the
     * mark moves the next time rows are bound.
     */
    private int selectedIndex = 0;

    public MultiPicFolderAdapter(Context context, int resId, int textViewResId,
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
        // Recycled rows are reused as they are, and every child view is looked up again on each
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_multiple_pic_spinner_item, parent, false);
        }
        ImageView topImage = (ImageView) convertView.findViewById(R.id.top_image);
        ImageView selectedSign = (ImageView) convertView.findViewById(R.id.selected_sign);
        TextView folderName = (TextView) convertView.findViewById(R.id.folder_name);
        TextView imageCounts = (TextView) convertView.findViewById(R.id.image_counts);

        // The context must be an Activity, or this cast throws. The row's minimum width is set to
        // the full display width so the drop-down spans the screen.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        convertView.setMinimumWidth(size.x);

        folderName.setText(folders.get(position).getName());
        imageCounts.setText(folders.get(position).getCount() + "张");

        selectedSign.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

        // The thumbnail is loaded through the context kept by the adapter, not the parent's
        // context.
        ImageLoader.getInstance()
                .createRequest(context)
                .load(folders.get(position).getPath())
                .resize(80, 80)
                .into(topImage)
                .start();

        return convertView;
    }
}
