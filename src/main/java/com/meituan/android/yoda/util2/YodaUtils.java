/*
 * Static helpers shared by the verification UI: snackbar-style toasts, soft keyboard control,
 * Error factories, lenient number parsing, dp and sp conversion, reflective field access, drawable
 * tinting and resource lookups. The resource and unit helpers read the application context stored
 * by init, so init must run first. Before init they return 0, an empty string or null, either
 * through an explicit check or because the failure is caught. Many methods catch Throwable and
 * fall back to a neutral value, so callers see defaults rather than exceptions.
 */
package com.meituan.android.yoda.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.yoda.interfaces.Cancellable;
import com.meituan.android.yoda.retrofit.Error;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YodaUtils {

    private static final String CHARSET = "UTF-8";
    private static final Pattern digitPattern = Pattern.compile("\\d+");

    /**
     * Snackbar display time in milliseconds, used by every showToast; it is public and mutable, so
     * a change affects all later toasts.
     */
    public static int toastDuration = 1500;

    /**
     * Holds the application context rather than the Activity passed in, so keeping it in a static
     * does not keep an Activity alive; it stays null until init.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isPhoneNumber(String str) {
        // String.matches anchors both ends, so the value must be exactly 11 digits starting with
        // 1; empty or null input returns false before the regex runs.
        return !TextUtils.isEmpty(str) && str.matches("^1\\d{10}");
    }

    @UiThread
    public static void showToast(@NonNull Activity activity, @StringRes int strId) {
        // Does nothing for a finishing Activity; otherwise the snackbar is anchored on the content
        // root view.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showToast(activity.findViewById(android.R.id.content), strId);
    }

    @UiThread
    public static void showToast(@NonNull Activity activity, @NonNull String str) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showToast(activity.findViewById(android.R.id.content), str);
    }

    @UiThread
    public static void showToast(@NonNull View refer, @StringRes int strId) {
        // Resolves the text through the application context; an unknown id or a missing init
        // yields an empty string, which the String overload then ignores.
        showToast(refer, getString(strId));
    }

    @UiThread
    public static void showToast(@NonNull View refer, @NonNull String str) {
        // Skips empty text, a missing view or context, and a finishing host Activity, so nothing
        // is shown for a screen that is closing.
        if (TextUtils.isEmpty(str) || refer == null || refer.getContext() == null || refer.getContext() instanceof Activity && ((Activity) refer.getContext()).isFinishing()) {
            return;
        }
        // Any failure while building or showing the snackbar is swallowed, so a toast never
        // propagates an exception to the caller.
        try {
            new SnackbarBuilder(refer,
                str,
                toastDuration)
                .setBackgroundColor(Color.parseColor("#333333"))
                .applyDefaultStyle()
                .setTextColor(Color.WHITE)
                .setTextSize(12.0F)
                .show();
        } catch (Throwable ignored) {
        }
    }

    public static void showKeyboard(View edit) {
        try {
            InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit, 0);
        } catch (Throwable ignored) {
        }
    }

    public static void hideKeyboard(View edit) {
        try {
            InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The hide call is made only while the input method is active; exceptions, such as
            // those from a null view, are swallowed.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(edit.getApplicationWindowToken(), 0);
            }
        } catch (Throwable ignored) {
        }
    }

    public static Error newParseError() {
        // Every Error factory here sets the same code and differs only in its message.
        Error error = new Error();
        error.code = YodaConstants.CODE_1210000;
        error.message = "数据解析异常";
        return error;
    }

    public static Error newErrorFromThrowable(Throwable throwable) {
        Error error = new Error();
        error.code = YodaConstants.CODE_1210000;
        // A null throwable gives an empty message; getLocalizedMessage itself may still return
        // null.
        error.message = throwable == null ? "" : throwable.getLocalizedMessage();
        return error;
    }

    public static Error newContextError() {
        Error error = new Error();
        error.code = YodaConstants.CODE_1210000;
        error.message = "上下文异常";
        return error;
    }

    public static Error newErrorFromObject(Object obj) {
        Error error = new Error();
        error.code = YodaConstants.CODE_1210000;
        error.message = obj == null ? "" : obj.toString();
        return error;
    }

    public static Error newImageError() {
        Error error = new Error();
        error.code = YodaConstants.CODE_1210000;
        error.message = "图片获取失败";
        return error;
    }

    public static <T> T invoke(@NonNull T callback,
                               @NonNull ProxyFactory.InvocationListener invocationListener,
                               Object[] objects) {
        try {
            // Builds a proxy of callback through ProxyFactory with the listener and extra objects;
            // any failure returns null, so callers must handle null.
            return ProxyFactory
                    .create()
                    .newProxy(callback, invocationListener, objects);
        }  catch (Throwable ignored) {
            return null;
        }
    }

    public static int parseInt(String str) {
        // Parses as a double and truncates: " 12.7 " becomes 12, null gives -1, and unparsable
        // text gives the parseDouble fallback cast to int, -2147483647.
        return str == null ? -1 : (int) parseDouble(str.trim());
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        // Unparsable text returns defaultValue; valid text is truncated toward zero, so "3.9"
        // gives 3 and "-3.9" gives -3.
        return str == null ? defaultValue : (int) parseDoubleOrDefault(str.trim(), defaultValue);
    }

    public static double parseDouble(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Throwable ignored) {
        }
        // Returned for null or unparsable input, since both exceptions from Double.parseDouble are
        // caught above.
        return -2.147483647E9;
    }

    public static double parseDoubleOrDefault(String str, double defaultValue) {
        try {
            return Double.parseDouble(str);
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    /**
     * for Converting Units of Measurements
     */
    public static float dpToPx(float inputDp) {
        // Returns 0 before init; otherwise scales by the display density, so 16dp at density 2.0
        // becomes 32px.
        return appContext == null ? 0 : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inputDp, appContext.getResources().getDisplayMetrics());
    }

    public static float spToPx(float inputSp) {
        // Same as dpToPx, but the conversion also applies the user's font scale.
        return appContext == null ? 0 : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, inputSp, appContext.getResources().getDisplayMetrics());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Object obj, Class ancestor, String fieldName) {
        if (obj == null || ancestor == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        try {
            Class cls = obj.getClass();
            // Walks up from the runtime class until it reaches ancestor, so the field is looked up
            // in the class that declares it. If ancestor is not in the chain, cls becomes null,
            // the next getSuperclass call throws, and the catch returns null.
            while (cls != ancestor) {
                cls = cls.getSuperclass();
            }

            if (cls != null) {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return (T) field.get(obj);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean setFieldValue(Object obj, String ancestorName, String fieldName, Object value) {
        try {
            Class cls = obj.getClass();
            // Matches the ancestor by fully qualified name; a name not in the hierarchy leaves cls
            // null and the method returns false.
            while (cls != null && !cls.getName().equals(ancestorName)) {
                cls = cls.getSuperclass();
            }
            if (cls != null) {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);

                // Boxed primitives are sent to the typed setters so primitive fields receive the
                // unboxed value, e.g. an Integer goes through setInt; other types use plain set. A
                // null value throws here and the method returns false.
                String className = value.getClass().getName();

                if (Byte.class.getName().equals(className)) {
                    field.setByte(obj, (Byte) value);
                } else if (Boolean.class.getName().equals(className)) {
                    field.setBoolean(obj, (Boolean) value);
                } else if (Character.class.getName().equals(className)) {
                    field.setChar(obj, (Character) value);
                } else if (Short.class.getName().equals(className)) {
                    field.setShort(obj, (Short) value);
                } else if (Integer.class.getName().equals(className)) {
                    field.setInt(obj, (Integer) value);
                } else if (Float.class.getName().equals(className)) {
                    field.setFloat(obj, (Float) value);
                } else if (Long.class.getName().equals(className)) {
                    field.setLong(obj, (Long) value);
                } else if (Double.class.getName().equals(className)) {
                    field.setDouble(obj, (Double) value);
                } else {
                    field.set(obj, value);
                }

                return true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isAllDigits(CharSequence seq) {
        // Sums the lengths of all digit runs and compares the total with the sequence length:
        // "12a3" gives 3 against 4, so false; an empty sequence gives 0 against 0, so true.
        int length = 0;
        Matcher matcher = digitPattern.matcher(seq);
        while (matcher.find()) {
            String cur = matcher.group();
            length += cur == null ? 0 : cur.length();
        }
        return length == seq.length();
    }

    @UiThread
    public static void setCursorColor(EditText editText, int color) {
        try {
            // Reads TextView's private cursor resource id and then the editor's cursor drawable
            // field by reflection; a missing field or a type mismatch is swallowed and the cursor
            // keeps its colour.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int resId = field.getInt(editText);

            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object obj = field.get(editText);
            field = obj.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);

            @SuppressWarnings("deprecation")
            Drawable drawable = Build.VERSION.SDK_INT >= 21 ? editText.getContext().getDrawable(resId) : editText.getContext().getResources().getDrawable(resId);

            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor field takes an array of drawables; both slots get the same tinted
            // instance.
            Drawable[] drawables = new Drawable[2];
            for (int i = 0, n = drawables.length; i < n; ++i) {
                drawables[i] = drawable;
            }
            field.set(obj, drawables);

        } catch (Throwable ignored) {
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static String decodeUtf8(byte[] bytes) {
        String value = "";
        try {
            // A decoding exception, or the exception thrown for a null array, leaves the empty
            // default in place.
            value = new String(bytes, CHARSET);
        } catch (Exception ignored) {
        }
        return value;
    }

    public static String toJson(List list) {
        return new Gson().toJson(list);
    }

    public static Drawable tintDrawable(Drawable drawable, @ColorInt int tintColor) {
        return tintDrawable(drawable, ColorStateList.valueOf(tintColor));
    }

    public static Drawable tintDrawable(Drawable drawable, @ColorInt int tintColor, PorterDuff.Mode mode) {
        return tintDrawable(drawable, ColorStateList.valueOf(tintColor), mode);
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        return tintDrawable(drawable, colorStateList, null);
    }

    /**
     * DrawableCompat.wrap may return a different object, so callers must use the return value. The
     * tint mode is left unchanged when mode is null, and any failure returns null.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        try {
            drawable = DrawableCompat.wrap(drawable);
            if (mode != null) {
                DrawableCompat.setTintMode(drawable, mode);
            }
            DrawableCompat.setTintList(drawable, colorStateList);
            return drawable;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static Drawable createSelectorDrawable(int backgroundPressed, int backgroundNormal, int backgroundDisabled) {
        // ColorStateList uses the first state set that matches: enabled and pressed gives
        // backgroundPressed, enabled alone gives backgroundNormal, and the empty set matches
        // everything else, i.e. disabled. Reordering the entries would hide the later ones.
        return tintDrawable(
                new ColorDrawable(),
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_enabled},
                                new int[]{}
                        },
                        new int[]{backgroundPressed, backgroundNormal, backgroundDisabled}
                )
        );
    }

    public static String getVersion() {
        return "1.2.2";
    }

    public static String getString(@StringRes int id) {
        String result = null;
        try {
            // Before init, appContext is null; the resulting exception is caught and an empty
            // string is returned, just as for a missing resource.
            result = appContext.getResources().getString(id);
        } catch (Throwable ignored) {
        }

        return result == null ? "" : result;
    }

    public static float getDimension(@DimenRes int id) {
        float result = 0;
        try {
            result = appContext.getResources().getDimension(id);
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static int getDimensionPixelOffset(@DimenRes int id) {
        int result = 0;
        try {
            result = appContext.getResources().getDimensionPixelOffset(id);
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static int getColor(@ColorRes int id) {
        int result = 0;
        try {
            result = ContextCompat.getColor(appContext, id);
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        Drawable drawable = null;
        try {
            drawable = ContextCompat.getDrawable(appContext, id);
        } catch (Throwable ignored) {
        }
        return drawable;
    }

    public static float getFontHeight(Paint paint) {
        // ascent is negative and descent positive, so ascent -30 with descent 8 gives 22.
        return -(paint.descent() + paint.ascent());
    }

    @UiThread
    public static void setStatusBarColor(Window window, int color) {
        try {
            // From Lollipop the window draws the status bar background itself once translucency is
            // cleared; the layout flags let content extend behind the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // on KitKat a colored view is laid under the translucent status bar
                ViewGroup rootView = (ViewGroup) window.getDecorView();
                // Each call adds a new placeholder view to the decor view, so calling this
                // repeatedly stacks views.
                View statusBarPlaceholder = new View(window.getContext());
                int statusbarHeight = getStatusBarHeight(window.getContext());
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusbarHeight);
                flp.gravity = Gravity.TOP;
                statusBarPlaceholder.setLayoutParams(flp);
                statusBarPlaceholder.setBackgroundColor(color);
                rootView.addView(statusBarPlaceholder);
            }

        } catch (Throwable ignored) {
        }
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the platform dimension by name; an id of 0 means it was not found, and the
        // height stays 0.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = resources.getDimensionPixelSize(resId);
        }
        return result;
    }

    public static void closeQuietly(Object obj) {
        if (obj == null) {
            return;
        }
        // Objects that are not Cancellable are ignored.
        if (obj instanceof Cancellable) {
            ((Cancellable) obj).cancel();
        }
    }

    public static String urlDecode(String url) {
        if (url == null) {
            return "";
        }
        String result;
        try {
            // Null input and an unsupported charset both produce an empty string.
            result = URLDecoder.decode(url, CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }
        return result == null ? "" : result;
    }

    public static String urlEncode(String url) {
        if (url == null) {
            return "";
        }
        String result;
        try {
            // URLEncoder produces form encoding, so a space becomes + rather than %20.
            result = URLEncoder.encode(url, CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }
        return result == null ? "" : result;
    }

    public static void ensureViewId(View view) {
        if (view == null) return;
        // Assigns a generated id only when the view has none, and only on API 17 or later, where
        // View.generateViewId exists; older devices keep NO_ID.
        if (view.getId() == View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setId(View.generateViewId());
        }
    }
}
