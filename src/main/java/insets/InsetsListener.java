/*
 * Pads the view it is attached to by the system-bar insets each time insets are dispatched.
 */
package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Edge-to-edge screens draw under the system bars; this pads a screen's root view by their
 * insets and passes the insets on. The tag names the screen it was made for.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {

    public final int tag;

    public InsetsListener(int tag) {
        this.tag = tag;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // setPadding replaces any padding the layout gave the view, so padding set in XML does not
        // survive.
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        // Returning the insets unconsumed lets child views receive them too.
        return insets;
    }
}
