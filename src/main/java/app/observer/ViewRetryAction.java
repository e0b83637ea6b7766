/*
 * Zero-argument Kotlin lambda that calls onRetry on the captured view and returns Unit.
 */
package app.observer;

import kotlin.Unit;

public final class ViewRetryAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
	public final AuthView view;

	public ViewRetryAction(AuthView view) {
		super(0);
		this.view = view;
	}
	@Override
	public Object invoke() {
		view.onRetry();
		return Unit.INSTANCE;
	}
}
