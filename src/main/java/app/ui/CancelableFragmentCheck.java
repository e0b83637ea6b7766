/*
 * Function object telling whether a fragment's runtime class carries the Cancelable annotation,
 * and the default test used by FragmentFinder.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import jp.co.cyvatro.auth.utils.Cancelable;

import app.base.BaseBindingFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * FragmentのクラスにCancelableアノテーションが付いているかを判定する関数参照
 *
 */
public final class CancelableFragmentCheck extends FunctionReferenceImpl implements Function1 {
    @Override
    public Object invoke(Object o) {
        Fragment fragment = (Fragment) o;
        Class<?> fragmentClass = fragment.getClass();
        if (fragment instanceof BaseBindingFragment) {
            BaseBindingFragment baseFragment = (BaseBindingFragment) fragment;
        }
        return fragmentClass.isAnnotationPresent(Cancelable.class);
    }

    public CancelableFragmentCheck(FragmentFinder finder) {
        // Registers this as an arity-1 reference to FragmentFinder's checkFragmentCancelable,
        // taking a Fragment and returning boolean.
        super(1, finder, FragmentFinder.class, "checkFragmentCancelable",
                "checkFragmentCancelable(Landroidx/fragment/app/Fragment;)Z", 0);
    }
}
