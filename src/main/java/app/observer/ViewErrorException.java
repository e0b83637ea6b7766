/*
 * Exception carrying what a view needs to show an error: a message plus an optional error code,
 * retry action, title and description. DialogObserver displays the message, error code and retry
 * action in a dialog and ignores a null message.
 */
package app.observer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ViewErrorException extends Exception{
    @NotNull
    public String message;

    @Nullable
    public String errorCode;

    @Nullable
    public Function0<Unit> retryAction;

    @Nullable
    public String title;

    @Nullable
    public String description;

    public ViewErrorException(String msg) {
        // The one-argument form leaves every optional field null.
        this(msg, null, null, null, null, 30);
    }

    public ViewErrorException(String msg, String errorCode, Function0<Unit> retryAction, String title, String description, int mask) {
        super(msg);
        // The message is kept in its own field as well as passed to Exception, and DialogObserver
        // reads this field.
        this.message = msg;
        this.errorCode = errorCode;
        this.retryAction = retryAction;
        this.title = title;
        this.description = description;
    }
}
