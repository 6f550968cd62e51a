package com.raltetec.tatoos;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.load.a;
import com.bumptech.glide.load.n.q;
import com.bumptech.glide.r.e_2;
import com.raltetec.man.hair.mustache.R;

import java.util.ArrayList;

/**
 * Lists tattoo images from assets/tatoos/<category>/ by file name; a tap hands the same file to
 * the hosting editor.
 */
public class TattooAdapter extends RecyclerView.g_2<RecyclerView.d0> {
    private Activity activity;
    private ArrayList<String> fileNames;
    private String category;

    private class TattooViewHolder extends RecyclerView.d0 {
        ImageView imageView;

        private TattooViewHolder(View v) {
            super(v);
            this.imageView = (ImageView) v.findViewById(R.id.ivSubCategory);
        }
    }

    /**
     * The list is held, not copied, so later changes to it need a matching notify call before the
     * next layout.
     */
    public TattooAdapter(ArrayList<String> arrayList, Activity activity, String category) {
        this.fileNames = arrayList;
        this.activity = activity;
        this.category = category;
    }

    @Override
    public int c() {
        // fileNames must be non-null, or this throws.
        return this.fileNames.size();
    }

    @Override
    public void k(RecyclerView.d0 holder, final int position) {
        if (holder instanceof TattooViewHolder) {
            String fileName = fileNames.get(position);

            String assetPath = "file:///android_asset/tatoos/" + this.category + "/" + fileName;

            b_2.t(this.activity)
                    .s(assetPath)
                    .A0(new e_2<Drawable>() {
                        public boolean b(q e, Object model, com.bumptech.glide.r.j.h<Drawable> target, boolean firstResource) {
                            return false;
                        }

                        public boolean a(Drawable resource, Object model, com.bumptech.glide.r.j.h<Drawable> target, a dataSource, boolean firstResource) {
                            return false;
                        }
                    })
                    .y0(((TattooViewHolder) holder).imageView);

            ((TattooViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                // Uses the position captured at bind time. activity must be a BlendEditorActivity,
                // otherwise the cast throws ClassCastException.
                public void onClick(View view) {
                    // asset path relative to the assets folder, without the file:/// prefix
                    String assetPath = "tatoos/" + category + "/" + fileNames.get(position);
                    ((BlendEditorActivity) activity).addAssetSticker(assetPath, category);
                }
            });
        }
    }

    @Override
    public RecyclerView.d0 m(ViewGroup parent, int viewType) {
        return new TattooViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listimageitem, parent, false));
    }
}
