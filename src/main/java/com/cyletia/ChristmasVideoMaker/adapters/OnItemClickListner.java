/*
 * Callback that receives a view together with an item of type T.
 */
package com.cyletia.ChristmasVideoMaker.adapters;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View view, T item);
}
