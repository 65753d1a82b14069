/*
 * Stand-in for Fresco's SimpleDraweeView: an ImageView that loads its URI through Glide, with the
 * corners its hierarchy rounds.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SimpleDraweeView extends ImageView {

    private GenericDraweeHierarchy hierarchy;
    private Uri uri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public Uri getImageUri() {
        return uri;
    }

    @Override
    public void setImageURI(Uri uri) {
        this.uri = uri;
        RequestOptions options = new RequestOptions();
        if (hierarchy != null && hierarchy.getRoundingParams() != null) {
            // Only the top-left radius is read, and it rounds all four corners alike; Fresco
            // rounds each corner with its own radius.
            int radius = (int) hierarchy.getRoundingParams().getCornersRadii()[0];
            options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, 0,
                    RoundedCornersTransformation.CornerType.ALL));
        }
        Glide.with(getContext()).load(uri).apply(options).into(this);
    }
}
