/*
 * Loads typefaces from the app's assets through a small cache and applies them to text views; it
 * also draws text as a bitmap in the FontAwesome font and parses timestamps. loadTypeface first
 * checks an LRU cache keyed by the requested path, then tries several alternate asset paths, and
 * throws when none loads. The apply methods swallow that failure, so a view whose font is missing
 * keeps its current typeface.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.LruCache;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class TypefaceUtils {
    /**
     * Keyed by the path as requested, not by the fallback path that loaded; LruCache counts each
     * entry as one, so at most 5 typefaces stay and the least recently used is evicted.
     */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(5);

    /**
     * The bitmap is exactly as large as the text: width is measureText rounded, height is ascent
     * plus descent rounded, so ascent -40 and descent 10 give height 50. Empty text gives width 0,
     * and createBitmap then throws IllegalArgumentException.
     */
    public static Bitmap createIconBitmap(Context context, String btnText, float textSize, int textColor) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setColor(textColor);

        try {
            p.setTypeface(loadTypeface(context, "fonts/fontawesome_webfont.ttf"));
        } catch (Exception e) {
            p.setTypeface(Typeface.DEFAULT);
        }

        p.setTextAlign(Paint.Align.LEFT);

        float baseline = -p.ascent(); // ascent() is negative
        int width = (int) (p.measureText(btnText) + 0.5f); // round
        int height = (int) (baseline + p.descent() + 0.5f);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(btnText, 0, baseline, p);

        return bitmap;
    }

    /**
     * Failed loads are not cached, so a missing font is searched for again on every call; the
     * plain Exception thrown through sneakyThrow is undeclared, so callers must catch Exception to
     * handle it.
     */
    public static Typeface loadTypeface(Context context, String assetPath) {
        Typeface typeface = typefaceCache.get(assetPath);

        if (typeface == null) {
            typeface = loadTypefaceFromAssets(context, assetPath);
            if (typeface == null) {
                throw TypefaceUtils.<RuntimeException>sneakyThrow(new Exception());
            }
            typefaceCache.put(assetPath, typeface);
        }

        return typeface;
    }

    /**
     * Parses with the default time zone and locale, reading from the start and ignoring any text
     * after the seconds; on failure it prints the trace and throws a bare Exception that carries
     * no cause.
     */
    public static GregorianCalendar parseDate(String rawDate) {
        Date result = null;

        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");


        try {

            result = parser.parse(rawDate);
            GregorianCalendar adjustedDate = new GregorianCalendar();
            adjustedDate.setTime(result);

            return adjustedDate;
        } catch (Exception e) {
            e.printStackTrace();
            throw TypefaceUtils.<RuntimeException>sneakyThrow(new Exception());
        }
    }

    /**
     * Any failure to load the font is ignored, leaving the field's typeface as it was; the two
     * methods below follow the same rule.
     */
    public static void applyTypefaceToEditText(Context context, AppCompatEditText inputField, String assetsPath) {
        try {
            inputField.setTypeface(loadTypeface(context, assetsPath));
        } catch (Exception e) {
//            ignore
        }
    }


    public static void applyTypefaceToTextView(Context context, AppCompatTextView tv, String assetsPath) {
        try {
            tv.setTypeface(loadTypeface(context, assetsPath));
        } catch (Exception e) {
//            ignore
        }
    }

    public static void applyTypefaceToView(Context context, TextView tv, String assetsPath) {

        try {
            tv.setTypeface(loadTypeface(context, assetsPath));
        } catch (Exception e) {
//            ignore
        }
    }

    /**
     * Tries each path in turn until one loads: the path as given, then with .ttf appended, then
     * prefixed with font/, Font/, fonts/ and Fonts/; for roboto that is roboto, roboto.ttf,
     * font/roboto and so on. The folder prefixes use the path without .ttf. Returns null when all
     * fail.
     */
    private static Typeface loadTypefaceFromAssets(Context context, String assetPath) {

        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (Exception e) {
//           ignore
        }

        if (typeface == null) {
            try {
                String fallbackPath = withTtfExtension(assetPath);
                typeface = Typeface.createFromAsset(context.getAssets(), fallbackPath);
            } catch (Exception e) {
         //           ignore
            }
        }

        if (typeface == null) {
            try {
                String fallbackPath = withFontFolder(assetPath);
                typeface = Typeface.createFromAsset(context.getAssets(), fallbackPath);
            } catch (Exception e) {
            //            ignore
            }
        }

        if (typeface == null) {
            try {
                String fallbackPath = withCapitalFontFolder(assetPath);
                typeface = Typeface.createFromAsset(context.getAssets(), fallbackPath);
            } catch (Exception e) {
            //            ignore
            }
        }

        if (typeface == null) {
            try {
                String fallbackPath = withFontsFolder(assetPath);
                typeface = Typeface.createFromAsset(context.getAssets(), fallbackPath);
            } catch (Exception e) {
        //            ignore
            }
        }

        if (typeface == null) {
            try {
                String fallbackPath = withCapitalFontsFolder(assetPath);
                typeface = Typeface.createFromAsset(context.getAssets(), fallbackPath);
            } catch (Exception e) {
         //           ignore
            }
        }

        return typeface;
    }

    private static String withFontFolder(String assetPath) {
        return "font/" + assetPath;
    }

    private static String withCapitalFontFolder(String assetPath) {
        return "Font/" + assetPath;
    }


    private static String withFontsFolder(String assetPath) {
        return "fonts/" + assetPath;
    }

    private static String withCapitalFontsFolder(String assetPath) {
        return "Fonts/" + assetPath;
    }

    /**
     * Appends .ttf only when UiUtils.isNotEmpty accepts the path and it does not already end in
     * .ttf or .ttc, so a.otf becomes a.otf.ttf; otherwise the same path is tried twice.
     */
    private static String withTtfExtension(String assetPath) {
        return UiUtils.isNotEmpty(assetPath) && !assetPath.endsWith(".ttf") && !assetPath.endsWith(".ttc") ? String.format("%s.ttf", assetPath) : assetPath;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the Throwable passes through unchanged and the method
        // never returns; its RuntimeException return type lets callers put throw in front of the
        // call.
        throw (T) thrown;
    }
}
