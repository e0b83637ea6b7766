package app.observer;

import androidx.lifecycle.Observer;

/**
 * Kind 0 shows a ViewErrorException as an error dialog. Any other kind opens a NavigationLink's
 * page in the browser.
 */
public final class DialogObserver implements Observer {

    public final AuthView owner;
    public final int kind;

    public DialogObserver(AuthView authView, int kind) {
        this.kind =  kind;
        this.owner =  authView;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                AuthView authView = owner;
                ViewErrorException viewErrorException = (ViewErrorException) value;
                // A null event or null message shows nothing.
                if (viewErrorException != null) {
                    String message = viewErrorException.message;
                    if (message != null) {
                        // The error code and retry action are passed through to the dialog.
                        AuthView.Functions.showDialog(authView, null, message, viewErrorException.errorCode, viewErrorException.retryAction, 1, null);
                        return;
                    }
                    return;
                }
                return;
            default:
                AuthView linkOwner = owner;
                NavigationLink navigationLink = (NavigationLink) value;
                // A null link is ignored; otherwise its page opens in the browser.
                if (navigationLink != null) {
                    AuthView.Functions.openUrl(linkOwner, navigationLink.link);
                    return;
                }
                return;
        }
    }
}
