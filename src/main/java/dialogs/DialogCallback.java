/*
 * Has no abstract method, so it cannot be a lambda; implement it with a class.
 */
package dialogs;

/**
 * The resume dialog's answer.
 */
public interface DialogCallback {
    default void onResumeChoice(boolean resume) {
    }
}
