package com.raltetec.tatoos;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.raltetec.man.hair.mustache.R;

import java.util.ArrayList;

public class TattooAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Kept as the list passed in; getItemCount and every bind read it directly, so changes to the
     * list show up only after the adapter is notified.
     */
    private ArrayList<String> fileNames;
    private String category;

    private class TattooViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        private TattooViewHolder(View v) {
            super(v);
            this.imageView = (ImageView) v.findViewById(R.id.ivSubCategory);
        }
    }

    public TattooAdapter(ArrayList<String> fileNames, Activity activity, String category) {
        this.fileNames = fileNames;
        this.activity = activity;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        return this.fileNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates TattooViewHolder, so this check passes for every
        // holder.
        if (holder instanceof TattooViewHolder) {
            String fileName = fileNames.get(position);

            String assetPath = "file:///android_asset/tatoos/" + this.category + "/" + fileName;

            Glide.with(this.activity)
                    .load(assetPath)
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks return false, so Glide still places the image, or its
                        // failure result, in the view itself.
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean firstResource) {
                            return false;
                        }

                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean firstResource) {
                            return false;
                        }
                    })
                    .into(((TattooViewHolder) holder).imageView);

            ((TattooViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                // Reads fileNames at the position captured when this holder was bound, not at the
                // holder's current position.
                public void onClick(View view) {
                    // asset path relative to the assets folder, without the file:/// prefix
                    String assetPath = "tatoos/" + category + "/" + fileNames.get(position);
                    ((BlendEditorActivity) activity).addAssetSticker(assetPath, category);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the list itself.
        return new TattooViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listimageitem, parent, false));
    }
}
