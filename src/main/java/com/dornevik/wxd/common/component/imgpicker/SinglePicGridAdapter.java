/*
 * Supplies grid cells, one per image path, each loading its image at 120 by 120 behind a progress
 * bar. Cells are recycled, and a view holder kept as the view's tag means child lookups happen
 * only when a cell is first inflated. setPaths must be called before the grid asks for its count,
 * because getCount, getItem and getView read the list directly. The cell height is recomputed on
 * every bind from the hosting activity.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ImageLoader;

import java.util.List;

public class SinglePicGridAdapter extends BaseAdapter {
    private List<String> paths;

    private LayoutInflater inflater;

    /**
     * Caches a cell's image and progress views. It is attached with setTag when the cell is
     * inflated and read back when the cell is reused.
     */
    class GridViewHolder {
        ImageView image;
        ProgressBar progressBar;
    }

    /**
     * Only the activity's inflater is kept, so the fragment must already be attached to an
     * activity when this runs.
     */
    public SinglePicGridAdapter(AddSinglePicGridFragment fragment) {
        this.inflater = fragment.getActivity().getLayoutInflater();
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable if the path list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_add_single_pic_grid_item, parent, false);
            holder = new GridViewHolder();
            assert convertView != null;
            holder.image = (ImageView) convertView.findViewById(R.id.pic);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // The height is set on every bind, so recycled cells pick up the current size. The
        // parent's context must be an AddSinglePicGridActivity, or the cast throws.
        convertView.getLayoutParams().height = DensityUtils.getGridItemSize((AddSinglePicGridActivity) parent.getContext(), 8, 8, 3, 1.0);
        // The anonymous callback can only capture a final reference, and holder is assigned on two
        // branches.
        final GridViewHolder finalHolder = holder;
        ImageLoader.getInstance()
                .createRequest(parent.getContext())
                .load(paths.get(position))
                .resize(120, 120)
                .into(holder.image, new ImageLoader.ImageCallback() {
                    @Override
                    public void onStart() {
                        // Progress is reset to 0 so that a reused cell does not show a value left
                        // over from its previous load.
                        finalHolder.progressBar.setProgress(0);
                        finalHolder.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess() {
                        finalHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        // A failed load only hides the bar. This cell has no separate error view.
                        finalHolder.progressBar.setVisibility(View.GONE);
                    }
                })

                .start();
        return convertView;
    }
}
