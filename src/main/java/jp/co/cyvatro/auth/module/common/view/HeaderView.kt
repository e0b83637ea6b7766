/*
 * A title bar view that inflates a data-bound header layout and exposes properties whose change
 * callbacks push each new value into the bound child views. Both constructors run initView, which
 * sets the binding, wires the button clicks to the nullable callback properties, and then copies
 * any XML attributes into the properties so that their callbacks apply them.
 */
package jp.co.cyvatro.auth.module.common.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import app.binding.AbstractTitleBarBinding
import app.core.ObservableProperty
import jp.co.cyvatro.sbiauth.R
import app.widget.ClickListenerAdapter

class HeaderView : LinearLayout {

    lateinit var binding: AbstractTitleBarBinding

    /**
     * Used both as the initial backgroundColor and as the fallback when hv_backgroundColor is
     * absent in XML.
     */
    private val defaultBackgroundColor = resources.getColor(R.color.header_background_dark_color, null)

    private val closeIcon = resources.getDrawable(R.drawable.icon_title_close_white_normal, null)

    constructor(context: Context) : super(context) {
       initView(context, null)
    }

    constructor(context: Context, attrs : AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    /**
     * Each callback ignores its argument and reads the property back, so it relies on binding
     * already being set by initView.
     */
    var headerTitle : String? by ObservableProperty("", { _ ->
        binding.titleTv.text = headerTitle
    })

    var leftButtonHidden : Boolean by ObservableProperty(true, { _ ->
        binding.leftIv.visibility = if (leftButtonHidden) View.GONE else View.VISIBLE
    })
    var rightButtonHidden : Boolean by ObservableProperty(true, { _ ->
        binding.rightIv.visibility = if (rightButtonHidden) View.GONE else View.VISIBLE
    })

    /**
     * A null assignment leaves the image view's current drawable in place, e.g. a missing
     * hv_leftIcon attribute yields null and changes nothing.
     */
    var leftIcon : Drawable? by ObservableProperty(closeIcon, { _ ->
        leftIcon?.let { binding.leftIv.setImageDrawable(it) }
    })

    var rightIcon : Drawable? by ObservableProperty(closeIcon, { _ ->
        rightIcon?.let { binding.rightIv.setImageDrawable(it) }
    })

    var rightButtonClickListener : Function0<Unit>? = null

    var leftButtonClickListener : Function0<Unit>? = null

    var backgroundColor : Int? by ObservableProperty(defaultBackgroundColor, { _ ->
        backgroundColor?.also { binding.rootLayout.setBackgroundColor(it) }
    })

    var titleColor : Int? by ObservableProperty(null, { _ ->
        titleColor?.also { binding.titleTv.setTextColor(it) }
    })

    fun initView(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context)
        // Inflates into this view with attachToRoot true, and must come before any property
        // assignment below because the callbacks use binding.
        binding = DataBindingUtil.inflate(view, R.layout.view_header, this, true)

        // The callback property is read at click time, so callbacks assigned after construction
        // still take effect.
        binding.leftIv.setOnClickListener(ClickListenerAdapter { leftButtonClickListener?.invoke() })
        binding.rightIv.setOnClickListener(ClickListenerAdapter { rightButtonClickListener?.invoke() })

        attrs?.also {
            val ta = context.obtainStyledAttributes(it, R.styleable.HeaderView)

            backgroundColor = ta.getColor(R.styleable.HeaderView_hv_backgroundColor, defaultBackgroundColor)
            headerTitle = ta.getString(R.styleable.HeaderView_hv_title)
            leftIcon = ta.getDrawable(R.styleable.HeaderView_hv_leftIcon)
            // The fallback is the current value, true, so the buttons stay hidden unless XML says
            // otherwise.
            rightButtonHidden = ta.getBoolean(R.styleable.HeaderView_hv_rightButtonHidden, rightButtonHidden)
            leftButtonHidden = ta.getBoolean(R.styleable.HeaderView_hv_leftButtonHidden, leftButtonHidden)
            rightIcon = ta.getDrawable(R.styleable.HeaderView_hv_rightIcon)
            // The fallback is the inflated title's own color, so with attributes present
            // titleColor ends up non-null.
            titleColor = ta.getColor(R.styleable.HeaderView_hv_titleColor, binding.titleTv.currentTextColor)
            ta.recycle()
        }

    }
}
