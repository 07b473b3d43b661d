/*
 * Thin subclass of the platform View; AndroidHelpersTest uses it as an autofill target.
 */
package widget;

import android.content.Context;

/** The app's view. */
public class View extends android.view.View {
    public View(Context context) {
        super(context);
    }
}
