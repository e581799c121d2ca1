/*
 * A custom view that draws optional prefix characters, a row of input boxes and optional suffix
 * characters, and acts as its own text editor by handing the soft keyboard a custom
 * InputConnection. Committed text and key events both reach inputText and handleKeyEvent, which
 * fill boxes from selectedIndex, move the selection, and report completion through
 * completeCallback when every box holds a character. Setup is by chained setters before layout:
 * setBoxCount allocates the box arrays and the paints onDraw needs, setPrefix and setSuffix split
 * their text into single characters, and refresh triggers a new measure. handleTouch and
 * handleFocusChange select boxes by hit-testing against rects cached during drawing and show or
 * hide the keyboard.
 */
package com.meituan.android.yoda.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.data.FocusManager;
import com.meituan.android.yoda.interfaces.Dismissable;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.util2.YodaUtils;

/**
 * 此控件是自定义的input view，适用于绘制多个box类型的input
 */
public class TextInputView extends BaseView {

    /**
     * Tag for the focus-change log line.
     */
    private static final String TAG = TextInputView.class.getSimpleName();

    /**
     * Drawn in place of a filled box's character whenever shouldMask is true.
     */
    private static final String MASK_STRING = "*";

    // 前缀、后缀字符之间的间距
    private float charSpacing = 5;
    // text字号
    private float textSize = 22;
    // 文字垂直方向偏移
    private float textOffset = 0;

    /**
     * Created with the theme's cursor color by initBorderPaint, which setBoxCount calls.
     */
    private Paint cursorPaint;

    /**
     * Stroke-only paint for the box outlines, also created through setBoxCount.
     */
    private Paint borderPaint;
    /**
     * Center-aligned paint shared by prefix, suffix and box characters; created by the first of
     * setPrefix, setSuffix or setBoxCount.
     */
    private TextPaint textPaint;
    // 每个box之间的距离
    private float boxSpacing = 10;
    // box宽度
    private float boxWidth = 31;
    // box高度
    private float boxHeight = 43;
    // 圆角弧度
    private float cornerRadius = 4;
    // 描边线宽
    private float borderWidth = 1;
    // 边距
    private float padding = borderWidth * 2;
    // 光标宽度
    private float cursorWidth = 2;
    // 输入框前缀
    private String prefix;

    // 输入框后缀
    private String suffix;

    /**
     * One single-character string per char of the prefix, each drawn and measured on its own.
     */
    private String[] prefixChars;
    private String[] suffixChars;
    /**
     * One slot per box; null means empty, and isComplete is true when no slot is null.
     */
    private String[] inputs;
    /**
     * Filled on the first draw after setBoxCount and reused afterwards by hitTestBox.
     */
    private RectF[] boxRects;
    /**
     * Computed in onMeasure, including the view's own padding, and used by onDraw to center the
     * row.
     */
    private float contentWidth = 0;
    private float contentHeight = 0;


    /**
     * Reused on versions below API 21, where drawRoundRect needs a RectF.
     */
    private RectF boxRect;
    /**
     * Sent to the keyboard in onCreateInputConnection; the phone and number classes make inputText
     * accept digits only.
     */
    private int inputType = InputType.TYPE_CLASS_PHONE;

    // 是否强制使用mask模式
    private boolean forceMask = false;
    /**
     * Created only when masking is enabled or the input type is a password variation.
     */
    private TextPaint maskTextPaint;
    // mask时星号的垂直方向偏移
    private float maskOffset;

    // 被选中的box（当前正在输入）的index
    private int selectedIndex = 0;

    // 是否拥有焦点
    private boolean hasFocus = false;
    /**
     * Dismissed when Enter is pressed while every box is filled.
     */
    private Dismissable actionListener;

    // 输入框完成后，是否自动隐藏键盘
    private boolean hideKeyboardOnComplete = false;
    // 输入完成状态变化的回调
    private ResultCallback<Boolean> completeCallback;
    /**
     * Each constructor picks its own listener factory before init installs the listener.
     */
    private View.OnTouchListener touchListener;
    private View.OnFocusChangeListener focusListener;


