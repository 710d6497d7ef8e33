// Stand-in for AndroidX's ViewBinding (androidx.databinding:viewbinding, not served): the type
// that colorpickerview's generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
