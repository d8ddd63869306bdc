package app.fragment2;

import androidx.fragment.app.Fragment;

/**
 * Abstract, so each subclass names its own failure; the fragment stays reachable.
 */
public abstract class FragmentException extends RuntimeException {
    public final Fragment fragment;
    public FragmentException(Fragment fragment, String str) {
        super(str);
        this.fragment = fragment;
    }
}
