/*
 * Handler that, on every message, removes and re-adds the separator views of the owner's key
 * container, so the rebuild runs on the thread whose Looper the Handler was bound to when
 * constructed.
 */
package keypad;

import android.os.Handler;
import android.os.Message;

public class UiHandler extends Handler {
    public final SecureKeypadController owner;

    public UiHandler(SecureKeypadController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Rebuild the separator views of the key container
        SecureKeypadController.removeSeparatorViewStatic(owner, owner.keyContainer);
        SecureKeypadController.addSeparatorViewStatic(owner, owner.keyContainer, owner.context);
    }
}
