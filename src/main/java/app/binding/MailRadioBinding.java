/*
 * Finds the mail_radio_button RadioButton under a LinearLayout root and passes it to
 * RadioButtonBinding. mapBindings fills a two-slot array with the root at slot 0 and the button at
 * slot 1, and the private constructor casts both.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.cyvatro.sbiauth.R;

public class MailRadioBinding extends RadioButtonBinding  {
    @Nullable
    public final static SparseIntArray viewIndexes = new SparseIntArray();
    static {
 viewIndexes.put(jp.co.cyvatro.sbiauth.R.id.mail_radio_button, 1);
    }

    // non-zero while a rebind is pending
    public long dirtyFlags = -1;
    public MailRadioBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIndexes));
    }
    private MailRadioBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
        , (android.widget.RadioButton) bindings[1]
        );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Keeps the binding on the root view's dataBinding tag so it can be fetched from the view
        // later.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();

    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        // Asks the library to schedule a binding pass; executeBindings later resets the flag set
        // above.
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

}
