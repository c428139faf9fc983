/*
 * Pairs a letter tile's view with a flag telling whether the tile may still be picked; only the
 * flag can change.
 */
package model;

import android.view.View;

/**
 * A letter tile and whether it can still be picked.
 */
public class LetterButton {
    private final View view;
    private boolean active;

    public LetterButton(View view, boolean active) {
        this.view = view;
        this.active = active;
    }

    public View getView() {
        return view;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
