/*
 * Callbacks for removing and clicking a FloatingMagnetView; each one receives that view.
 */
package com.calvaria.new_stepn.view;

public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