    // 是否外部请求了输入焦点
    private boolean focusRequested = false;
    /**
     * Non-full editor connection: committed text goes into the boxes instead of an editable
     * buffer, and key events try handleKeyEvent first.
     */
    private BaseInputConnection inputConnection = new BaseInputConnection(this, false) {
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Returns whether inputText placed the character, which the keyboard receives as the
            // commit result.
            return inputText(text);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Keys not handled here fall back to the default connection handling.
            return handleKeyEvent(event) || super.sendKeyEvent(event);
        }
    };

    public TextInputView(Context context) {
        super(context);
        touchListener = TextInputTouchListener.create(this);
        focusListener = TextInputFocusListener2.create(this);
        init();
    }

    public TextInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchListener = TextInputSecondTouchListener.create(this);
        focusListener = TextInputSecondFocusListener.create(this);
        init();
    }

    public TextInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchListener = TextInputThirdTouchListener.create(this);
        focusListener = TextInputThirdFocusListener.create(this);
        init();
    }

    /**
     * Called once per constructor; the dimension fields hold dp or sp values until here and are
     * converted to pixels in place, so running it again would scale them twice.
     */
    private void init() {
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(touchListener);
        setOnFocusChangeListener(focusListener);

        charSpacing = YodaUtils.dpToPx(charSpacing);
        textSize = YodaUtils.spToPx(textSize);
        boxSpacing = YodaUtils.dpToPx(boxSpacing);
        boxWidth = YodaUtils.dpToPx(boxWidth);
        boxHeight = YodaUtils.dpToPx(boxHeight);
        cornerRadius = YodaUtils.dpToPx(cornerRadius);
        borderWidth = YodaUtils.dpToPx(borderWidth);
        cursorWidth = YodaUtils.dpToPx(cursorWidth);
        padding = YodaUtils.dpToPx(padding);
        // Example: at density 3 the initial 2dp padding becomes 6px, and with a largest view
        // padding of 8px it ends at 14px; onMeasure adds it on both sides in wrap modes.
        padding += Math.max(getPaddingBottom(),
                Math.max(getPaddingTop(),
                        Math.max(getPaddingLeft(),
                                getPaddingRight())));
    }

    /**
     * Setters do not request a layout themselves, so this is what makes onMeasure recompute
     * contentWidth after a change.
     */
    public TextInputView refresh() {
        requestLayout();
        return this;
    }

    public TextInputView setPrefix(String prefix) {
        // A null or empty prefix is ignored and any earlier prefix stays; each UTF-16 char becomes
        // its own drawn unit.
        if (!TextUtils.isEmpty(prefix)) {
            this.prefix = prefix;
            char[] chars = prefix.toCharArray();
            prefixChars = new String[chars.length];
            for (int i = 0; i < chars.length; ++i) {
                prefixChars[i] = String.valueOf(chars[i]);
            }
            initTextPaint();
        }
        return this;
    }

    public TextInputView setBoxCount(int count) {
        // Non-positive counts are ignored; a new count allocates fresh arrays, dropping earlier
        // input and cached rects.
        if (count > 0) {
            inputs = new String[count];
            boxRects = new RectF[count];
            if (borderPaint == null) {
                initBorderPaint();
            }
        }
        return this;
    }

    public TextInputView setSuffix(String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            this.suffix = suffix;
            char[] chars = suffix.toCharArray();
            suffixChars = new String[chars.length];
            for (int i = 0; i < chars.length; ++i) {
                suffixChars[i] = String.valueOf(chars[i]);
            }
            initTextPaint();
        }
        return this;
    }

    public TextInputView setInputType(int type) {
        inputType = type;
        // The mask paint is created here only for password variations; the type itself reaches the
        // keyboard on the next onCreateInputConnection.
        if (shouldMask()) {
            initMaskPaint();
        }
        return this;
    }

    /**
     * 启用mask输入模式
     */
    public TextInputView enableMask() {
        // Masking then applies whatever the input type.
        forceMask = true;
        initMaskPaint();
        return this;
    }

    public boolean isComplete() {
        // Also true when no boxes were ever configured.
        if (inputs != null) {
            for (String input : inputs) {
                if (input == null) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Example: prefix "+", boxes "1", empty, "3" and no suffix give "+13", since empty boxes are
     * skipped.
     */
    public String getFullStr() {
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix);
        }
        if (inputs != null) {
            for (String input : inputs) {
                if (input != null) {
                    sb.append(input);
                }
            }
        }
        if (suffix != null) {
            sb.append(suffix);
        }
        return sb.toString();
    }

    public TextInputView requestInputFocus() {
        // The flag stays set, so every later focus gain also schedules the keyboard through
        // handleFocusChange.
        focusRequested = true;
        if(isFocused()) {
            scheduleFocusRunnable();
        }
        return this;
    }

    public TextInputView setHideKeyboardOnComplete(boolean hideKeyboardOnComplete) {
        this.hideKeyboardOnComplete = hideKeyboardOnComplete;
        return this;
    }

    public TextInputView setCompleteCallback(ResultCallback<Boolean> completeCallback) {
        this.completeCallback = completeCallback;
        return this;
    }

    public TextInputView setActionListener(Dismissable actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    public TextInputView clear() {
        // Resets selection to the first box and redraws; completeCallback is not notified.
        if (inputs != null) {
            for (int i = 0; i < inputs.length; ++i) {
                inputs[i] = null;
            }
            selectedIndex = 0;
            invalidate();
        }
        return this;
    }

    public void finishComposing() {
        inputConnection.finishComposingText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With nothing configured, measuring falls back to the default View behavior.
        if (prefixChars == null && inputs == null && suffixChars == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            contentWidth = 0;
            if (prefixChars != null) {
                for (String prefixChar : prefixChars) {
                    // Each entry is one character, so the range 0..1 measures it whole.
                    contentWidth += textPaint.measureText(prefixChar, 0, 1);
                }
                contentWidth += charSpacing * (prefixChars.length - 1);
            }
            if (inputs != null) {
                // Example: 4 boxes of 31dp with 10dp spacing at density 1 add 124 + 30 = 154px.
                contentWidth += boxWidth * inputs.length + boxSpacing * (inputs.length - 1);
            }
            if (suffixChars != null) {
                for (String suffixChar : suffixChars) {
                    contentWidth += textPaint.measureText(suffixChar, 0, 1);
                }
                contentWidth += charSpacing * (suffixChars.length - 1);
            }
            // One boxSpacing separates the prefix from the boxes and another the boxes from the
            // suffix.
            if (prefixChars != null && inputs != null) {
                contentWidth += boxSpacing;
            }
            if (inputs != null && suffixChars != null) {
                contentWidth += boxSpacing;
            }
            contentWidth += getPaddingLeft() + getPaddingRight();
            contentHeight = boxHeight + getPaddingBottom() + getPaddingTop();

            int widthSize;
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // In AT_MOST or UNSPECIFIED mode the size comes from content plus padding on both
            // sides, rounded: 154px content with 2px padding gives (int) 158.5 = 158.
            if (Integer.MIN_VALUE == widthMode || 0 == widthMode) {
                widthSize = (int) (contentWidth + 0.5 + padding * 2);
            }

            int heightSize;
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (Integer.MIN_VALUE == heightMode || 0 == heightMode) {
                heightSize = (int) (contentHeight + 0.5 + padding * 2);
            }
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only delegates; box positions are worked out while drawing.
        super.onLayout(changed, left, top, right, bottom);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts the row so it is centered horizontally; yStart is the text baseline derived from
        // the font height.
        float xStart = (getWidth() - contentWidth) / 2;
        float yStart = (getHeight() + textOffset) / 2;
        float boxTop = (getHeight() - contentHeight) / 2;
        if (prefixChars != null) {
            // The text paint is center-aligned, so each character is drawn at the middle of its
            // own width.
            for (int i = 0; i < prefixChars.length; ++i) {
                if (i != 0) {
                    xStart += charSpacing;
                }
                float width = textPaint.measureText(prefixChars[i]);
                canvas.drawText(prefixChars[i], xStart + width / 2, yStart, textPaint);
                xStart += width;
            }
        }
        if (prefixChars != null && inputs != null) {
            xStart += boxSpacing;
        }
        if (inputs != null) {
            // Boxes after the first start one boxSpacing past the previous box's right edge, which
            // xStart holds.
            for (int i = 0; i < inputs.length; ++i) {
                float boxLeft;
                if (i != 0) {
                    boxLeft = xStart + boxSpacing;
                } else {
                    boxLeft = xStart;
                }
                if (inputs[i] != null) {
                    // The mask baseline uses the mask paint's ascent, so it is placed
                    // independently of yStart.
                    if (shouldMask()) {
                        // masked Text
                        canvas.drawText(MASK_STRING, boxLeft + boxWidth / 2, (getHeight() + maskOffset) / 2, maskTextPaint);
                    } else {
                        canvas.drawText(inputs[i], boxLeft + boxWidth / 2, yStart, textPaint);
                    }
                }
                // draw cursor
                if (hasFocus && selectedIndex == i) {
                    // An empty selected box shows the cursor at its center; a filled one shows it
                    // near the right edge, after the character.
                    if (inputs[i] == null) {
                        // The cursor spans the text band plus 10px above and below.
                        canvas.drawRect(boxLeft + boxWidth / 2 - cursorWidth / 2, (getHeight() - textOffset) / 2 - 10, boxLeft + boxWidth / 2 + cursorWidth / 2, (getHeight() + textOffset) / 2 + 10, cursorPaint);
                    } else {
                        canvas.drawRect(boxLeft + boxWidth - cursorWidth * 2 - cursorWidth / 2, (getHeight() - textOffset) / 2 - 10, boxLeft + boxWidth - cursorWidth * 2 + cursorWidth / 2, (getHeight() + textOffset) / 2 + 10, cursorPaint);
                    }
                }
                // Cached only when missing, so hit-testing keeps the positions from the first draw
                // even if the layout later moves.
                if (boxRects[i] == null) {
                    boxRects[i] = new RectF(boxLeft, boxTop, boxLeft + boxWidth, boxTop + boxHeight);
                }
                // Both branches draw the same outline; the float-coordinate overload of
                // drawRoundRect exists only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    xStart = boxLeft + boxWidth;
                    canvas.drawRoundRect(boxLeft, boxTop, xStart, boxTop + boxHeight, cornerRadius, cornerRadius, borderPaint);
                } else {
                    if (boxRect == null) {
                        boxRect = new RectF();
                    }
                    xStart = boxLeft + boxWidth;
                    boxRect.set(boxLeft, boxTop, xStart, boxTop + boxHeight);
                    canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, borderPaint);
                }
            }
        }
        // Gap between the last box and the suffix, matching the one counted in onMeasure.
        if (suffixChars != null && inputs != null) {
            xStart += boxSpacing;
        }

        if (suffixChars != null) {
            for (int i = 0; i < suffixChars.length; ++i) {
                if (i != 0) {
                    xStart += charSpacing;
                }
                float width = textPaint.measureText(suffixChars[i]);
                canvas.drawText(suffixChars[i], xStart + width / 2, yStart, textPaint);
                xStart += width;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Hardware keys reach the box logic before default dispatch.
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the system this view accepts text, so the soft keyboard can attach to it.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // NO_EXTRACT_UI stops the keyboard from opening a full-screen edit field in landscape; the
        // same connection object is returned every time.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = inputType;
        return inputConnection;
    }

    private boolean handleKeyEvent(KeyEvent event) {
        // Only key-down is acted on; digits are typed, Delete removes, arrows move the selection
        // within the boxes, and Enter dismisses when complete. Those keys are consumed even when
        // nothing changes, and every other key returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_0) {
                return inputText("0");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_1) {
                return inputText("1");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_2) {
                return inputText("2");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_3) {
                return inputText("3");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_4) {
                return inputText("4");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
                return inputText("5");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_6) {
                return inputText("6");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_7) {
                return inputText("7");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_8) {
                return inputText("8");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
                return inputText("9");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                return deleteChar();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (selectedIndex != inputs.length - 1) {
                    selectedIndex += 1;
                    invalidate();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (selectedIndex != 0) {
                    selectedIndex -= 1;
                    invalidate();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // 按下了完成按钮
                if (isComplete() && actionListener != null) {
                    actionListener.dismiss();
                }
                return true;
            }
        }
        return false;
    }

    // 数字、电话类型只接受数字输入
    private boolean inputText(CharSequence text) {
        // Accepts a single character only; phone and number types also need it to be a digit. It
        // fills the first empty box at or after the selection and never overwrites a filled one.
        if (inputs != null && text.length() == 1 && ((inputType != InputType.TYPE_CLASS_PHONE && inputType != InputType.TYPE_CLASS_NUMBER) || YodaUtils.isAllDigits(text))) {
            for (int i = selectedIndex; i < inputs.length; ++i) {
                if (inputs[i] == null) {
                    inputs[i] = text.toString();
                    // Selection moves to the next box but stays on the last box. Example: 4 boxes,
                    // selection 1, box 1 filled, box 2 empty: the character goes into box 2 and
                    // selection becomes 3.
                    if (i != inputs.length - 1) {
                        selectedIndex = i + 1;
                    }
                    invalidate();
                    // true is reported each time a character completes the row; when no empty box
                    // remains from the selection onward, false is returned.
                    if (completeCallback != null) {
                        if (isComplete()) {
                            if (hideKeyboardOnComplete) {
                                YodaUtils.hideKeyboard(this);
                            }
                            completeCallback.onResult(true);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean deleteChar() {
        // 可能会出现空指针异常
        if (inputs[selectedIndex] != null) {
            inputs[selectedIndex] = null;
            if (completeCallback != null) {
                completeCallback.onResult(false);
            }
            invalidate();
        } else if (selectedIndex > 0) {
            // An empty selected box steps back and clears the previous box instead; the callback
            // is not called, as the row was already incomplete.
            inputs[--selectedIndex] = null;
            invalidate();
        }
        // Always consumed, so Delete never falls through to default handling.
        return true;
    }

    /**
     * Edges count as inside; the first matching box becomes selected and the keyboard is shown.
     * Before the first draw the rects are null and nothing matches.
     */
    private boolean hitTestBox(float x,float y) {
        if (boxRects != null) {
            for (int i = 0; i < boxRects.length; ++i) {
                if (boxRects[i] != null) {
                    RectF rect = boxRects[i];
                    if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                        if (selectedIndex != i) {
                            selectedIndex = i;
                            invalidate();
                        }
                        YodaUtils.showKeyboard(this);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    boolean handleTouch(View v,MotionEvent event) {
        // Focus is requested before hit-testing so the focus handler runs; only ACTION_DOWN is
        // acted on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            return hitTestBox(event.getX(),event.getY());
        }
        return false;
    }

    void handleFocusChange(View v,boolean hasFocus) {
        YodaLog.logError(TAG, "mFocusChangeListener,hasFocus:" + hasFocus);
        // The flag controls whether onDraw paints the cursor.
        this.hasFocus = hasFocus;
        // The keyboard is shown after focus arrives only if requestInputFocus was called; losing
        // focus always hides it.
        if(this.hasFocus && focusRequested) {
            scheduleFocusRunnable();
        }else if (!this.hasFocus) {
            YodaUtils.hideKeyboard(this);
        }
        if(hasFocus) {
            // FocusManager is told of every focus gain, whether requested or not.
            FocusManager.from(this).onFocusGained();
        }
        invalidate();
    }

    private void initTextPaint() {
        // Built once; center alignment makes drawText's x the middle of the glyph, and textOffset,
        // from the font height, sets the baseline in onDraw.
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(Color.BLACK);
            textPaint.setDither(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);
            textOffset = YodaUtils.getFontHeight(textPaint);
        }
    }

    private void initBorderPaint() {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setColor(UiThemeManager.getConfig().getFrameColor());
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setDither(true);
            borderPaint.setAntiAlias(true);
        }
        // Also ensures the text and cursor paints, so setBoxCount alone provides every paint that
        // drawing the boxes needs.
        initTextPaint();
        initCursorPaint();
    }

    private void initCursorPaint() {
        if (cursorPaint == null) {
            cursorPaint = new Paint();
            cursorPaint.setColor(UiThemeManager.getConfig().getCursorColor());
            cursorPaint.setStyle(Paint.Style.FILL);
            cursorPaint.setDither(true);
            cursorPaint.setStrokeCap(Paint.Cap.SQUARE);
            cursorPaint.setAntiAlias(true);
        }
    }

    private void initMaskPaint() {
        if (maskTextPaint == null) {
            maskTextPaint = new TextPaint();
            maskTextPaint.setColor(UiThemeManager.getConfig().getCursorColor());
            maskTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            maskTextPaint.setDither(true);
            maskTextPaint.setStrokeCap(Paint.Cap.SQUARE);
            maskTextPaint.setAntiAlias(true);
            maskTextPaint.setTextSize(textSize);
            maskTextPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so maskOffset is the positive height above the baseline used to
            // center the star.
            maskOffset = -maskTextPaint.ascent();
        }
    }

    private boolean shouldMask() {
        // Compares the whole input type with the password variation constants.
        return forceMask || inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD || inputType == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    }

    private void scheduleFocusRunnable(){
        // Shows the keyboard 200ms later, through the view's message queue.
        postDelayed(() -> YodaUtils.showKeyboard(this), 200);
    }

}
