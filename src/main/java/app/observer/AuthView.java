/*
 * Bridges an authentication screen to its host activity. The interface supplies the activity, the
 * view model, the lifecycle owner and a loading-dialog slot, and its default methods forward to
 * static helpers in Functions. The helpers show alert dialogs through AlertUtil, toggle a single
 * reusable loading dialog, strip fragments from a RegisterActivity, open URLs, and finish the host
 * while starting RegisterActivity in guide mode. observeViewModel wires the view model's six
 * streams to observers, and onViewCreated runs the view's setup hooks in a fixed order. The
 * loading dialog is the only state kept across calls, held through getLoadingDialog and
 * setLoadingDialog.
 */
package app.observer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import java.util.Collections;
import java.util.List;

import app.auth.AuthManager;
import app.base.BaseActivity;
import app.base.BaseBindingFragment;
import app.base.BaseSavedStateViewModel;
import app.base.ViewContract;
import app.handlers.ActivityResultHandler;
import app.handlers.StringResources;
import app.handlers.ViewStateHandler;
import auth.GuideSettingType;
import auth.ui.UserLoginFragment;
import jp.co.cyvatro.auth.AuthApplication;
import jp.co.cyvatro.auth.base.Transition;
import jp.co.cyvatro.auth.module.register.view_controller.RegisterActivity;
import jp.co.cyvatro.auth.utils.AlertUtil;
import jp.co.cyvatro.sbiauth.R;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AuthView extends ViewContract {
	@NotNull Activity getHostActivity();
	@Override
	@NotNull BaseSavedStateViewModel getViewModel();
	@NotNull LifecycleOwner getLifecycleOwner();
	@Nullable Dialog getLoadingDialog();
	/**
	 * Holds the dialog that showLoading builds once and then reuses, so implementers must keep it
	 * between calls.
	 */
	void setLoadingDialog(@Nullable Dialog dialog);
	default void showDialog(@Nullable String title, @NotNull String message, @Nullable String buttonTitle, @Nullable kotlin.jvm.functions.Function0<Unit> onClose) { Functions.showFidoDialog(this, title, message, buttonTitle, onClose); }
	default void showLoading(boolean loading) { Functions.showLoading(this, loading); }
	/**
	 * Finishes the host, first starting registration when FIDO is not yet activated.
	 */
	default void finishActivity() { Functions.registerIfNeededAndFinish(this); }
	default void resetUi() { Functions.removeFragments(this); }
	/**
	 * Unlike finishActivity, this always restarts registration, whatever the FIDO state.
	 */
	default void onRetry() { Functions.finishAndRegister(this); }
	/**
	 * Passes a null title and button, which showFidoDialog turns into an empty title and the close
	 * label.
	 */
	default void showMessage(@NotNull String message, @Nullable kotlin.jvm.functions.Function0<Unit> onClose) { showDialog(null, message, null, onClose); }

	final class Functions {
		/**
		 * Does nothing unless the host is a RegisterActivity; UserLoginFragment instances and
		 * fragments that are not BaseBindingFragment are left in place.
		 */
		public static void removeFragments(@NotNull AuthView view) {
			Activity activity = view.getHostActivity();
			FragmentActivity registerActivity = (activity instanceof RegisterActivity) ? (RegisterActivity) activity : null;
			if(registerActivity != null) {
				List<Fragment> fragmentList = registerActivity.getSupportFragmentManager().getFragments();
				kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fragmentList, "supportFragmentManager.fragments");
				// Walk the fragments from the top of the stack downwards
				Collections.reverse(fragmentList);
				for(Fragment fragment : fragmentList) {
					if(fragment != null && fragment instanceof BaseBindingFragment && !(fragment instanceof UserLoginFragment)) {
						FragmentManager fragmentManager = ((BaseBindingFragment) fragment).getParentFragmentManager();
						// Commits synchronously so each removal is finished before the next
						// fragment is handled, and goes ahead even after state has been saved.
						fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
					}
				}
			}
		}
		/**
		 * Registers one observer per view-model stream, all bound to the view's lifecycle owner;
		 * errorMessage and actionEvent both use DialogObserver, told apart by the 0 and 1
		 * argument.
		 */
		public static void observeViewModel(@NotNull AuthView view) {
			view.getViewModel().errorMessage.observe(view.getLifecycleOwner(), new DialogObserver(view,0));
			view.getViewModel().navigationEvent.observe(view.getLifecycleOwner(), new ObserverDispatcher(view));
			view.getViewModel().uiEvent.observe(view.getLifecycleOwner(), new ViewStateHandler(view));
			view.getViewModel().warningMessage.observe(view.getLifecycleOwner(), new ScreenObserver(view));
			view.getViewModel().isLoading.observe(view.getLifecycleOwner(), new ActivityResultHandler(view));
			view.getViewModel().actionEvent.observe(view.getLifecycleOwner(), new DialogObserver(view,1));
		}
		/**
		 * Calls the view's hooks in this order: session reset, data loaded, auth failed, auth
		 * started; it then touches the view model's scope, whose result is not kept.
		 */
		public static void onViewCreated(@NotNull AuthView view, @Nullable Bundle savedInstanceState) {
			view.onSessionReset();
			view.onDataLoaded();
			view.onAuthFailed();
			view.onAuthStarted();
			view.getViewModel().getScope();
		}
		public static void openUrl(@NotNull AuthView view, @NotNull String url) {
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
			@NotNull Context context = view.getHostActivity();
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
			// NEW_TASK lets the viewer open in a task of its own.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starts the activity only when some app resolves the intent, so a URL nothing can
			// open is ignored rather than throwing.
			if(intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			}
		}
		// Fills in the arguments whose bits are set in mask with their defaults
		public static void showExitDialog(AuthView view, Context context, kotlin.jvm.functions.Function0 onConfirm, kotlin.jvm.functions.Function0 onCancel, int mask, Object marker) {
			// Bit 1 replaces context with the view cast to BaseActivity and bit 2 drops onConfirm;
			// marker is ignored. Example: mask 3 shows the dialog on the view itself with no
			// confirm action. The view must be a BaseActivity or the cast fails.
			if((mask & 1) != 0) {
				context = (BaseActivity) view;
			}
			if((mask & 2) != 0) {
				onConfirm = null;
			}
			AuthView.Functions.showExitDialog((BaseActivity) view, context, onConfirm, onCancel);
		}
		public static void registerIfNeededAndFinish(@NotNull AuthView view) {
			// Registration is launched before finish while the host still serves as the launching
			// context.
			if(!AuthManager.INSTANCE.isFidoActivated()) {
				RegisterActivity.Companion.start(view.getHostActivity(), GuideSettingType.GUIDE.getRawValue(), Transition.NO_ANIM);
			}
			view.getHostActivity().finish();
		}
		public static void finishAndRegister(@NotNull AuthView view) {
			// finish() only schedules the close, so the host can still launch RegisterActivity on
			// the next line.
			view.getHostActivity().finish();
			RegisterActivity.Companion.start(view.getHostActivity(), GuideSettingType.GUIDE.getRawValue(), Transition.NO_ANIM);
		}
		public static void showExitDialog(@NotNull AuthView view, @Nullable Context context, @Nullable kotlin.jvm.functions.Function0<Unit> onConfirm, @Nullable kotlin.jvm.functions.Function0<Unit> onCancel) {
			// Title, message and both button labels come from app string resources; each null
			// callback becomes a no-op that still returns Unit, and the dialog uses NORMAL
			// priority on the given context.
			AlertUtil.INSTANCE.show(StringResources.getAppString(AuthApplication.Companion, R.string.dialog_exit_app_title, "AuthApplication.instance().getString(R.string.dialog_exit_app_title)"), StringResources.getAppString(AuthApplication.Companion, R.string.dialog_exit_app_msg, "AuthApplication.instance().getString(R.string.dialog_exit_app_msg)"), StringResources.getAppString(AuthApplication.Companion, R.string.dialog_exit_app_ok_btn, "AuthApplication.instance().getString(R.string.dialog_exit_app_ok_btn)"), new kotlin.jvm.functions.Function0<Unit>() {
				@Override
				public final Unit invoke() {
					if(onConfirm != null) {
						onConfirm.invoke();
					}
					return Unit.INSTANCE;
				}
			}, AuthApplication.Companion.getINSTANCE().getString(R.string.dialog_exit_app_cancel_btn), new kotlin.jvm.functions.Function0<Unit>() {
				@Override
				public final Unit invoke() {
					if(onCancel != null) {
						onCancel.invoke();
					}
					return Unit.INSTANCE;
				}
			}, context, AlertUtil.Priority.NORMAL);
		}
		public static void showFidoDialog(@NotNull AuthView view, @Nullable String title, @NotNull String msg, @Nullable String buttonTitle, @Nullable kotlin.jvm.functions.Function0<Unit> onClose) {
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(msg, "msg");
			// A missing title becomes empty text and a missing button label becomes the close
			// label.
			if(title == null) {
				title = "";
			}
			if(buttonTitle == null) {
				buttonTitle = StringResources.getAppString(AuthApplication.Companion, R.string.dialog_btn_close, "AuthApplication.instance().getString(R.string.dialog_btn_close)");
			}
			AlertUtil.Priority priority = AlertUtil.Priority.FIDO;
			Activity activity = view.getHostActivity();
			AlertUtil instance = AlertUtil.INSTANCE;
			// Shows a single-button dialog: the two nulls leave out a second button and its
			// action, and FIDO priority is used on the host activity.
			instance.show(title, msg, buttonTitle, new kotlin.jvm.functions.Function0<Unit>() {
				@Override
				public final Unit invoke() {
					if(onClose != null) {
						onClose.invoke();
					}
					return Unit.INSTANCE;
				}
			}, null, null, activity, priority);
		}
		// Fills in the arguments whose bits are set in mask with their defaults
		public static void showDialog(AuthView view, String title, String msg, String buttonTitle, kotlin.jvm.functions.Function0 onClose, int mask, Object marker) {
			// Bit 4 clears buttonTitle and bit 8 clears onClose; marker is ignored. Example: mask
			// 12 shows the title and message with the default close button and no close action. It
			// dispatches through view.showDialog, so an override is honoured.
			if((mask & 4) != 0) {
				buttonTitle = null;
			}
			if((mask & 8) != 0) {
				onClose = null;
			}
			view.showDialog(title, msg, buttonTitle, onClose);
		}
		public static void showLoading(@NotNull AuthView view, boolean loading) {
			// A finishing host gets no new dialog, no show and no dismiss.
			if(view.getHostActivity().isFinishing()) {
				return;
			}
			if(loading) {
				// The dialog is built only once: it cannot be cancelled by back or an outside
				// touch, its window is transparent, and its content is inflated from view_loading.
				if(view.getLoadingDialog() == null) {
					final Dialog dialog = new Dialog(view.getHostActivity());
					Window window = dialog.getWindow();
					if(window != null) {
						window.setBackgroundDrawableResource(android.R.color.transparent);
					}
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					LayoutInflater layoutInflater = LayoutInflater.from(view.getHostActivity());
					View root = view.getBinding().getRoot();
					// The binding root is passed only for layout parameters; with attachToRoot
					// false the view stays out of the screen hierarchy, so the dialog can own it.
					View inflate = layoutInflater.inflate(R.layout.view_loading, root instanceof ViewGroup ? (ViewGroup) root : null, false);
					kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflate, "from(currentActivity()).inflate(R.layout.view_loading, binding.root as? ViewGroup, false)");
					dialog.setContentView(inflate);
					view.setLoadingDialog(dialog);
				}
				Dialog loadingDialog = view.getLoadingDialog();
				if(loadingDialog != null) {
					loadingDialog.show();
					return;
				}
				return;
			}
			// Hiding dismisses the dialog but keeps it stored, so the next show reuses it.
			Dialog loadingDialog2 = view.getLoadingDialog();
			if(loadingDialog2 != null) {
				loadingDialog2.dismiss();
			}
		}
	}
}
