/*
 * Checks the data-binding layer. Each layout, inflated through its binding's static inflate, must
 * yield the expected generated class, be registered on its root, and expose only views and
 * included bindings that sit inside that root. Further tests cover the bindings of included
 * layouts, the mapper's refusal of untagged or mismatched roots, and custom views (header, arrow
 * button, underlined text) that take their layout attributes and forward clicks. All inflation
 * goes through one inflater themed with AppTheme.
 */
package app.binding

import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.test.core.app.ApplicationProvider
import jp.co.cyvatro.sbiauth.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BindingLayoutsTest {
    /**
     * The ContextThemeWrapper applies AppTheme, so theme attributes that the layouts use resolve
     * during inflation.
     */
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme))

    /**
     * Pairs a binding's inflate function with the class the mapper is expected to create for that
     * layout.
     */
    private class Row(val inflate: (LayoutInflater) -> ViewDataBinding, val impl: KClass<*>)

    private fun row(inflate: (LayoutInflater) -> ViewDataBinding, impl: KClass<*>) = Row(inflate, impl)

    /** Each layout's binding base, and the class the mapper makes for that layout. */
    private val rows = listOf(
        row(AbstractApproveConfirmBinding::inflate, ApproveConfirmBindingImpl::class),
        row(AbstractInputCodeBinding::inflate, InputCodeBindingImpl::class),
        row(AbstractHistoryBinding::inflate, HistoryBindingImpl::class),
        row(AbstractFrameBinding::inflate, ContentFrameBinding::class),
        row(AbstractFrameBinding2::inflate, FrameBinding::class),
        row(AbstractWebViewBinding::inflate, WebViewBinding::class),
        row(AbstractLicenseBinding::inflate, LicenseBinding::class),
        row(AbstractAuthTypeBinding::inflate, AuthTypeBinding::class),
        row(TextViewBinding::inflate, VersionBinding::class),
        row(HeaderFrameBinding::inflate, HelpAndLicenseBinding::class),
        row(HeaderTextBinding::inflate, HeaderDetailBinding::class),
        row(SmartCardBinding::inflate, FidoBinding::class),
        row(PasscodeBinding::inflate, PasscodeFullBinding::class),
        row(AbstractAuthCodeBinding::inflate, AuthCodeBindingImpl::class),
        row(AbstractBannerBinding::inflate, BannerBindingImpl::class),
        row(AbstractEmailRegisterBinding::inflate, EmailRegisterBindingImpl::class),
        row(AbstractHeaderPanelBinding::inflate, EmailSelectListBinding::class),
        row(AbstractBannerIndexBinding::inflate, BannerIndexBinding::class),
        row(AbstractBannerFrameBinding::inflate, BannerFrameBinding::class),
        row(AbstractLoginBinding::inflate, LoginBinding::class),
        row(AbstractListItemBinding::inflate, ListItemBinding::class),
        row(AbstractTextItemBinding::inflate, IconNameTimeBinding::class),
        row(SingleRootBaseBinding::inflate, SingleRootBinding::class),
        row(RadioButtonBinding::inflate, MailRadioBinding::class),
        row(SmartInputBinding::inflate, TradePasswordBinding::class),
        row(PasscodeRootBaseBinding::inflate, PasscodeRootBinding::class),
        row(AbstractItemNameBinding::inflate, ItemNameBindingImpl::class),
        row(AbstractCardTextBinding::inflate, CardTextBindingImpl::class),
        row(AbstractTitleBarBinding::inflate, TitleBarBindingImpl::class),
        row(AbstractBarcodeScanBinding::inflate, BarcodeScannerBinding::class),
    )

    /**
     * True when this view is root or when any ancestor reached through parent links is root. The
     * check ends false at a parent that is not a View, such as null at the top of a detached tree.
     */
    private fun View.isWithin(root: View): Boolean =
        this === root || (parent as? View)?.isWithin(root) == true

    @Test
    fun everyLayoutInflatesThroughItsBindingWithItsViewsMapped() {
        for (row in rows) {
            val binding = row.inflate(inflater)
            val name = row.impl.simpleName
            // The base class's inflate returns whatever the mapper builds, so this checks that the
            // mapper picked the expected implementation.
            assertTrue(name, row.impl.isInstance(binding))
            // bind returns the binding already attached to a root, so getting the same object
            // proves inflation tagged the root with this binding.
            assertSame(name, binding, DataBindingUtil.bind<ViewDataBinding>(binding.root))
            // Walks from the concrete class up to ViewDataBinding, so public fields declared in
            // the generated base classes are checked too.
            var c: Class<*> = binding.javaClass
            while (c != ViewDataBinding::class.java) {
                for (f in c.declaredFields) {
                    // Only public instance fields are examined; the type checks below then keep
                    // views and bindings.
                    if (Modifier.isStatic(f.modifiers) || !Modifier.isPublic(f.modifiers)) continue
                    val value = f.get(binding)
                    when {
                        // A null field fails here too, because the safe call gives null and null
                        // == true is false.
                        View::class.java.isAssignableFrom(f.type) ->
                            assertTrue("$name.${f.name}", (value as View?)?.isWithin(binding.root) == true)
                        ViewDataBinding::class.java.isAssignableFrom(f.type) ->
                            assertTrue("$name.${f.name}", (value as ViewDataBinding?)?.root?.isWithin(binding.root) == true)
                    }
                }
                // The loop ends once the superclass is ViewDataBinding, so that class's own fields
                // are never inspected.
                c = c.superclass
            }
        }
    }

    @Test
    fun emailSelectIncludesAreBoundAsPanels() {
        val binding = AbstractHeaderPanelBinding.inflate(inflater)
        // The layout's two includes are bound as the bindings of the included layouts, not as
        // plain views.
        assertTrue(binding.leftPanel is TradePasswordBinding)
        assertTrue(binding.rightPanel is PasscodeRootBinding)
        // getBinding on the included root returns the same object the parent binding holds.
        assertSame(binding.leftPanel, DataBindingUtil.getBinding<ViewDataBinding>(binding.leftPanel.root))
        // Reaches through the panel into a custom view's own binding, so nested bindings exist
        // right after inflation.
        assertNotNull(binding.leftPanel.sendButton.binding.cardView)
    }

    @Test
    fun mapperRefusesARootWithoutItsLayoutTag() {
        val mapper = jp.co.cyvatro.auth.DataBinderMapperImpl()
        val view = android.widget.FrameLayout(ApplicationProvider.getApplicationContext())
        // A root without any tag makes the mapper throw.
        assertThrows(RuntimeException::class.java) { mapper.getDataBinder(null, view, R.layout.activity_home) }
        view.tag = "layout/activity_register_0"
        // The tag names a different layout, so a request for activity_home is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { mapper.getDataBinder(null, view, R.layout.activity_home) }
        // For view_loading the same root gives null instead of an exception.
        assertNull(mapper.getDataBinder(null, view, R.layout.view_loading))
    }

    @Test
    fun headerViewTakesItsLayoutAttributesAndForwardsClicks() {
        // The title and icon visibility come from the attributes set on this view in the layout.
        val header = AbstractBannerIndexBinding.inflate(inflater).headerView
        assertEquals("ホーム", header.binding.titleTv.text.toString())
        assertEquals(View.VISIBLE, header.binding.rightIv.visibility)
        assertEquals(View.GONE, header.binding.leftIv.visibility)
        var clicks = 0
        // The listener is a function-typed property; clicking the right icon invokes it once.
        header.rightButtonClickListener = { clicks++ }
        header.binding.rightIv.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun arrowButtonRunsItsListenerFromTheCardWhileEnabled() {
        val button = AbstractEmailRegisterBinding.inflate(inflater).emailRegisterBtn
        assertEquals("登録する", button.binding.textView.text.toString())
        var clicks = 0
        button.setOnClickListener { clicks++ }
        // A click on the inner card runs the listener. After isEnable is set to false, a second
        // card click is ignored, so the count stays at 1.
        button.binding.cardView.performClick()
        button.isEnable = false
        button.binding.cardView.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun smartTextViewUnderlinesItsLayoutText() {
        val setting = AbstractAuthTypeBinding.inflate(inflater)
        // The cast itself fails if the text is not Spanned.
        val text = setting.changeDeviceLinkTv.text as Spanned
        assertEquals(1, text.getSpans(0, text.length, UnderlineSpan::class.java).size)
        // The plain button keeps unstyled text.
        assertFalse(setting.systemInfoButton.text is Spanned)
    }
}
