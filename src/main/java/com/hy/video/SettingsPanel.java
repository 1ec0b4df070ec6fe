/*
 * Contract for a panel that inflates its own view and holds a boxed, nullable Double and an
 * enabled flag.
 */
package com.hy.video;

import android.view.LayoutInflater;
import android.view.View;

public interface SettingsPanel {
    View createView(LayoutInflater layoutInflater);

    Double getValue();

    void setValue(Double d);

    boolean isEnabled();
}
