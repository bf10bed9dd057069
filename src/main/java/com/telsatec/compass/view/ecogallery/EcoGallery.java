package com.telsatec.compass.view.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

/**
 * The gallery of choices a layout names; see EcoGalleryAdapterView.
 */
public class EcoGallery extends EcoGalleryAdapterView<Adapter> {

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
