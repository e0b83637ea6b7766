/*
 * Builds a tappable card button from the view_arrow_button layout, with text, colours, corner
 * radius and optional left and right icons read from ArrowButton XML attributes. Each styling
 * property is delegated to ObservableProperty, whose callback pushes the value into
 * binding.cardView or binding.textView. For that reason binding must be inflated before any of
 * these properties is assigned. isEnable ties the rest together: it switches the background, text
 * colour and icons between the enabled and disabled sets, and card clicks reach onClickListener
 * only while it is true. hideKeyBoardListener runs on each touch release, whatever the enabled
 * state.
 */
package jp.co.cyvatro.auth.module.common.view.smart

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import app.binding.AbstractCardTextBinding
import app.widget.ClickListenerAdapter
import jp.co.cyvatro.sbiauth.R

class ArrowButton(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    lateinit var binding: AbstractCardTextBinding
    private val disableBackgroundColor = resources.getColorStateList(R.color.selector_color_disable, null)
    private val defaultTextColor = resources.getColor(R.color.white, null)
    private val disableTextColor = resources.getColor(R.color.common_button_text_disable_color, null)
    private val defaultCornerRadius = resources.getDimension(R.dimen.dimens_4dp)
    /**
     * Text colour from ab_textColor, white when absent. It is kept apart from buttonTextColor so
     * that re-enabling the button restores it after the disabled colour was shown.
     */
    private var enabledTextColor = defaultTextColor

    var onClickListener: (() -> Unit)? = null
    var hideKeyBoardListener: (() -> Unit)? = null

    /**
     * Reapplies colours and icons for the new state. The text colour is reset to the layout's text
     * colour or disableTextColor here, replacing any earlier buttonTextColor.
     */
    var isEnable: Boolean by app.core.ObservableProperty(true) { _ ->
        if (isEnable) {
            backgroundColor?.also {
                binding.cardView.setCardBackgroundColor(
                    it
                )
            }
            buttonTextColor = enabledTextColor
            leftIcon?.also {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without this the icon has empty bounds and does not
                // show.
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                binding.textView.setCompoundDrawables(it, null, null, null)
            }
            rightIcon?.also {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                // setCompoundDrawables replaces all four slots, so leftIcon is passed again to
                // keep it beside the right icon; when both are set, this call overrides the
                // left-only call above.
                binding.textView.setCompoundDrawables(leftIcon, null, it, null)
            }
        } else {
            binding.cardView.setCardBackgroundColor(disableBackgroundColor)
            buttonTextColor = disableTextColor
            leftDisableIcon?.also {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                binding.textView.setCompoundDrawables(it, null, null, null)
            }
            rightDisableIcon?.also {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                binding.textView.setCompoundDrawables(leftDisableIcon, null, it, null)
            }
        }
    }

    var isBold: Boolean by app.core.ObservableProperty(true) { _ ->
        if (isBold) binding.textView.setTypeface(
            binding.textView.typeface,
            Typeface.BOLD
        ) else binding.textView.setTypeface(
            binding.textView.typeface, Typeface.NORMAL
        )
    }

    var buttonText: String? by app.core.ObservableProperty("") { _ ->
        binding.textView.text = buttonText
    }

    /**
     * A null assignment falls back to the white default instead of clearing the colour.
     */
    var buttonTextColor: Int? by app.core.ObservableProperty(defaultTextColor) { _ ->
        binding.textView.setTextColor(
            buttonTextColor ?: defaultTextColor
        )
    }

    /**
     * defaultCornerRadius is already in pixels from getDimension; a null assignment falls back to
     * it.
     */
    private var cornerRadius:Float? by app.core.ObservableProperty(defaultCornerRadius) { _ ->
        binding.cardView.radius = cornerRadius ?: defaultCornerRadius
    }

    var backgroundColor: ColorStateList? by app.core.ObservableProperty(
        resources.getColorStateList(
            R.color.selector_color_blue,
            null
        )
    ) { _ ->
        backgroundColor?.also {
            // A null assignment leaves the card's current background unchanged.
            binding.cardView.setCardBackgroundColor(
                it
            )
        }
    }

    var leftIcon: Drawable? by app.core.ObservableProperty(null) { _ ->
        leftIcon?.also {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            binding
                .textView
                .setCompoundDrawables(it, null, null, null)
        }
    }

    var rightIcon: Drawable? by app.core.ObservableProperty(null) { _ ->
        rightIcon?.also {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            // Passes null for the left slot, so this shows the right icon alone; the isEnable
            // callback sets the left and right pair together.
            binding.textView.setCompoundDrawables(null,
                null, it, null)
        }
    }
    private var leftDisableIcon: Drawable? by app.core.ObservableProperty(null) { _ ->
        leftDisableIcon?.also {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            binding
                .textView
                .setCompoundDrawables(it, null, null, null)
        }
    }
    private var rightDisableIcon: Drawable? by app.core.ObservableProperty(null) { _ ->
        rightDisableIcon?.also {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            binding.textView.setCompoundDrawables(null,
                null, it, null)
        }
    }

    init {
        // Inflated first, because every property assignment below runs a callback that touches
        // binding.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_arrow_button,
            this,
            true
        )
        binding.cardView.setOnClickListener(ClickListenerAdapter {
            // Clicks land on the card, and while isEnable is false they are dropped here, so a
            // disabled button does nothing.
            if (isEnable) {
                onClickListener?.invoke()
            }
        })
        val attributeArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ArrowButton
        )
        buttonText = attributeArray.getString(R.styleable.ArrowButton_ab_text)
        // Returns null when the attribute is absent; the default background colour is then kept.
        backgroundColor = attributeArray.getColorStateList(R.styleable.ArrowButton_ab_backgroundColor) ?: backgroundColor
        // With no ab_textColor this is white, and buttonTextColor is set to match so that the
        // enabled state starts with it.
        enabledTextColor = attributeArray.getColor(R.styleable.ArrowButton_ab_textColor, defaultTextColor)
        buttonTextColor = enabledTextColor
        isBold = attributeArray.getBoolean(R.styleable.ArrowButton_ab_isBold, true)
        leftIcon = attributeArray.getDrawable(R.styleable.ArrowButton_ab_leftIcon)
        rightIcon = attributeArray.getDrawable(R.styleable.ArrowButton_ab_rightIcon)
        leftDisableIcon = attributeArray.getDrawable(R.styleable.ArrowButton_ab_leftDisableIcon)
        rightDisableIcon = attributeArray.getDrawable(R.styleable.ArrowButton_ab_rightDisableIcon)
        // When the attribute is absent, the dimens_4dp value is used, already converted to pixels.
        cornerRadius = attributeArray.getFloat(R.styleable.ArrowButton_ab_cornerRadius, defaultCornerRadius)
        // Assigned last, so its callback sees the icons and colours read above and applies the
        // enabled or disabled set over them.
        isEnable = attributeArray.getBoolean(R.styleable.ArrowButton_ab_isEnable, true)
        attributeArray.recycle()
    }

    /**
     * Screens set the button's action with setOnClickListener. The card takes the touches, so the
     * listener is also run from the card's click (while enabled).
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // A null listener also clears onClickListener, so card clicks then do nothing.
        onClickListener = l?.let { { it.onClick(this) } }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Runs before the event reaches the children, on every release whether or not the
            // button is enabled.
            hideKeyBoardListener?.invoke()
        }
        return super.dispatchTouchEvent(event)
    }
}
