/*
 * Binds a square-celled photo grid for choosing pictures, optionally led by a camera tile at
 * position 0 that shifts every image one place down. Each image cell loads a downsized thumbnail
 * through Fresco and reports taps to the image-click listener. In multi-pick mode a cell also
 * toggles its path in the shared selectedPaths list, capped at maxPicNum, and tells the selection
 * listener after each change. Setters must supply imagePaths and the listeners the active mode
 * uses before the grid is shown, since these are used without null checks, and none of the setters
 * refresh the grid.
 */
package com.youzan.imagepicker.choosepic;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.imagepicker.ImagePickerUtils;
import com.youzan.imagepicker.R;

import java.util.ArrayList;
import java.util.List;

public class PicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * After setSelectedPaths this is the caller's own list object; taps add to and remove from
     * that same list, so the caller sees the changes directly.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    private OnSelectionChangedListener selectionListener;

    private OnImageClickListener imageClickListener;

    private OnTakePhotoListener takePhotoListener;

    private boolean takePhotoEnabled = false;

    /**
     * Divides the screen width into the cell size in onBindViewHolder.
     */
    private int columns = 3;

    private int itemSize = 100;

    private List<String> imagePaths;

    /**
     * Stays 0 until setMaxPicNum is called. A value of 1 hides the check box; in multi-pick mode
     * any value not above the current selection size blocks adding, so 0 blocks every pick.
     */
    private int maxPicNum;

    public PicGridAdapter(Context context) {
        this.context = context;
    }

    public PicGridAdapter(Context context, boolean isTakePhotoEnabled, int columns) {
        this(context);
        takePhotoEnabled = isTakePhotoEnabled;
        this.columns = columns;
    }

    public boolean isTakePhotoEnabled() {
        return takePhotoEnabled;
    }

    /**
     * Only changes the flag. Item count and view types change with it, so the caller has to
     * refresh the grid afterwards.
     */
    public void setTakePhotoEnabled(boolean takePhotoEnabled) {
        if (this.takePhotoEnabled != takePhotoEnabled) {
            this.takePhotoEnabled = takePhotoEnabled;
        }
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setTakePhotoListener(OnTakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setMaxPicNum(int maxPicNum) {
        this.maxPicNum = maxPicNum;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The holder class follows the view type, which the casts in onBindViewHolder rely on.
        if (ITEM_TYPE_TAKE_PHOTO == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_grid_take_photo_item, parent, false);
            holder = new TakePhotoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_grid_show_image_item, parent, false);
            holder = new ShowImageViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With the camera tile on, only position 0 is the tile and every other position is an
        // image.
        if (takePhotoEnabled && position == 0) {
            return ITEM_TYPE_TAKE_PHOTO;
        } else {
            return ITEM_TYPE_SHOW_IMAGE;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Cell side is the screen width minus two column spacings, split among the columns: 1080
        // px wide with a 6 px spacing and 3 columns gives (1080 - 12) / 3 = 356 px.
        final int itemWidth = (int) ((dm.widthPixels - context.getResources().getDimension(R.dimen.pic_grid_column_spacing) * 2) / columns);
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_TAKE_PHOTO:
                bindTakePhotoHolder((TakePhotoViewHolder)holder, itemWidth);
                break;
            case ITEM_TYPE_SHOW_IMAGE:
                bindImageHolder((ShowImageViewHolder)holder, position, itemWidth);
                break;
        }
    }

    private void bindTakePhotoHolder(TakePhotoViewHolder holder, int itemWidth) {
        holder.getContainer().getLayoutParams().width = itemWidth;
        holder.getContainer().getLayoutParams().height = itemWidth;
        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Called without a null check, so a take-photo listener must be set whenever the
                // camera tile is enabled.
                takePhotoListener.onTakePhoto();
            }
        });
    }

    private void bindImageHolder(final ShowImageViewHolder holder, final int position, final int itemWidth) {
        holder.getItemContainer().getLayoutParams().width = itemWidth;
        holder.getItemContainer().getLayoutParams().height = itemWidth;
        holder.getImage().getLayoutParams().width = itemWidth;
        holder.getImage().getLayoutParams().height = itemWidth;

        final String imagePath;
        // Grid position 0 is the camera tile, so in this case grid position 5 shows imagePaths
        // index 4.
        if (takePhotoEnabled) {
            imagePath = imagePaths.get(position - 1);
        } else {
            imagePath = imagePaths.get(position);
        }

        final ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImagePickerUtils.toUriString(imagePath)));
        // The image is decoded at half the cell side, e.g. 178 by 178 for a 356 px cell, and the
        // view scales it up to fill the cell.
        ResizeOptions resizeOptions = new ResizeOptions(itemWidth / 2, itemWidth / 2);
        request.setResizeOptions(resizeOptions);
        // Handing over the holder's old controller lets a recycled cell swap its request in place.
        // Animated images are not started.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request.build())
            .setOldController(holder.getImage().getController())
            .setAutoPlayAnimations(false)
            .build();
        holder.getImage().setController(controller);

        holder.getImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the grid position, which with the camera tile on is one more than the
                // image's index in imagePaths.
                imageClickListener.onImageClick(imagePaths, selectedPaths, position);
            }
        });

        // A limit of 1 hides the check box entirely, leaving the image tap as the only action on
        // the cell.
        if (maxPicNum == 1) { // 单图模式
            holder.getSelectedSignContainer().setVisibility(View.GONE);
        } else { // 多图模式
            // selectedMark is reset here on every bind, so a recycled holder shows this image's
            // state.
            holder.getSelectedSign().setBackgroundResource(isSelected(imagePath) ? R.drawable.grid_checked : R.drawable.grid_unchecked);
            holder.getSelectedMark().setVisibility(isSelected(imagePath) ? View.VISIBLE : View.GONE);

            final String path = imagePath;
            holder.getSelectedSignContainer().setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Selection is checked again at tap time because the list may have changed
                    // since this cell was bound. The cell's views are updated directly, without
                    // notifying the adapter.
                    if (isSelected(path)) {
                        holder.getSelectedSign().setBackgroundResource(R.drawable.grid_unchecked);
                        holder.getSelectedMark().setVisibility(View.GONE);
                        // ArrayList.remove(Object) drops the first equal entry. Adds are guarded
                        // by isSelected, so this adapter never stores a path twice.
                        selectedPaths.remove(path);
                        selectionListener.onSelectionChanged(selectedPaths);
                    } else {
                        // With maxPicNum 9 and nine paths already selected, the tenth tap shows
                        // the toast and changes nothing.
                        if (maxPicNum <= selectedPaths.size()) {
                            Toast toast = Toast.makeText(context, String.format(context.getString(R.string.max_pic_num_over_msg), maxPicNum), Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            holder.getSelectedSign().setBackgroundResource(R.drawable.grid_checked);
                            holder.getSelectedMark().setVisibility(View.VISIBLE);
                            selectedPaths.add(path);
                            selectionListener.onSelectionChanged(selectedPaths);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (takePhotoEnabled) {
            // The extra slot is the camera tile. imagePaths must be set before the grid asks for
            // its count.
            return imagePaths.size() + 1;
        } else {
            return imagePaths.size();
        }
    }

    /**
     * Linear scan with equals, so its cost grows with the selection size; each bind of an image
     * cell calls it twice.
     */
    private boolean isSelected(String path) {
        boolean selected = false;
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i).equals(path)) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * Holds the camera tile's container, which is sized to a square cell and takes the tap.
     */
    private static class TakePhotoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;

        private final FrameLayout container;

        public TakePhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.pic_grid_take_photo_item_image);
            container = (FrameLayout) itemView.findViewById(R.id.pic_grid_take_photo_item_container);
        }

        public FrameLayout getContainer() {
            return container;
        }
    }

    /**
     * Holds the image cell's views so that binding skips repeated lookups. The check sign and the
     * overlay mark are always switched together.
     */
    private static class ShowImageViewHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView image;
        private final ImageView selectedMark;
        private final ImageView selectedSign;
        private final RelativeLayout selectedSignContainer;
        private final RelativeLayout itemContainer;

        public ShowImageViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.pic_grid_item_image);
            selectedMark = (ImageView) itemView.findViewById(R.id.pic_grid_item_image_selected_mark);
            selectedSign= (ImageView) itemView.findViewById(R.id.pic_grid_item_image_selected_sign);
            selectedSignContainer = (RelativeLayout)itemView.findViewById(R.id.pic_grid_item_image_selected_sign_container);
            itemContainer = (RelativeLayout)itemView.findViewById(R.id.pir_grid_show_image_item_container);
        }

        public SimpleDraweeView getImage() {
            return image;
        }

        public ImageView getSelectedMark() {
            return selectedMark;
        }

        public ImageView getSelectedSign() {
            return selectedSign;
        }

        public RelativeLayout getSelectedSignContainer() {
            return selectedSignContainer;
        }

        public RelativeLayout getItemContainer() {
            return itemContainer;
        }
    }

    private static final int ITEM_TYPE_TAKE_PHOTO = 1;
    private static final int ITEM_TYPE_SHOW_IMAGE = 2;

    /**
     * Receives the shared selectedPaths list itself after each add or remove.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<String> picPaths);
    }

    /**
     * Gets the full path list, the selected list and the grid position of the tapped image.
     */
    public interface OnImageClickListener {
        void onImageClick(List<String> paths, List<String> imageUris, int position);
    }

    public interface OnTakePhotoListener {
        void onTakePhoto();
    }

}
