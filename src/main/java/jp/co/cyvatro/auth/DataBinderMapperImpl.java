package jp.co.cyvatro.auth;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyvatro.sbiauth.R;

import databinding.ActivityApproveBindingImpl;
import databinding.ActivityApproveCodeInputBindingImpl;
import databinding.ActivityApproveHistoryListBindingImpl;
import databinding.ActivityHomeBindingImpl;
import databinding.ActivityLicenseDetailBindingImpl;
import databinding.ActivityLicenseInfoBindingImpl;
import databinding.ActivityRegisterBindingImpl;
import databinding.ActivitySettingBindingImpl;
import databinding.ActivitySplashBindingImpl;
import databinding.ActivitySystemInfoBindingImpl;
import databinding.ActivitySystemInfoDetailBindingImpl;
import databinding.FragmentAuthRegisterBindingImpl;
import databinding.FragmentAuthSelectBindingImpl;
import databinding.FragmentAuthcodeInputBindingImpl;
import databinding.FragmentDeregisterCompleteBindingImpl;
import databinding.FragmentEmailRegisterBindingImpl;
import databinding.FragmentEmailSelectBindingImpl;
import databinding.FragmentHomeBindingImpl;
import databinding.FragmentRegisterCompleteBindingImpl;
import databinding.FragmentUserLoginBindingImpl;
import databinding.ItemApproveHistoryBindingImpl;
import databinding.ItemApproveHistoryLastedBindingImpl;
import databinding.ItemApproveHistoryTitleBindingImpl;
import databinding.ItemEmailSelectListBindingImpl;
import databinding.ItemEmailSelectListFooterBindingImpl;
import databinding.ItemEmailSelectListHeaderBindingImpl;
import databinding.ItemListLicenseBindingImpl;
import databinding.ViewArrowButtonBindingImpl;
import databinding.ViewHeaderBindingImpl;
import databinding.ZxingCaptureBindingImpl;

import text.Strings;

