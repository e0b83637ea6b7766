/*
 * Resolves a layout resource id to the generated binding object for that layout during data
 * binding inflation. The static table turns each of thirty layout ids into an index from 1 to 30.
 * The single-view getDataBinder looks up that index and checks the root view's tag against the
 * expected "layout/<name>_0" string. On a match it constructs the binding; on a mismatch it
 * throws. Layout ids absent from the table yield null. The view-array variant never builds a
 * binding, and collectDependencies contributes the library's base-adapters mapper.
 */
package jp.co.cyvatro.auth;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyvatro.sbiauth.R;

import app.binding.ApproveConfirmBindingImpl;
import app.binding.InputCodeBindingImpl;
import app.binding.HistoryBindingImpl;
import app.binding.ContentFrameBinding;
import app.binding.WebViewBinding;
import app.binding.LicenseBinding;
import app.binding.FrameBinding;
import app.binding.AuthTypeBinding;
import app.binding.VersionBinding;
import app.binding.HelpAndLicenseBinding;
import app.binding.HeaderDetailBinding;
import app.binding.FidoBinding;
import app.binding.PasscodeFullBinding;
import app.binding.AuthCodeBindingImpl;
import app.binding.BannerBindingImpl;
import app.binding.EmailRegisterBindingImpl;
import app.binding.EmailSelectListBinding;
import app.binding.BannerIndexBinding;
import app.binding.BannerFrameBinding;
import app.binding.LoginBinding;
import app.binding.ListItemBinding;
import app.binding.IconNameTimeBinding;
import app.binding.SingleRootBinding;
import app.binding.MailRadioBinding;
import app.binding.TradePasswordBinding;
import app.binding.PasscodeRootBinding;
import app.binding.ItemNameBindingImpl;
import app.binding.CardTextBindingImpl;
import app.binding.TitleBarBindingImpl;
import app.binding.BarcodeScannerBinding;

