/*
 * Zero-argument Kotlin lambda that calls finishActivity on the captured view and returns Unit.
 */
package app.observer;

import kotlin.Unit;

public final class ViewFinishAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
	public final AuthView view;
	public ViewFinishAction(AuthView view) {
		super(0);
		this.view = view;
	}
	@Override
	public Object invoke() {
		view.finishActivity();
		return Unit.INSTANCE;
	}
}
