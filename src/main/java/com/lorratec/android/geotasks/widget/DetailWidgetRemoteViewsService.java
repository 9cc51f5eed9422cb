package com.lorratec.android.geotasks.widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

/**
 * RemoteViewsService controlling the data being shown in the scrollable widget GeoTask list.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetailWidgetRemoteViewsService extends RemoteViewsService {
    /**
     * Instance field, so the factory can use it for its log tag.
     */
    public final String TAG = DetailWidgetRemoteViewsService.class.getSimpleName();

    /**
     * The intent is not read. Every widget list gets the same unfiltered task query.
     */
    @Override public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new DetailWidgetFactory(this);
    }
}
