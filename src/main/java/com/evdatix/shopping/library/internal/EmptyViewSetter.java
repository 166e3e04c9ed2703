/*
 * Callback for handing a view over to be used as the empty view.
 */
package com.evdatix.shopping.library.internal;

import android.view.View;

public interface EmptyViewSetter {

    public void setEmptyViewInternal(View emptyView);

}