/**
 * Resolves a ViewDataBinding for a layout resource id. It first turns the id into a local index,
 * then checks the root view's tag. Layouts not listed here yield null rather than an error.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The capacity of 30 equals the number of entries below. Index 0 is never stored because
     * SparseIntArray.get returns 0 for a missing key. Any value of 0 or less therefore means the
     * layout is not handled here.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(30);

    // Maps each layout resource id to its binder index.
    static {
        // Indices must stay unique, positive and in step with the case labels in getDataBinder. A
        // layout added here without a matching case falls to the default and returns null. A case
        // with no entry here is never reached.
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

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // Sized for its single entry.
        ArrayList arrayList = new ArrayList(1);
        // Layouts from the base adapters library are resolved by that library's own mapper. This
        // class returns null for them because they are absent from layoutIds.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] viewArr, int i) {
        if (viewArr == null || viewArr.length == 0 || layoutIds.get(i) <= 0) {
            return null;
        }
        if (viewArr[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int i) {
        // A missing key comes back as 0, which the next check treats as unknown.
        int i2 = layoutIds.get(i);
        if (i2 <= 0) {
            return null;
        }
        // The tag is read only after the id lookup succeeds. An untagged view for an unknown
        // layout therefore returns null instead of throwing.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Each case accepts exactly one tag, "layout/" plus the layout's resource name plus "_0".
        // The check calls equals on the literal, so it is null-safe. It rejects any tag that is
        // not an equal String, even one whose toString matches.
        switch (i2) {
            case 1:
                // Example: R.layout.activity_approve maps to 1, so the view's tag must equal
                // "layout/activity_approve_0". An ActivityApproveBindingImpl is then built over
                // that view.
                if ("layout/activity_approve_0".equals(tag)) {
                    return new ActivityApproveBindingImpl(component, view);
                }
                // A listed layout with a wrong tag throws instead of returning null. The caller
                // never receives null for a layout this mapper owns.
                throw new IllegalArgumentException(Strings.concat("The tag for activity_approve is invalid. Received: ", tag));
            case 2:
                if ("layout/activity_approve_code_input_0".equals(tag)) {
                    return new ActivityApproveCodeInputBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_approve_code_input is invalid. Received: ", tag));
            case 3:
                if ("layout/activity_approve_history_list_0".equals(tag)) {
                    return new ActivityApproveHistoryListBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_approve_history_list is invalid. Received: ", tag));
            case 4:
                if ("layout/activity_home_0".equals(tag)) {
                    return new ActivityHomeBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_home is invalid. Received: ", tag));
            case 5:
                if ("layout/activity_license_detail_0".equals(tag)) {
                    return new ActivityLicenseDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_license_detail is invalid. Received: ", tag));
            case 6:
                if ("layout/activity_license_info_0".equals(tag)) {
                    return new ActivityLicenseInfoBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_license_info is invalid. Received: ", tag));
            case 7:
                if ("layout/activity_register_0".equals(tag)) {
                    return new ActivityRegisterBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_register is invalid. Received: ", tag));
            case 8:
                if ("layout/activity_setting_0".equals(tag)) {
                    return new ActivitySettingBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_setting is invalid. Received: ", tag));
            case 9:
                if ("layout/activity_splash_0".equals(tag)) {
                    return new ActivitySplashBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_splash is invalid. Received: ", tag));
            case 10:
                if ("layout/activity_system_info_0".equals(tag)) {
                    return new ActivitySystemInfoBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_system_info is invalid. Received: ", tag));
            case 11:
                if ("layout/activity_system_info_detail_0".equals(tag)) {
                    return new ActivitySystemInfoDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_system_info_detail is invalid. Received: ", tag));
            case 12:
                if ("layout/fragment_auth_register_0".equals(tag)) {
                    return new FragmentAuthRegisterBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for fragment_auth_register is invalid. Received: ", tag));
            case 13:
                if ("layout/fragment_auth_select_0".equals(tag)) {
                    return new FragmentAuthSelectBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for fragment_auth_select is invalid. Received: ", tag));
            case 14:
                if ("layout/fragment_authcode_input_0".equals(tag)) {
                    return new FragmentAuthcodeInputBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for fragment_authcode_input is invalid. Received: ", tag));
            case 15:
                if ("layout/fragment_deregister_complete_0".equals(tag)) {
                    return new FragmentDeregisterCompleteBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for fragment_deregister_complete is invalid. Received: ", tag));
            case 16:
                if ("layout/fragment_email_register_0".equals(tag)) {
                    return new FragmentEmailRegisterBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for fragment_email_register is invalid. Received: ", tag));
            case 17:
                if ("layout/fragment_email_select_0".equals(tag)) {
                    return new FragmentEmailSelectBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for fragment_email_select is invalid. Received: ", tag));
            case 18:
                if ("layout/fragment_home_0".equals(tag)) {
                    return new FragmentHomeBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for fragment_home is invalid. Received: ", tag));
            case 19:
                if ("layout/fragment_register_complete_0".equals(tag)) {
                    return new FragmentRegisterCompleteBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for fragment_register_complete is invalid. Received: ", tag));
            case 20:
                if ("layout/fragment_user_login_0".equals(tag)) {
                    return new FragmentUserLoginBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for fragment_user_login is invalid. Received: ", tag));
            case 21:
                if ("layout/item_approve_history_0".equals(tag)) {
                    return new ItemApproveHistoryBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for item_approve_history is invalid. Received: ", tag));
            case 22:
                if ("layout/item_approve_history_lasted_0".equals(tag)) {
                    return new ItemApproveHistoryLastedBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for item_approve_history_lasted is invalid. Received: ", tag));
            case 23:
                if ("layout/item_approve_history_title_0".equals(tag)) {
                    return new ItemApproveHistoryTitleBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for item_approve_history_title is invalid. Received: ", tag));
            case 24:
                if ("layout/item_email_select_list_0".equals(tag)) {
                    return new ItemEmailSelectListBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for item_email_select_list is invalid. Received: ", tag));
            case 25:
                if ("layout/item_email_select_list_footer_0".equals(tag)) {
                    return new ItemEmailSelectListFooterBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for item_email_select_list_footer is invalid. Received: ", tag));
            case 26:
                if ("layout/item_email_select_list_header_0".equals(tag)) {
                    return new ItemEmailSelectListHeaderBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for item_email_select_list_header is invalid. Received: ", tag));
            case 27:
                if ("layout/item_list_license_0".equals(tag)) {
                    return new ItemListLicenseBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for item_list_license is invalid. Received: ", tag));
            case 28:
                if ("layout/view_arrow_button_0".equals(tag)) {
                    return new ViewArrowButtonBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for view_arrow_button is invalid. Received: ", tag));
            case 29:
                if ("layout/view_header_0".equals(tag)) {
                    return new ViewHeaderBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for view_header is invalid. Received: ", tag));
            case 30:
                if ("layout/zxing_capture_0".equals(tag)) {
                    return new ZxingCaptureBindingImpl(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for zxing_capture is invalid. Received: ", tag));
            // Reached only if layoutIds holds an index with no case here. It returns null like an
            // unknown layout.
            default:
                return null;
        }
    }
}
