/*
 * Contract for views that restyle themselves when a theming pass reaches them.
 */
package app.ui.dialog;

public interface Themeable {
    void apply();
}
