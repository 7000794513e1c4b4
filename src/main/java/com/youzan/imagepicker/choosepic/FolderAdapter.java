/*
 * Feeds a spinner's drop-down list of image folders: the superclass holds the list given to the
 * constructor, while each drop-down row is built from the separate folders list and shows the
 * folder's name, image count, top image and a check mark on the selected row. setFolders must
 * supply a list in the same order as the constructor's list, because rows look up folders by the
 * same position the superclass counts.
 */
package com.youzan.imagepicker.choosepic;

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

import com.youzan.imagepicker.ImagePickerUtils;
import com.youzan.imagepicker.R;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * 图片文件夹Adapter
 */
public class FolderAdapter extends ArrayAdapter {

    /**
     * Must be an Activity, because getDropDownView casts it to read the display size.
     */
    private  Context context;
    private LayoutInflater inflater;

    private List<ImageFolder> folders;

    /**
     * Row that shows the check mark. Changing it does not refresh the list, so the new mark
     * appears only when rows are next bound.
     */
    private int selectedIndex = 0;

    public  FolderAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders =folders;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused through convertView, so every child below is set on each call, including
        // hiding the mark on rows that are not selected.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choose_pic_spinner_item, parent, false);
        }

        YzImgView topImage = (YzImgView) convertView.findViewById(R.id.top_image);
        ImageView selectedSign = (ImageView)convertView.findViewById(R.id.selected_sign);
        TextView folderName = (TextView) convertView.findViewById(R.id.folder_name);
        TextView imageCounts = (TextView) convertView.findViewById(R.id.image_counts);
        folderName.setText(folders.get(position).getName());
        imageCounts.setText(String.format(context.getString(R.string.count), folders.get(position).getImageCount()));
        selectedSign.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

        // Each row's minimum width is the full display width, e.g. 1080 px on a 1080-wide screen,
        // so the drop-down spans the screen.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        display.getSize(pt);
        convertView.setMinimumWidth(pt.x);

        String path = folders.get(position).getTopImagePath();
        topImage.resize(75, 75).setImageUri(ImagePickerUtils.toUriString(path));

        return convertView;
    }
}
