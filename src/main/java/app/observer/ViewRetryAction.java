package app.observer;

import xa.o_2;

/**
 * Callback that calls onRetry on the view when invoked.
 */
public final class ViewRetryAction extends kb.k_2 implements jb.a_2 {
	public final AuthView view;

	public ViewRetryAction(AuthView view) {
		super(0);
		this.view = view;
	}
	@Override
	public Object invoke() {
		view.onRetry();
		return o_2.a;
	}
}
