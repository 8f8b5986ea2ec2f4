/*
 * Switches the search bar of a BaseSearchFragment between two states by changing the visibility of
 * the views in its views holder. When collapsed, the search and plus icons show. When expanded,
 * the input field and clear icon show. Both directions log a select event before changing any
 * view. Every view is null-checked on its own, so an absent view is skipped while the others still
 * change. An id other than 0 or 1 hits throw null and raises a NullPointerException.
 */
package app.list.adapter;

import app.util.AppUtils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

// Shared click listener; id 0 opens the search field, id 1 closes it.
public final class SearchToggleListener
        implements View.OnClickListener {
    public final int id;
    public final Object target;

    public SearchToggleListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.id;
        if (action != 0) {
            if (action != 1) {
                throw null;
            }
            BaseSearchFragment.logSelectEvent((BaseSearchFragment)this.target, "searchCloseIcon");
            EditText editText = ((BaseSearchFragment)this.target).views.searchInput;
            // The text is emptied before the field is hidden, so the next open starts with a blank
            // query.
            if (editText != null) {
                editText.setText("");
            }
            // The keyboard is hidden through the same field that held focus while it was still
            // attached.
            AppUtils.hideKeyboard(((BaseSearchFragment)this.target).views.searchInput);
            ImageView imageView = ((BaseSearchFragment)this.target).views.searchIcon;
            if (imageView != null) {
                // On close, the icons return and the field and close icon leave the layout.
                imageView.setVisibility(View.VISIBLE);
            }
            ImageView imageView2 = ((BaseSearchFragment)this.target).views.plusIcon;
            if (imageView2 != null) {
                imageView2.setVisibility(View.VISIBLE);
            }
            EditText editText2 = ((BaseSearchFragment)this.target).views.searchInput;
            if (editText2 != null) {
                editText2.setVisibility(View.GONE);
            }
            ImageView imageView3 = ((BaseSearchFragment)this.target).views.clearIcon;
            if (imageView3 != null) {
                imageView3.setVisibility(View.GONE);
            }
            return;
        }
        BaseSearchFragment.logSelectEvent((BaseSearchFragment)this.target, "searchIcon");
        ImageView imageView = ((BaseSearchFragment)this.target).views.searchIcon;
        if (imageView != null) {
            // Opening mirrors closing.
            imageView.setVisibility(View.GONE);
        }
        ImageView imageView4 = ((BaseSearchFragment)this.target).views.plusIcon;
        if (imageView4 != null) {
            imageView4.setVisibility(View.GONE);
        }
        EditText editText = ((BaseSearchFragment)this.target).views.searchInput;
        if (editText != null) {
            editText.setVisibility(View.VISIBLE);
        }
        ImageView imageView5 = ((BaseSearchFragment)this.target).views.clearIcon;
        if (imageView5 != null) {
            imageView5.setVisibility(View.VISIBLE);
        }
        // Focus the search field and bring up the soft keyboard.
        View searchView = ((BaseSearchFragment)this.target).views.searchInput;
        if (searchView != null) {
            try {
                // Clearing focus first makes requestFocus start from an unfocused field, even if
                // the field kept focus from an earlier open.
                searchView.clearFocus();
                searchView.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // toggleSoftInputFromWindow toggles the keyboard, so it hides the keyboard if
                    // it is already showing. SHOW_FORCED keeps it visible until it is hidden
                    // explicitly.
                    inputMethodManager.toggleSoftInputFromWindow(searchView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
            } catch (Throwable exception) {
                exception.printStackTrace();
            }
        }
    }
}
