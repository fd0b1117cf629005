/*
 * Shows the activity's search cancel button while the field holds any non-whitespace text and
 * hides it otherwise; only onTextChanged does anything.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norvafen.snaptubsoupratooz.MainActivity;

public class SearchTextWatcher implements TextWatcher {

    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming makes whitespace count as empty: for example, "  " trims to length 0 and the
        // button is hidden.
        if (s.toString().trim().length() == 0) {
            activity.searchCancelButton.setVisibility(View.GONE);
        } else {
            activity.searchCancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable ed) {
    }
}
