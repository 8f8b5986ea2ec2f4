/*
 * Handles the font-choice clicks of a FontSettingsActivity. The Boolean argument decides whether
 * anything happens. Id 1 applies true only when the argument is false, and id 0 applies false only
 * when it is true, so a click whose value matches the argument does nothing. A null argument fails
 * when it is unboxed.
 */
package app.settings;

import android.view.View;

import com.teldevio.similarapps.settings.FontSettingsActivity;

// Shared click listener; id selects which font setting is applied.
public final class SettingsToggleListener
        implements View.OnClickListener {
    public final int id;
    public final Object target;
    public final Object argument;

    public SettingsToggleListener(int id, Object target, Object argument) {
        this.id = id;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int action = this.id;
        if (action != 0) {
            if (action != 1) {
                throw null;
            }
            Boolean isSystem = (Boolean)this.argument;
            if (!isSystem.booleanValue()) {
                FontSettingsActivity.applyFontSetting((FontSettingsActivity)this.target, true);
            }
            return;
        }
        Boolean isSystem = (Boolean)this.argument;
        if (isSystem.booleanValue()) {
            FontSettingsActivity.applyFontSetting((FontSettingsActivity)this.target, false);
        }
    }
}
