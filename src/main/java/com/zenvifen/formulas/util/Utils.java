package com.zenvifen.formulas.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenvifen.formulas.FormulaFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class Utils {
    private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
    
    private static AlbumStorageDirFactory mAlbumStorageDirFactory = null;

    public Utils() {

    }

    /**
     * Show toast at the bottom of screen
     * @param ctx
     * @param text
     */
    public static void makeText(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Show toast at the bottom of screen
     * @param ctx
     * @param text
     * @param toastLength use for show in longer temps
     */
    public static void makeText(Context ctx, String text, int toastLength) {
        Toast.makeText(ctx, text, toastLength)
                .show();
    }

    /**
     * Copy all files in a folder in the asset to the other folder
     * @param assetManager
     * @param fromAssetPath
     * @param toPath
     * @return true if copy successful
     */
    public static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath) {
        try {
            String[] files = assetManager.list(fromAssetPath);
            boolean res = true;

            new File(toPath).mkdirs();

            for (String file : files)
                if(file.contains(".")){
                    // The &= keeps going after a failure, so every entry is still attempted and
                    // the method returns false if any of them fail.
                    res &= copyAsset(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
                } else {
                    res &= copyAssetFolder(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
                }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copy a file from asset folder to other folder
     * @param assetManager
     * @param fromAssetPath
     * @param toPath
     * @return
     * @throws IOException
     */
    public static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) throws IOException {
        InputStream in;
        in = assetManager.open(fromAssetPath);
        boolean result = false;
        File toFile = new File(toPath);
        // An existing target file is left untouched and gives false, so a second copy never
        // overwrites.
        if (toFile.createNewFile()) {
            OutputStream out = new FileOutputStream(toPath);
            Utils.copyFile(in, out);
            out.flush();
            out.close();
            result = true;
        }
        in.close();
        return result;
    }

    /**
     * Copy file
     * @param in: input stream
     * @param out: output stream
     * @throws IOException
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until end of stream. Neither stream is closed here; the caller
        // owns both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Add a new favorite by inserting the html text after the line containing the body tag
     * @param html: contain the item that you wants to add to favorite file
     * @throws IOException
     */
    public static void addFavorite(String html) throws IOException {
        // Find the line that you wants to edit
        Scanner scanner = new Scanner(new File(Constant.FavoriteFile));
        StringBuffer sb = new StringBuffer();
        String line = "";
        // The new item goes right after the first line that contains "body", including the opening
        // tag itself. If no such line exists, the file is rewritten without the item.
        while (scanner.hasNextLine()) {
            line = scanner.nextLine();
            sb.append(line + "\n");
            if (line.contains("body")) {
                sb.append(html + "\n");
                break;
            }
        }
        // Append the rest of the lines
        while (scanner.hasNextLine()) {
            line = scanner.nextLine();
            sb.append(line + "\n");
        }
        scanner.close();
        // Write the new strings with the replaced line OVER the same file
        BufferedWriter out = new BufferedWriter(new FileWriter(Constant.FavoriteFile));
        out.write(sb.toString());
        out.close();
    }

    /**
     * Edit an item in favorite by replacing the item with the new html text
     * @param compare: the text that will be found and replaced with the html on the next parameter
     * @param html: the new text that will replace the con tent where ontain the compare string
     * @throws IOException
     */
    public static void editFavorite(String compare, String html) throws IOException {
        // Find the line that you wants to edit
        Scanner scanner = new Scanner(new File(Constant.FavoriteFile));
        StringBuffer sb = new StringBuffer();
        String line = "";
        while (scanner.hasNextLine()) {
            line = scanner.nextLine();
            // Only the first line that contains compare is replaced. The other matching lines are
            // copied unchanged.
            if (line.contains(compare)) {
                sb.append(html + "\n");
                break;
            }
            sb.append(line + "\n");
        }
        // Append the rest of the lines
        while (scanner.hasNextLine()) {
            line = scanner.nextLine();
            sb.append(line + "\n");
        }
        scanner.close();
        // Write the new strings with the replaced line OVER the same file
        BufferedWriter out = new BufferedWriter(new FileWriter(Constant.FavoriteFile));
        out.write(sb.toString());
        out.close();
    }

    /**
     * Edit note of favorite
     * @param compare
     * @param html
     * @throws IOException
     */
    public static void editNote(String compare, String html) throws IOException {
        // Find the line that you wants to edit
        Scanner scanner = new Scanner(new File(Constant.FavoriteFile));
        StringBuffer sb = new StringBuffer();
        String line = "";
        while (scanner.hasNextLine()) {
            line = scanner.nextLine();
            // The matching line and every line up to the next "</div>" are dropped and replaced by
            // html, but the "</div>" line itself is kept.
            if (line.contains(compare)) {
                sb.append(html + "\n");
                // replace the rest of the item
                while (scanner.hasNextLine()) {
                    line = scanner.nextLine();
                    if(line.contains("</div>")){
                        sb.append(line + "\n");
                        break;
                    }
                }
                break;
            }
            sb.append(line + "\n");
        }
        // Append the rest of the lines
        while (scanner.hasNextLine()) {
            line = scanner.nextLine();
            sb.append(line + "\n");
        }
        scanner.close();
        // Write the new strings with the replaced line OVER the same file
        BufferedWriter out = new BufferedWriter(new FileWriter(Constant.FavoriteFile));
        out.write(sb.toString());
        out.close();
    }

    /**
     * Write new content to the favorite file by replace the content
     * @param html
     * @throws IOException
     */
    public static void writeFavorite(String html) throws IOException {
        // Write the new strings OVER the same file
        BufferedWriter out = new BufferedWriter(new FileWriter(Constant.FavoriteFile));
        out.write(html);
        out.close();
    }

    public static String readFile(String filename) {
        File file = new File(filename);

        return readFile(file);
    }

    public static String readFile(File file) {

        String content = null;

        // A missing file, or a read error, returns null. Each line is returned with "\n" added,
        // including the last one.
        if (file.exists()) {
            StringBuilder text = new StringBuilder();
            BufferedReader br = null;

            try {
                br = new BufferedReader(new FileReader(file));
                String line = "";
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                content = text.toString();
            } catch (IOException e) {
                Log.e("mapp", "Utils/readFile: " + e);

            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        Log.e("mapp", "Utils/readFile/close BufferedReader: " + e);
                    }
                }
            }
        }
        return content;
    }

    /**
     * Load formulas from sd card
     * @return
     */
    public static ArrayList<FormulaFragment.MenuItem> loadFormulas() {
        File mypath;

        String dirName = Utils.createDirIfNotExists("MathsFormulas");
        mypath = new File(dirName, "formulas.json");

        String data = Utils.readFile(mypath);

        // Returns null if the file is missing or empty, or if the JSON cannot be parsed into
        // MenuItem[], so callers must handle null.
        if (data != null && data.length() > 0) {
            try {
                Gson gson = new Gson();
                FormulaFragment.MenuItem[] items = gson.fromJson(data, FormulaFragment.MenuItem[].class);

                return new ArrayList<FormulaFragment.MenuItem>(Arrays.asList(items));
            } catch (Exception ex) {
                Log.e("mapp", "Utils/loadFormulas: " + ex);

            }
        }
        return null;
    }

    public static void saveFormula(String json) throws IOException {
        File mypath;
        String dirName = Utils.createDirIfNotExists("MathsFormulas");
        mypath = new File(dirName, "formulas.json");
        BufferedWriter out = new BufferedWriter(new FileWriter(mypath.getAbsoluteFile()));
        out.write(json);
        out.close();
    }

    /**
     * Create directory if the directory doesn't exits
     * @param dirName
     * @return the absolute path of the directory
     */
    public static String createDirIfNotExists(String dirName) {
        return createDirectory(dirName).getAbsolutePath();
    }

    public static File createDirectory(String dirName) {
        // The path is always under the external storage root. A failure of mkdirs is only logged,
        // and the File is returned anyway.
        File file = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("mapp", "Problem creating folder");
            } else {
                Log.i("mapp", "Create folder app success");
            }
        }
        return file;
    }

    /**
     * Check if the device is tablet or not
     * @param context
     * @return true: tablet, false: device
     */
    public static boolean isTablet(Context context) {
        // Screens classed as large or xlarge count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Get a string value with a key in preference
     * @param key
     * @return the string attatch with input key
     */
    public static String getSharedPreferencesString(Context context, String key, String defValue) {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);

        return SP.getString(key, defValue);
    }

    /**
     * Set a string with a kye in preference
     * @param key
     * @param value
     */
    public static void setSharedPreferencesString(Context context, String key, String value) {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = SP.edit();
        prefEditor.putString(key, value);
        prefEditor.apply();
    }

    /**
     * Get int value in preference with input key
     * @param key
     * @return
     */
    public static int getSharedPreferencesInt(Context context, String key, int defValue) {
        // Returns 0, not defValue, if the read throws, e.g. when the key holds a value of another
        // type.
        int value = 0;
        try {
            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);

            value = SP.getInt(key, defValue);
        } catch (Exception ex) {
            Log.e("mapp", "Utils/getSharedPreferencesInt: " + ex);

        }
        return value;
    }

    /**
     * Set an int with a key in preference
     * @param key
     * @param value
     */
    public static void setSharedPreferencesInt(Context context, String key, int value) {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = SP.edit();
        prefEditor.putInt(key, value);
        prefEditor.apply();
    }

    /**
     * Get a boolean value with a key in preference
     * @param key
     * @return the boolean attatch with input key
     */
    public static boolean getSharedPreferencesBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);

        return SP.getBoolean(key, defValue);
    }

    /**
     * Set a boolean with a key in preference
     * @param key
     * @param value
     */
    public static void setSharedPreferencesBoolean(Context context, String key, Boolean value) {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = SP.edit();
        prefEditor.putBoolean(key, value);
        prefEditor.apply();
    }

    /**
     * Add days with the current date
     * @param days
     * @return
     */
    public static Date addDateToCurrentDate(int days) {

        Calendar c = Calendar.getInstance();
        c.setTime(new Date()); // Now use today date.
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /**
     * Add seconds with the current date
     * @param seconds
     * @return
     */
    public static Date addSecondsToCurrentDate(int seconds) {

        Calendar c = Calendar.getInstance();
        c.setTime(new Date()); // Now use today date.
        c.add(Calendar.SECOND, seconds);
        return c.getTime();
    }

    /**
     * Compare with the current date
     * @param date
     * @return 1: if today is later than the date parameter, 0: if it's the same date, -1: if today is earlier or the date can't be parsed, 99: if the date is empty
     */
    @SuppressLint("SimpleDateFormat")
    public static int compareWithCurrentDate(String date) {

        // An empty string returns the sentinel 99 before any parsing. A null date skips this check
        // and is handed to parse.
        if ("".equals(date)) {
            return 99;
        }

        // -1 is also the result when parsing fails, so an unparsable date cannot be told apart
        // from a future date.
        int i = -1;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Date d = sdf.parse(date);  // dt is now the new date

            Calendar c = Calendar.getInstance();
            c.setTime(new Date()); // Now use today date.
            // Today is formatted and then parsed back, which drops the time of day, so only
            // calendar dates are compared.
            Date date2 = sdf.parse(formatDate(c.getTime()));

            // The result is today.compareTo(date): 1 if the given date is in the past, 0 if it is
            // today, -1 if it is in the future.
            i = date2.compareTo(d);

        } catch (ParseException ex) {
            Log.e("mapp", "Parse date " + date + " error");
        }

        return i;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    /**
     * Format 4 digit after the commas
     * @param value
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String format(float value) {
        // Any value below 0.0001 skips rounding, so all negative numbers and zero come back in
        // plain Java form, e.g. "-1.5" or "0.0". Only values of at least 0.0001 are rounded to
        // four decimals.
        if (value < 0.0001F) {
            return value + "";
        } else {
            // String.format uses the default locale, so in locales with a decimal comma the output
            // looks like "2,5000". reformat strips the zeros and a bare comma as it does a dot.
            return reformat(String.format("%.4f", value));
        }
    }

    /**
     * Format 4 digit after the commas
     * @param value
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String format(double value) {
        if (value < 0.0001) {
            return value + "";
        } else {
            return reformat(String.format("%.4f", value));
        }
    }

    private static String reformat(String value) {
        // A one-character string is returned unchanged.
        if (value.length() != 1) {
            int i = value.length() - 1;
            // Trailing zeros are stripped from the "%.4f" output, and then a bare dot (or decimal
            // comma) is removed.
            // Examples: "2.5000" becomes "2.5", and "3.0000" becomes "3.". then "3". The loop
            // relies on the string containing a non-zero character or a dot before index 0.
            while (value.charAt(i) == '0') {
                value = value.substring(0, value.length() - 1);
                i--;
            }
            if (value.endsWith(".") || value.endsWith(",")) {
                value = value.substring(0, value.length() - 1);
            }
        }
        return value;
    }

    public static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        int w = src.getWidth();
        int h = src.getHeight();
        // create the new blank bitmap
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);

        // draw src into
        canvas.drawBitmap(src, 0, 0, null);

        // draw watermark into
        int wh = Math.min(w , h);
        // The watermark is a square one third of the shorter side, e.g. 300x600 gives 100. x and y
        // can only go negative if the source has a zero side, and the clamp shrinks newSize to
        // fit.
        int newSize = wh / 3;
        int x = w - newSize;
        if(x < 0){
            newSize += x;
            x = 0;
        }

        int y = h - newSize;
        if(y < 0){
            newSize += y;
            y = 0;
        }

        // The square is drawn at half the leftover space on each axis, which centres it: for
        // 300x600 with size 100, it is drawn at (100, 250).
        canvas.drawBitmap(Bitmap.createScaledBitmap(watermark, newSize, newSize, true), Math.abs(x/2), Math.abs(y/2), null);

        return result;
    }

    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();

        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            Log.e("mapp", "Utils/getBitmapFromAsset:\n" + e);
        }

        return bitmap;
    }

    public static Bitmap getBitmapUrl(Context context, String strName) {

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(strName);
        } catch (Exception ex) {
            Log.e("mapp", "Utils/getBitmapUrl:\n" + ex);
        }

        return bitmap;
    }

    public static <T> T[] insertFristRange(T[] array, T[] first)
    {
        int origArrayLength = array.length;
        int firstArrayLength = first.length;

        // The name says "first", but the elements of first are appended after those of array, and
        // a new array is returned: [a,b] and [c] give [a,b,c].
        array = Arrays.copyOf(array, origArrayLength + firstArrayLength);
        for (int i = 0; i < firstArrayLength; i++)
        {
            array[origArrayLength + i] = first[i];
        }
        return array;
    }

    public static int[] insertFristRange(int[] original, int[] first)
    {
        int origArrayLength = original.length;
        int firstArrayLength = first.length;

        original = Arrays.copyOf(original, origArrayLength + firstArrayLength);
        for (int i = 0; i < firstArrayLength; i++)
        {
            original[origArrayLength + i] = first[i];
        }
        return original;
    }

    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @SuppressLint("SimpleDateFormat")
    public static File setUpPhotoFile(Context context) throws IOException {
        File albumF = createDirectory("MathsFormulas");

        return setUpPhotoFile(context, albumF);
    }

    @SuppressLint("SimpleDateFormat")
    public static File setUpPhotoFile(Context context, File albumF) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        return File.createTempFile(
                imageFileName,  /* prefix */
                JPEG_FILE_SUFFIX,         /* suffix */
                albumF      /* directory */
        );
    }

    public static String saveImage(Context context, String fileName, Bitmap bm) {
        File albumF = createDirectory("MathsFormulas/images");

        String filePath = albumF.getAbsolutePath() + "/" + fileName;

        final File file = new File(filePath);
        // An existing file of the same name is deleted before the image is written at JPEG quality
        // 90.
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception ex) {
                Log.e("mapp", "saveImage: " + ex);
            }
        }

        FileOutputStream outPutStream = null;
        try {
            outPutStream = new FileOutputStream(filePath);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, outPutStream);

        } catch (Exception ex) {
            // An empty path signals that the image could not be saved.
            filePath = "";
            Log.e("mapp", "Util/saveImage: " + ex.toString());
        } finally {
            if (outPutStream != null) {
                try {
                    outPutStream.flush();
                    outPutStream.close();
                } catch (IOException ex) {
                    Log.e("mapp", "Util/saveImage/close outPutStream: " + ex.toString());
                }
            }
        }
        return filePath;
    }

    private static File getAlbumDir(Context context) {
        File storageDir = null;

        if (mAlbumStorageDirFactory == null) {
            // The factory is created on first use and cached in a static field. Album folder
            // creation is only tried when external storage is mounted for read and write.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
            } else {
                mAlbumStorageDirFactory = new BaseAlbumDirFactory();
            }
        }

        // External storage check
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir("MathStorage");

            if (storageDir != null) {
                // mkdirs returns false for a folder that already exists, so only a folder that is
                // still missing counts as an error.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Log.d("mapp", "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            Log.v("mapp", "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    public static String getImagePathUri(Context context, Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri,
                filePathColumn, null, null, null);
        // This assumes the query returns a cursor with at least one row that has the DATA column.
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String imagePath = cursor.getString(columnIndex);
        cursor.close();

        return imagePath;
    }

    /**
     * Set type face khmer for the text field
     * @param context
     * @param textView
     */
    public static void setTypeFaceForTextView(Context context, TextView textView) {
        Typeface tf;
        if (getSharedPreferencesString(context, "language_code", Constant.LanguageCode).equalsIgnoreCase("km")) {
            tf = Typeface.createFromAsset(context.getAssets(), "Khmer.ttf");
        } else {
            tf = Typeface.DEFAULT;
        }

        textView.setTypeface(tf);
    }

    /**
     * Set the layout font to khmer font
     * @param layoutInflater
     */
    public static void setFactoryMenuLayoutInflater(LayoutInflater layoutInflater) {
        Field field = null;
        try {
            // Clears LayoutInflater's private "mFactorySet" flag by reflection, because setFactory
            // refuses a second factory once one has been set. If the field is missing or
            // inaccessible, all three exceptions are swallowed and the inflater keeps its old
            // factory.
            field = LayoutInflater.class.getDeclaredField("mFactorySet");
            field.setAccessible(true);
            field.setBoolean(layoutInflater, false);
            layoutInflater.setFactory(new LayoutInflater.Factory() {
                @Override
                public View onCreateView(final String name, final Context context, AttributeSet attrs) {
                    // Only tags spelled exactly "TextView" (any case) are handled. Returning null
                    // for every other name lets the inflater fall back to its normal creation
                    // path.
                    if (name.equalsIgnoreCase("TextView")) {
                        try {
                            // The prefix is android.widget., the package of "TextView", which
                            // createView cannot resolve without a prefix. If that lookup fails,
                            // the exception is swallowed and null lets default inflation take over.
                            final View createdView = LayoutInflater.from(context).createView(name, "android.widget.", attrs);
                            // The typeface is applied on a later message loop pass, not inline, so
                            // it runs after inflation has finished with this view. The Handler is
                            // bound to the calling thread's Looper.
                            new Handler().post(new Runnable() {
                                public void run() {
                                    setTypeFaceForTextView(context, (TextView) createdView);
                                }
                            });

                            return createdView;
                        } catch (InflateException e) {

                        } catch (ClassNotFoundException e) {

                        }
                    }
                    return null;
                }
            });
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only Wi-Fi and mobile networks count as connected; other network types return false.
        return activeNetwork != null &&
                (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Change locale language in configuration
     * @param context
     */
    public static void changeLocaleConfiguration(Context context) {
        String languageCode = getSharedPreferencesString(context, "language_code", Constant.LanguageCode);

        Locale myLocale = new Locale(languageCode);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // "zh-rTW" is matched as a whole string and mapped to Locale.TRADITIONAL_CHINESE, because
        // new Locale would treat it as a bare language code. This code always goes through
        // updateConfiguration.
        if (languageCode.equals("zh-rTW")) {
            setDefaultLocale(conf, Locale.TRADITIONAL_CHINESE);
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        } else {
            setDefaultLocale(conf, myLocale);
            Locale.setDefault(myLocale);
        }

        // On API 17 and above, the Configuration returned by createConfigurationContext is
        // discarded. The change takes effect through the shared conf object that was mutated above
        // and through Locale.setDefault.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !languageCode.equals("zh-rTW")) {
            context.createConfigurationContext(conf);
        } else {
            res.updateConfiguration(conf, dm);
        }
    }


    public static void setDefaultLocale(Configuration configuration, Locale locale) {
        // On API 24 and above the locale is set with setLocale; older versions assign the public
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setSystemLocale(configuration, locale);
        } else {
            setSystemLocaleLegacy(configuration, locale);
        }
    }


    private static void setSystemLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

}
