/*
 * Draws a fixed number of rounded cells for a verification code over an EditText, with each typed
 * character centred in its own cell and an outline on the cell where the next character goes.
 * Styled attributes set the cell count, gap, corner radius and outline width and colour, and the
 * paints are built from them, so attributes must be read first. Every text-watcher callback
 * updates inputLength and schedules a redraw. onTextChanged notifies the optional listener, and
 * afterTextChanged reports completion or trims extra text. onMeasure derives cellWidth, which
 * onDraw then uses for every cell position.
 */
package com.ai.account

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * 验证码输入框
 */
class VerificationCodeEditText : AppCompatEditText, TextWatcher {
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private fun init(attrs: AttributeSet?) {
        readAttributes(attrs)
        // Clears the default EditText background, so only the cells drawn in onDraw are visible.
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        // Must run after readAttributes, because the stroke paint copies selectedBackgroundColor
        // and selectedBackgroundWidth when it is created.
        initPaints()
        this.isFocusableInTouchMode = true
        // The view registers itself as its own TextWatcher, so the three watcher callbacks below
        // run on every edit.
        super.addTextChangedListener(this)
    }

    private fun showKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    }

    private lateinit var cellPaint: Paint
    private lateinit  var strokePaint: Paint
    /**
     * Full cell width in pixels, set only in onMeasure; onDraw subtracts the horizontal padding
     * from it.
     */
    private var cellWidth: Int = 0
    /**
     * Number of cells, and also the maximum text length that afterTextChanged keeps.
     */
    private var figures: Int = 4
    /**
     * The cell at this index gets the outline, so once the text fills every cell, no cell is
     * outlined.
     */
    private var inputLength: Int = 0
    private var verCodeMargin: Int = 0
    private var radius: Float = 0.toFloat()
    private var selectedBackgroundWidth: Int = 0
    private var selectedBackgroundColor: Int = 0
    private fun initPaints() {
        strokePaint = Paint()
        strokePaint.color = selectedBackgroundColor
        strokePaint.style = Paint.Style.STROKE
        // Width is copied once here; setSelectedBackgroundColor updates the paint colour directly
        // instead.
        strokePaint.strokeWidth = selectedBackgroundWidth.toFloat()

        cellPaint = Paint()
        cellPaint.isAntiAlias = true
        // The cell fill uses this fixed colour no matter which attributes are set.
        cellPaint.color = Color.parseColor("#061D4A")
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.VerCodeEditText)
        // Fallbacks when an attribute is absent: 4 cells, no gap, 6dp radius, 1dp outline and the
        // color_ff9f9f9 resource.
        figures = ta.getInteger(R.styleable.VerCodeEditText_figures, 4)
        verCodeMargin = ta.getDimension(R.styleable.VerCodeEditText_verCodeMargin, 0f).toInt()
        radius = ta.getDimension(R.styleable.VerCodeEditText_radius, dpToPx(6).toFloat())
        selectedBackgroundWidth = ta.getDimension(R.styleable.VerCodeEditText_selectedBackgroundWidth, dpToPx(1).toFloat()).toInt()
        selectedBackgroundColor = ta.getColor(R.styleable.VerCodeEditText_selectedBackgroundColor, getColorCompat(R.color.color_ff9f9f9))
        ta.recycle()
        // Keeps a left-to-right direction, matching onDraw, which places cell i further right as i
        // grows.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
    }


    interface OnVerificationCodeChangedListener {
        fun onCodeChanged(s: CharSequence?, start: Int, before: Int, count: Int)

        fun onCodeComplete(s: CharSequence?)
    }

    private var listener: OnVerificationCodeChangedListener? = null

    /**
     * Truncates toward zero; for example, 1dp at density 2.75 gives 2.75, which becomes 2 px.
     */
    private fun dpToPx(dp: Int): Int {
        val metrics = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
    }


    private fun getColorCompat(@ColorRes color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * onMeasure uses this as the width whenever the width spec is not EXACTLY.
     */
    fun getScreenWidth(c: Context): Int {
        val dm = DisplayMetrics()
        val windowManager = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    override fun afterTextChanged(s: Editable) {
        inputLength = text!!.length
        postInvalidate()
        // With figures 4, pasting "123456" makes the length 6, and the second branch cuts the text
        // to "1234".
        if (text!!.length == figures) {
            if (listener != null) {
                listener!!.onCodeComplete(text)
            }
        } else if (text!!.length > figures) {
            // The watcher is detached around the delete so the trim does not re-enter this method.
            removeTextChangedListener(this@VerificationCodeEditText)
            text!!.delete(figures, text!!.length)
            addTextChangedListener(this@VerificationCodeEditText)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Here the text still has its pre-edit length.
        inputLength = text!!.length
        postInvalidate()
    }

    /**
     * super.onDraw is not called, so the EditText's own text and cursor are not rendered;
     * characters are drawn below instead.
     */
    override fun onDraw(canvas: Canvas) {
        inputLength = text!!.length
        val cellW = cellWidth - paddingLeft - paddingRight
        val cellH = measuredHeight - paddingTop - paddingBottom
        for (i in 0 until figures) {
            canvas.save()
            // With width 400, 4 cells, margin 16 and no padding: cellWidth = (400-48)/4 = 88, so
            // the cells start at x = 0, 104, 208 and 312.
            val left = cellW * i + verCodeMargin * i
            val right = left + cellW
            canvas.drawRoundRect(left.toFloat(), 0f, right.toFloat(), cellH.toFloat(), radius, radius, cellPaint)
            // The outline is inset by half its stroke width, so the centred stroke stays inside
            // the cell.
            val halfWidth = selectedBackgroundWidth / 2
            // With 2 characters typed into 4 cells, only cell 2 (the next one to fill) is
            // outlined.
            if (i == inputLength) {
                canvas.drawRoundRect((left + halfWidth).toFloat(), halfWidth.toFloat(), (right - halfWidth).toFloat(), (cellH - halfWidth).toFloat(), radius, radius, strokePaint)
            }
            canvas.restore()
        }

        val value = text.toString()
        for (i in 0 until value.length) {
            canvas.save()
            val tx = (cellW * i + verCodeMargin * i + cellW / 2).toFloat()
            // Reuses the view's own text paint, so the text size and typeface set on the view
            // apply here.
            val paint = paint
            paint.textAlign = Paint.Align.CENTER
            paint.color = currentTextColor
            val fontMetrics = paint.fontMetrics
            // Equals cellH/2 - (top+bottom)/2, which centres the glyph box vertically; with cellH
            // 88, top -40 and bottom 10, ty = 44 + 15 = 59.
            val ty = ((cellH - fontMetrics.bottom) + fontMetrics.top) / 2 - fontMetrics.top
            canvas.drawText(value[i].toString(), tx, ty, paint)
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 期望方框的尺寸比例为 1:1
        var expectMeasureWidth = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With wrap_content or any AT_MOST limit, the full screen width is used instead of the
        // parent's bound.
        if (widthMode != MeasureSpec.EXACTLY) {
            expectMeasureWidth = getScreenWidth(context)
        }

        // 重新计算
        val totalMarginWidth = verCodeMargin * (figures - 1)
        // Integer division drops the remainder; the leftover pixels end up after the last cell.
        cellWidth = (expectMeasureWidth - totalMarginWidth) / figures
        var expectMeasureHeight = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (heightMode != MeasureSpec.EXACTLY) {
            expectMeasureHeight = cellWidth
        }
        // 设置测量尺寸
        setMeasuredDimension(expectMeasureWidth, expectMeasureHeight)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        inputLength = text!!.length
        postInvalidate()
        if (listener != null) {
            listener!!.onCodeChanged(text, start, before, count)
        }
    }

    /**
     * On press, the view takes focus, moves the cursor to the end so input always appends, and
     * shows the keyboard. Returning false leaves the rest of this gesture undelivered to the view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            requestFocus()
            setSelection(text!!.length)
            showKeyboard(context)
            return false
        }
        return super.onTouchEvent(event)
    }

    /**
     * requestLayout is needed because cellWidth depends on figures and is recomputed only in
     * onMeasure.
     */
    fun setFigures(figures: Int) {
        this.figures = figures
        requestLayout()
        postInvalidate()
    }

    fun setOnVerificationCodeChangedListener(listener: OnVerificationCodeChangedListener) {
        this.listener = listener
    }

    /**
     * Takes a colour resource id, not a colour int.
     */
    fun setSelectedBackgroundColor(@ColorRes color: Int) {
        this.selectedBackgroundColor = getColorCompat(color)
        strokePaint.color = selectedBackgroundColor
        postInvalidate()
    }

    /**
     * Also changes cellWidth, so the view must be measured again.
     */
    fun setVerCodeMargin(margin: Int) {
        this.verCodeMargin = margin
        requestLayout()
        postInvalidate()
    }
}
