/*
 * Unrelated static helpers for an Android app: distance and number formatting, hiding and showing
 * the soft keyboard, drawing a View into a Bitmap, reflective field dumping, and input checks.
 * Most methods stand alone. The distance formatters chain: distanceFormatFromMeters calls
 * metersToK, which calls toK and toString(float), and metersToCrosstrainingFormat hands values of
 * 1000 and up to metersToCorrectFormat.
 */
package com.allalio.goliazapp.shared.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {

    private static final String TAG = Utilities.class.getSimpleName();

    /**
     * True for the same reference, including both null, or when first.equals(second). A null first
     * with a non-null second gives false.
     */
    public static boolean areBooleanEqual(Object first, Object second) {
        return (first == second || (first != null && first.equals(second)));
    }

    /**
     * Expects a non-empty string, because charAt(0) throws on "".
     */
    public static String capitalize(final String str) {
        final char firstChar = str.charAt(0);
        if (Character.isUpperCase(firstChar)) {
            return str;
        }

        return Character.toUpperCase(firstChar) + str.substring(1);
    }

    /**
     * True only when every character is an ASCII letter, a digit or one of the listed punctuation
     * marks. Any space, accented letter or empty string fails.
     */
    private boolean checkAmbiguousCharacters(String mystring) {
        Pattern ambchars = Pattern.compile("[A-Za-z0-9\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\-\\.\\/\\:\\;\\<\\>\\=\\?\\@\\[\\]\\{\\}\\\\\\^\\_\\`\\~]+$");
        Matcher m = ambchars.matcher(mystring);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * The context is cast to Activity, so it must be one. The view is laid out over the full
     * screen size and then drawn into an ARGB_8888 bitmap of its measured width and height.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Examples: 500 gives "500M", 1500 gives "1.5K" and 2000 gives "2K".
     */
    public static String distanceFormatFromMeters(int meters) {
        String res = metersToK(meters);
        if (meters < 1000)
            return res + "M";

        return res;

    }

    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();

        // This uses the logical density, not the physical xdpi. At density 2, 10 dp gives 20 px.
        return Math.round(dp * r.getDisplayMetrics().density);
    }

    /**
     * Example: 1234 gives 1.234, which prints as "1.23K". Negative input is clamped to "0.00K".
     * Locale.UK forces a dot as the decimal separator.
     */
    public static String freeLogMetersToCorrectFormat(int meters) {
        double dist = meters / (double) 1000 - 0;

        if (dist < 0) {
            dist = 0;
        }

        return String.format(Locale.UK, "%.2f", dist) + "K";
    }

    /**
     * getDisplayCountry names the region in the device's default locale. All letters after the
     * first are lowercased, so a two-word name keeps only its first capital. A blank display name
     * returns "".
     */
    public static String getCountryFromCode(String code) {
        Locale loc = new Locale("", code);
        if (loc.getDisplayCountry() == null || loc.getDisplayCountry().isEmpty())
            return "";

        String name = loc.getDisplayCountry().toLowerCase(loc);
        return name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive, so a model that starts with the maker's name in a
        // different case still gets the maker prepended.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getErrorString(Context context, int code) {
        // Looks up a string resource named "error_<code>". When none exists, getIdentifier returns
        // 0 and getString throws; that exception is swallowed and "" is returned.
        int identifier = context.getResources().getIdentifier("error_" + code, "string", context.getPackageName());
        String aux = "";

        try {
            aux = context.getResources().getString(identifier);
        } catch (Exception ignored) {
        }

        return aux;
    }

    /**
     * Maps field name to value for fields declared on the runtime class only, not on superclasses.
     * Names starting with a filtered prefix are skipped. Because the match is by prefix, "TAGS" is
     * skipped as well as "TAG", and "this" also catches synthetic outer-instance fields such as
     * this$0. Null values and fields that cannot be accessed are left out.
     */
    public static HashMap<String, Object> getFieldsFrom(Object obj) {
        Class cls = obj.getClass();
        Field[] fields = cls.getDeclaredFields();

        HashMap<String, Object> mappedFields = new HashMap<>(fields.length);

        List<String> filterFields = new LinkedList<>();
        filterFields.add("this");
        filterFields.add("TAG");
        filterFields.add("serialVersionUID");

        if (obj instanceof Parcelable)
            filterFields.add("CREATOR");

        for (Field field : fields) {
            String fname = field.getName();
            boolean shouldSkip = false;

            for (String sField : filterFields) {
                if (fname.startsWith(sField)) {
                    shouldSkip = true;
                    break;
                }
            }

            if (!shouldSkip) {
                try {
                    field.setAccessible(true);
                    Object fval = field.get(obj);

                    if (fval != null)
                        mappedFields.put(fname, fval);
                } catch (IllegalAccessException ignored) {
                }
            }
        }

        return mappedFields;
    }

    /**
     * Clamps x into the range min to max. If min is greater than max, max is returned.
     */
    public static float getFloat(float x, float min, float max) {
        return Math.min(max, Math.max(min, x));
    }

    /**
     * Puts "_<dimension>" before the last dot, so "a.b.jpg" with "200" becomes "a.b_200.jpg". The
     * file name is appended to bucketUrl with no separator added.
     */
    public static String getUrlForImage(String bucketUrl, String filename, String dimension) {
        if (dimension != null && filename != null && filename.contains(".")) {
            int lastDot = filename.lastIndexOf('.');

            filename = filename.substring(0, lastDot) + "_" + dimension + filename.substring(lastDot);
        }

        return bucketUrl + filename;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();

        // With no focused view, a new detached View stands in so hideSoftInputFromWindow is still
        // called.
        if (view == null)
            view = new View(activity);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardFrom(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Does nothing unless the input method is active and a view has focus.
        if (imm != null && imm.isActive() && activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static void hideKeyboardFrom(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardWith(Activity activity, View view) {
        // Marks the window's keyboard state as hidden first, so the keyboard stays hidden when the
        // window regains focus, then hides it for the given view.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        hideKeyboardFrom(activity, view);
    }

    public static boolean isValidEmailAddress(String email) {
        String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex);
        java.util.regex.Matcher m = pattern.matcher(email.trim());
        return m.matches();
    }

    /**
     * Examples: 1999 becomes 1.994 and prints "1.99K", and 1234 becomes 1.229 and prints "1.23K".
     */
    public static String metersToCorrectFormat(int meters) {
        // shift down so that "%.2f" rounding does not round up
        double dist = meters / (double) 1000 - 0.005;

        if (dist < 0) {
            dist = 0;
        }

        return String.format(Locale.UK, "%.2f", dist) + "K";
    }

    public static String metersToCrosstrainingFormat(int meters) {
        // Below 1000 the count stays in meters, so 999 gives "999M".
        if (meters >= 1000)
            return metersToCorrectFormat(meters);

        return String.format(Locale.UK, "%d", meters) + "M";
    }

    /**
     * Values of 1000 and up are rounded up to the next whole thousand: 1001 gives 2000 and 3000
     * stays 3000.
     */
    public static int metersToInt(int meters) {
        if (meters < 1000)
            return meters;

        return (int) (Math.ceil(meters / 1000f) * 1000);
    }

    public static String metersToK(int meters) {
        String res = toK(meters);
        if (meters < 1000)
            return res;

        return res + "K";
    }

    /**
     * Upper-cases each element in place through ListIterator.set using the default locale, so the
     * list must support set.
     */
    public static void replace(List<String> list) {
        ListIterator<String> iterator = list.listIterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            iterator.set(str.toUpperCase());
        }
    }

    public static double round(double value, int places) {
        if (places < 0)
            throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the exact binary value, so 2.675 rounded to 2 places gives
        // 2.67, because the stored value sits just below 2.675.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager manager;

        // Focus is requested first so the EditText is the view that receives input when the
        // keyboard is forced open.
        editText.requestFocus();
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public static void showKeyboardFrom(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Examples: 1500 gives "1.5" and 2000 gives "2".
     */
    public static String toK(int meters) {
        if (meters < 1000)
            return String.valueOf(meters);

        return toString(meters / 1000f);
    }

    /**
     * A whole value prints without a decimal point (3.0 gives "3"). Otherwise %s prints
     * Double.toString output, so 3.25 gives "3.25".
     */
    public static String toString(double value) {
        long truncated = (long) value;

        if (value == truncated)
            return String.format("%d", truncated);

        return String.format("%s", value);
    }

    public static String toString(float value) {
        long truncated = (long) value;

        if (value == truncated)
            return String.format("%d", truncated);

        return String.format("%s", value);
    }

    /**
     * Floors rather than rounds: 1.239 with 2 places gives 1.23, and a negative value moves down,
     * so -1.231 gives -1.24.
     */
    public static double truncate(float value, int decimalPlaces) {
        float multiplier = (float) Math.pow(10, decimalPlaces);
        return Math.floor(value * multiplier) / multiplier;
    }
}