import kotlin.jvm.internal.Intrinsics;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are binder indexes 1 to 30. SparseIntArray.get returns 0
     * for a missing key, and both lookups below treat a result of 0 or less as an unknown layout.
     * The initial capacity of 30 equals the number of entries put in the static block.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(30);

    // Maps each layout resource id to its binder index.
    static {
        // Indexes start at 1 because 0 is what get returns for an absent id. Each number put here
        // must equal a case label in the single-view getDataBinder. Adding a layout therefore
        // needs both a put here and a case below with the same number. Otherwise the switch falls
        // to default and returns null.
        layoutIds.put(R.layout.activity_approve, 1);
        layoutIds.put(R.layout.activity_approve_code_input, 2);
        layoutIds.put(R.layout.activity_approve_history_list, 3);
        layoutIds.put(R.layout.activity_home, 4);
        layoutIds.put(R.layout.activity_license_detail, 5);
        layoutIds.put(R.layout.activity_license_info, 6);
        layoutIds.put(R.layout.activity_register, 7);
        layoutIds.put(R.layout.activity_setting, 8);
        layoutIds.put(R.layout.activity_splash, 9);
        layoutIds.put(R.layout.activity_system_info, 10);
        layoutIds.put(R.layout.activity_system_info_detail, 11);
        layoutIds.put(R.layout.fragment_auth_register, 12);
        layoutIds.put(R.layout.fragment_auth_select, 13);
        layoutIds.put(R.layout.fragment_authcode_input, 14);
        layoutIds.put(R.layout.fragment_deregister_complete, 15);
        layoutIds.put(R.layout.fragment_email_register, 16);
        layoutIds.put(R.layout.fragment_email_select, 17);
        layoutIds.put(R.layout.fragment_home, 18);
        layoutIds.put(R.layout.fragment_register_complete, 19);
        layoutIds.put(R.layout.fragment_user_login, 20);
        layoutIds.put(R.layout.item_approve_history, 21);
        layoutIds.put(R.layout.item_approve_history_lasted, 22);
        layoutIds.put(R.layout.item_approve_history_title, 23);
        layoutIds.put(R.layout.item_email_select_list, 24);
        layoutIds.put(R.layout.item_email_select_list_footer, 25);
        layoutIds.put(R.layout.item_email_select_list_header, 26);
        layoutIds.put(R.layout.item_list_license, 27);
        layoutIds.put(R.layout.view_arrow_button, 28);
        layoutIds.put(R.layout.view_header, 29);
        layoutIds.put(R.layout.zxing_capture, 30);
    }

    /**
     * Returns a new one-element list holding the data binding library's base-adapters mapper,
     * registered as a dependency of this mapper.
     */
    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] viewArr, int i) {
        // The checks run in order, so a null array never reaches the length test or the table.
        // Example: an id absent from the table gives layoutIds.get(i) == 0, so the condition holds
        // and null is returned without reading any tag.
        if (viewArr == null || viewArr.length == 0 || layoutIds.get(i) <= 0) {
            return null;
        }
        // Only the first view's tag is inspected. A non-null tag falls through to the null return
        // below, so this variant yields no binding for any of the thirty layouts.
        if (viewArr[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int i) {
        // Translates the layout id to its table index, where 0 means the id was never put in the
        // static block.
        int i2 = layoutIds.get(i);
        // Unknown ids return null before the tag is read, so a missing tag is only an error for a
        // layout listed in the table.
        if (i2 <= 0) {
            return null;
        }
        // The view must be non-null here, since getTag is called on it directly. A known layout
        // whose root has no tag is a hard error rather than a null result.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Each case accepts exactly one tag: "layout/", then the layout name, then "_0", compared
        // with equals. A tag of any other text or type throws IllegalArgumentException naming the
        // layout and the value received. Example: the activity_home id maps to 4, so tag
        // "layout/activity_home_0" builds ContentFrameBinding while "layout/activity_home_1"
        // throws.
        switch (i2) {
            // Index 1 is activity_approve, and a matching tag builds ApproveConfirmBindingImpl
            // with the given component and view.
            case 1:
                if ("layout/activity_approve_0".equals(tag)) {
                    return new ApproveConfirmBindingImpl(component, view);
                }
                // Intrinsics.stringPlus appends the tag's string form to the message, so the
                // exception shows exactly what tag the view carried.
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_approve is invalid. Received: ", tag));
            case 2:
                if ("layout/activity_approve_code_input_0".equals(tag)) {
                    return new InputCodeBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_approve_code_input is invalid. Received: ", tag));
            case 3:
                if ("layout/activity_approve_history_list_0".equals(tag)) {
                    return new HistoryBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_approve_history_list is invalid. Received: ", tag));
            // Binding class names here do not echo their layout names. When tracing which binding
            // a layout gets, read the case body rather than guessing from either name.
            case 4:
                if ("layout/activity_home_0".equals(tag)) {
                    return new ContentFrameBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_home is invalid. Received: ", tag));
            case 5:
                if ("layout/activity_license_detail_0".equals(tag)) {
                    return new WebViewBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_license_detail is invalid. Received: ", tag));
            case 6:
                if ("layout/activity_license_info_0".equals(tag)) {
                    return new LicenseBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_license_info is invalid. Received: ", tag));
            case 7:
                if ("layout/activity_register_0".equals(tag)) {
                    return new FrameBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_register is invalid. Received: ", tag));
            case 8:
                if ("layout/activity_setting_0".equals(tag)) {
                    return new AuthTypeBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_setting is invalid. Received: ", tag));
            case 9:
                if ("layout/activity_splash_0".equals(tag)) {
                    return new VersionBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_splash is invalid. Received: ", tag));
            case 10:
                if ("layout/activity_system_info_0".equals(tag)) {
                    return new HelpAndLicenseBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_system_info is invalid. Received: ", tag));
            case 11:
                if ("layout/activity_system_info_detail_0".equals(tag)) {
                    return new HeaderDetailBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for activity_system_info_detail is invalid. Received: ", tag));
            case 12:
                if ("layout/fragment_auth_register_0".equals(tag)) {
                    return new FidoBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_auth_register is invalid. Received: ", tag));
            // Index 13 is fragment_auth_select, which builds PasscodeFullBinding even though index
            // 12, fragment_auth_register, builds FidoBinding.
            case 13:
                if ("layout/fragment_auth_select_0".equals(tag)) {
                    return new PasscodeFullBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_auth_select is invalid. Received: ", tag));
            case 14:
                if ("layout/fragment_authcode_input_0".equals(tag)) {
                    return new AuthCodeBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_authcode_input is invalid. Received: ", tag));
            case 15:
                if ("layout/fragment_deregister_complete_0".equals(tag)) {
                    return new BannerBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_deregister_complete is invalid. Received: ", tag));
            case 16:
                if ("layout/fragment_email_register_0".equals(tag)) {
                    return new EmailRegisterBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_email_register is invalid. Received: ", tag));
            case 17:
                if ("layout/fragment_email_select_0".equals(tag)) {
                    return new EmailSelectListBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_email_select is invalid. Received: ", tag));
            // Index 18 is fragment_home, whose tag check is separate from activity_home at index
            // 4. The two layouts get different binding classes.
            case 18:
                if ("layout/fragment_home_0".equals(tag)) {
                    return new BannerIndexBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_home is invalid. Received: ", tag));
            case 19:
                if ("layout/fragment_register_complete_0".equals(tag)) {
                    return new BannerFrameBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_register_complete is invalid. Received: ", tag));
            case 20:
                if ("layout/fragment_user_login_0".equals(tag)) {
                    return new LoginBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for fragment_user_login is invalid. Received: ", tag));
            // Indexes 21 to 27 cover list item layouts. These are the layouts inflated per row, so
            // a wrong tag here throws for each item bound.
            case 21:
                if ("layout/item_approve_history_0".equals(tag)) {
                    return new ListItemBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_approve_history is invalid. Received: ", tag));
            case 22:
                if ("layout/item_approve_history_lasted_0".equals(tag)) {
                    return new IconNameTimeBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_approve_history_lasted is invalid. Received: ", tag));
            case 23:
                if ("layout/item_approve_history_title_0".equals(tag)) {
                    return new SingleRootBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_approve_history_title is invalid. Received: ", tag));
            case 24:
                if ("layout/item_email_select_list_0".equals(tag)) {
                    return new MailRadioBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_email_select_list is invalid. Received: ", tag));
            case 25:
                if ("layout/item_email_select_list_footer_0".equals(tag)) {
                    return new TradePasswordBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_email_select_list_footer is invalid. Received: ", tag));
            // Index 26 is the email select list header, which builds PasscodeRootBinding. The
            // footer at 25 builds TradePasswordBinding.
            case 26:
                if ("layout/item_email_select_list_header_0".equals(tag)) {
                    return new PasscodeRootBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_email_select_list_header is invalid. Received: ", tag));
            case 27:
                if ("layout/item_list_license_0".equals(tag)) {
                    return new ItemNameBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_list_license is invalid. Received: ", tag));
            case 28:
                if ("layout/view_arrow_button_0".equals(tag)) {
                    return new CardTextBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for view_arrow_button is invalid. Received: ", tag));
            case 29:
                if ("layout/view_header_0".equals(tag)) {
                    return new TitleBarBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for view_header is invalid. Received: ", tag));
            // Index 30 is the last entry of the static table, the zxing_capture layout, bound to
            // BarcodeScannerBinding.
            case 30:
                if ("layout/zxing_capture_0".equals(tag)) {
                    return new BarcodeScannerBinding(component, view);
                }
                throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for zxing_capture is invalid. Received: ", tag));
            // Every index from 1 to 30 has a case, so this is reached only by a positive index put
            // in the table without a matching case. It returns null rather than throwing.
            default:
                return null;
        }
    }
}
