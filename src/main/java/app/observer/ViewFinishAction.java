package app.observer;

import xa.o_2;

/**
 * Callback that finishes the view's activity when invoked.
 */
public final class ViewFinishAction extends kb.k_2 implements jb.a_2 {
	public final AuthView view;
	public ViewFinishAction(AuthView view) {
		super(0);
		this.view = view;
	}
	@Override
	public Object invoke() {
		view.finishActivity();
		return o_2.a;
	}
}
