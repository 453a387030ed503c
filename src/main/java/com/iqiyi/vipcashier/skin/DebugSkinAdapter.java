/*
 * RecyclerView adapter for a debug skin editor: each VipSkinEntry becomes a row showing its name
 * and group, an editable value and a preview. Every text edit is stored in changeMap under the
 * entry's key, and the latest text per key wins; getChangeMap exposes these edits. The preview
 * paints values starting with "#" as a solid colour and hands other values to ImageLoader. setData
 * only stores the list, and getItemCount reports 0 until it is called.
 */
package com.iqiyi.vipcashier.skin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.vipcashier.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebugSkinAdapter extends RecyclerView.Adapter<DebugSkinAdapter.BaseViewHolder> {

    private List<VipSkinData.VipSkinEntry> mData;
    /**
     * Created lazily on the first edit, so getChangeMap returns null when nothing was edited.
     */
    private Map<String, String> changeMap;
    private Context mContext;

    public DebugSkinAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_debug_skin_unit, parent, false);
        return new BaseViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        VipSkinData.VipSkinEntry entry = mData.get(position);
        bind(holder, position, entry);
    }

    protected void bind(final BaseViewHolder holder, int position, final VipSkinData.VipSkinEntry entry) {
        holder.titleView.setText(entry.name);
        holder.groupView.setText(entry.group);

        // The text is set before this bind's watcher is attached, so this watcher does not record
        // the initial value.
        holder.editView.setText(entry.value);
        holder.editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence
                                              s, int start, int before, int count) {

                if (changeMap == null) {
                    changeMap = new HashMap<>();
                }

                // The edit text is read from the view rather than s, and a later edit of the same
                // entry overwrites the earlier one.
                changeMap.put(entry.key, holder.editView.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A value such as "#FF0000" is drawn as the view's background colour with the image
        // cleared.
        if (entry.value.startsWith("#")) {
            holder.imageView.setBackgroundColor(ExceptionHelper.parseColor(entry.value));
            holder.imageView.setImageDrawable(null);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // For non-colour values, the value is put in the view's tag before
            // ImageLoader.loadImage is called with the view.
            holder.imageView.setTag(entry.value);
            ImageLoader.loadImage(holder.imageView);
            holder.imageView.setBackgroundColor(ExceptionHelper.parseColor(""));
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    public Map<String, String> getChangeMap() {
        return changeMap;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setData(List<VipSkinData.VipSkinEntry> data) {
        mData = data;
    }

    /**
     * Holds the four row views looked up once from p_debug_skin_unit; bind reads them directly.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private EditText editView;

        private ImageView imageView;

        private TextView groupView;

        public BaseViewHolder(View itemView, Context context) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            editView = itemView.findViewById(R.id.edit);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            groupView = (TextView) itemView.findViewById(R.id.group);
        }
    }
}
