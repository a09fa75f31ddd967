// Stand-in for androidx.viewbinding's ViewBinding (not served; PowerSpinnerView's bindings implement it).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
