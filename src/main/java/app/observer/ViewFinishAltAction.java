package app.observer;

import xa.o_2;

/**
 * Callback that finishes the view's activity when invoked.
 */
public final class ViewFinishAltAction extends kb.k_2 implements jb.a_2 {
	public final AuthView view;

	public ViewFinishAltAction(AuthView view) {
		super(0);
		this.view = view;
	}
	@Override
	public Object invoke() {
		view.finishActivity();
		return o_2.a;
	}
}
