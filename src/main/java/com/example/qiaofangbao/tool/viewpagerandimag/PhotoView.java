package com.example.qiaofangbao.tool.viewpagerandimag;

import android.content.Context;

/**
 * The zoomable ImageView of the photo viewer, kept under the project's name; the PhotoView
 * library does the work.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }
}
