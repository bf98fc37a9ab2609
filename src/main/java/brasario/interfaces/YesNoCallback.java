/*
 * Receives which button of a two-button dialog was pressed, with one method per button.
 */
package brasario.interfaces;

/**
 * Answer of a yes/no dialog; the parameter is whatever the dialog hands on (null from U.yesNoDialog).
 */
public interface YesNoCallback {
    void onYes(Object param);

    void onNo(Object param);
}
