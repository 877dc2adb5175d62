// Stand-in for the MultiSpinnerSearch library: called with all items after the user confirms a selection.
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface MultiSpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
