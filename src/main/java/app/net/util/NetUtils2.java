/*
 * Static helpers for the network layer and the media picker: URL and query encoding, resolving
 * generic type arguments by reflection, naming the current network type, grouping picked media
 * into albums, compressing a bitmap under a byte limit, and small checks and conversions. The
 * class keeps no state. getTypeArgumentMap relies on getRawClass, appendQuery relies on urlEncode,
 * and HttpClient2.init calls toMillis, isBlank and putHeader.
 */
package app.net.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.hy.trading.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.media.picker.data.comparator.MediaGroupComparator;
import app.media.picker.data.comparator.MediaItemComparator;
import app.media.picker.data.model.MediaGroup;
import app.media.picker.data.model.MediaItem;
import app.net.HttpConfig;

/**
 * 基础工具类
 * 多为空判断/类型判断/类型转换
 *
 */
public class NetUtils2 {
    /**
     * Encodes as UTF-8 form data, so a space becomes "+". If the encoding exception is raised, the
     * input is returned unchanged.
     */
    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Maps each type parameter name of a parameterized type to its actual argument; for example,
     * List<String> gives {E=String}. A generic array is resolved through its component type. A
     * plain class, any other type, or a count mismatch gives null.
     */
    public static Map<String, Type> getTypeArgumentMap(Type type) {
        if (type == null) {
            return null;
        }
        Type[] typeArguments = null;
        TypeVariable<?>[] typeParameters = null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            typeArguments = parameterizedType.getActualTypeArguments();
            typeParameters = NetUtils2.getRawClass(parameterizedType).getTypeParameters();
        } else if (type instanceof GenericArrayType) {
            return NetUtils2.getTypeArgumentMap(((GenericArrayType) type).getGenericComponentType());
        }

        if (typeArguments == null || typeParameters == null || typeArguments.length != typeParameters.length) {
            return null;
        }

        Map<String, Type> actualTypeArgumentMap = new HashMap<>();
        for (int i = 0, size = typeArguments.length; i < size; ++i) {
            actualTypeArgumentMap.put(typeParameters[i].toString(), typeArguments[i]);
        }
        return actualTypeArgumentMap;
    }

    /**
     * Logs only non-blank messages, and only while HttpConfig.debug is set.
     */
    public static void logHttp(String message) {
        if (!isBlank(message)) {
            if (HttpConfig.debug) {
                Log.i("httpLog", message);
            }
        }
    }

    /**
     * Uses the system display density and rounds half up: 10 dp at density 2.75 is 27.5 + 0.5,
     * truncated to 28.
     */
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Zero, negative or null-unit input gives 0; 30 seconds gives 30000. The long result is cast
     * to int, so durations past Integer.MAX_VALUE ms keep only their low 32 bits.
     */
    public static int toMillis(int value, TimeUnit unit) {
        return (value > 0 && unit != null) ? (int) unit.toMillis(value) : 0;
    }

    public static int checkDuration(int value, TimeUnit unit) {
        return toMillis(value, unit);
    }

    public static Bitmap getBitmap(File file) {
        return decodeBitmap(file);
    }

    /**
     * A null file gives null; otherwise BitmapFactory decodes the path and returns null if it
     * cannot.
     */
    public static Bitmap decodeBitmap(File file) {
        return (file == null) ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * A Class comes back as is, and a parameterized type as its raw class. A generic array becomes
     * the array class of its component's raw class, made from a zero-length array, so
     * List<String>[] gives List[].class. Anything else, such as a type variable, gives
     * Class.class.
     */
    public static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }

        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            return Array.newInstance(NetUtils2.getRawClass(componentType), 0).getClass();
        }

        if (type instanceof ParameterizedType) {
            return NetUtils2.getRawClass(((ParameterizedType) type).getRawType());
        }
        return Class.class;
    }

    /**
     * Ethernet wins if it is connected or connecting. Otherwise the active network decides: a
     * missing or unavailable network gives "NO", Wi-Fi gives "WIFI", mobile is labelled by
     * subtype, and other types give "UNKNOWN".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo ethernetInfo;
        NetworkInfo.State state;
        // network type 9 is ethernet
        if (manager != null && (ethernetInfo = manager.getNetworkInfo(9)) != null && (state = ethernetInfo.getState()) != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
            return "ETHERNET";
        } else {
            ConnectivityManager activeManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo activeInfo = null;

            if (activeManager != null) {
                activeInfo = activeManager.getActiveNetworkInfo();
            }

            if (activeInfo != null && activeInfo.isAvailable()) {
                if (activeInfo.getType() == 1) {
                    return "WIFI";
                } else if (activeInfo.getType() == 0) {
                    switch (activeInfo.getSubtype()) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                        case 16:
                            return "2G";
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                        case 17:
                            return "3G";
                        case 13:
                        case 18:
                            return "4G";
                        case 20:
                            return "5G";
                        default:
                            // Unlisted subtypes are judged by name: any of three 3G-family names,
                            // ignoring case, gives "3G", and anything else gives "UNKNOWN".
                            String subtypeName = activeInfo.getSubtypeName();
                            return !subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA") && !subtypeName.equalsIgnoreCase("CDMA2000") ? "UNKNOWN" : "3G";
                    }
                } else {
                    return "UNKNOWN";
                }
            } else {
                return "NO";
            }
        }
    }

    /**
     * Keys are appended raw, String values URL-encoded and other values by toString, in map
     * iteration order; {a="x y", n=5} on "/q" can give "/q?a=x+y&n=5". A null or empty map returns
     * the URL untouched; otherwise "?" is always added.
     */
    public static String appendQuery(String url, Map<String, Object> queryMap) {
        if (queryMap == null || queryMap.isEmpty()) {
            return url;
        }

        StringBuilder query = new StringBuilder();
        query.append("?");

        boolean isFirst = true;
        for (Map.Entry<String, Object> entity : queryMap.entrySet()) {
            if (!isFirst) query.append("&");
            query.append(entity.getKey()).append("=");

            Object value = entity.getValue();
            if (value instanceof String) {
                query.append(urlEncode((String) value));
            } else {
                query.append(value);
            }
            isFirst = false;
        }

        return url + query;
    }

    /**
     * Group -1 holds all images and videos sorted by MediaItemComparator, with the first sorted
     * item as thumbnail. Group -2 holds the videos list itself, with its first entry as thumbnail.
     * Each image then joins the group keyed by its bucketId; the first image seen in a bucket
     * supplies that group's name and thumbnail.
     */
    public static List<MediaGroup> buildMediaGroups(Context context, ArrayList<MediaItem> images, ArrayList<MediaItem> videos) {
        Map<Integer, MediaGroup> groupMap = new HashMap<>();

        ArrayList<MediaItem> medias = new ArrayList<>();
        if (images != null) medias.addAll(images);
        if (videos != null) medias.addAll(videos);

        Collections.sort(medias, new MediaItemComparator());
        if (!medias.isEmpty()) {
            MediaItem thumbItem = medias.get(0);
            MediaGroup allMedia = new MediaGroup(
                    -1,
                    context.getString(R.string.all_media),
                    thumbItem.path,
                    medias
            );
            groupMap.put(-1, allMedia);
        }

        if (videos != null && !videos.isEmpty()) {
            MediaItem thumbItem = videos.get(0);
            MediaGroup video = new MediaGroup(
                    -2,
                    context.getString(R.string.all_video),
                    thumbItem.path,
                    videos
            );
            groupMap.put(-2, video);
        }

        if (images != null && !images.isEmpty()) {
            for (MediaItem item : images) {
                int bucketId = item.bucketId;
                MediaGroup group = groupMap.get(bucketId);
                if (group == null) {
                    ArrayList<MediaItem> items = new ArrayList<>();
                    group = new MediaGroup(
                            bucketId,
                            item.bucketName,
                            item.path,
                            items
                    );
                }

                ArrayList<MediaItem> items = group.items;
                items.add(item);
                group.items = items;

                groupMap.put(bucketId, group);
            }
        }

        // The HashMap order is discarded because the groups are re-sorted by MediaGroupComparator.
        List<MediaGroup> groupList = new ArrayList<>();
        for (int key : groupMap.keySet()) {
            MediaGroup group = groupMap.get(key);
            groupList.add(group);
        }
        Collections.sort(groupList, new MediaGroupComparator());
        return groupList;
    }

    public static void requireNotNull(Object obj, String message) {
        Objects.requireNonNull(obj, message);
    }

    /**
     * A null map is ignored. Values build up per key unless reset is true: with ["a"] stored,
     * adding "b" gives ["a","b"], or ["b"] when resetting.
     */
    public static void putHeader(Map<String, List<String>> headers, String key, String elem, boolean reset) {
        if (headers == null) return;
        List<String> list = headers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            list.add(elem);
            headers.put(key, list);
        } else {
            if (reset) {
                list.clear();
            }
            list.add(elem);
        }
    }

    /**
     * True when the first supported ABI is x86 or x86_64, or when the model equals one fixed name.
     */
    public static boolean isEmulator() {
        boolean checkProperty = false;

        if ("x86".equals(Build.SUPPORTED_ABIS[0]) || "x86_64".equals(Build.SUPPORTED_ABIS[0])) {
            checkProperty = true;
        }
        if ("MuMu".equals(Build.MODEL)) {
            checkProperty = true;
        }

        return checkProperty;
    }

    /**
     * Inclusive 2xx range: 200 and 299 pass, 199 and 300 do not.
     */
    public static boolean isSuccessCode(int code) {
        return 200 <= code && code <= 299;
    }

    public static boolean hasPermission(Context context, String permission) {
        int status = ContextCompat.checkSelfPermission(context, permission);
        return status == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True for primitives, String and the eight boxed types. False for null and for other number
     * classes such as BigInteger.
     */
    public static boolean isSimpleType(Class<?> clazz) {
        return clazz != null && (
                clazz.isPrimitive()
                        || String.class.isAssignableFrom(clazz)
                        || Integer.class.isAssignableFrom(clazz)
                        || Boolean.class.isAssignableFrom(clazz)
                        || Double.class.isAssignableFrom(clazz)
                        || Float.class.isAssignableFrom(clazz)
                        || Character.class.isAssignableFrom(clazz)
                        || Short.class.isAssignableFrom(clazz)
                        || Long.class.isAssignableFrom(clazz)
                        || Byte.class.isAssignableFrom(clazz));
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.equals("") || str.trim().equals("");
    }

    /**
     * Returns JPEG bytes no longer than bitSize where some quality can reach that size. Quality
     * 100 is kept if it fits. If quality 0 is not below the limit, the quality-0 bytes are
     * returned anyway. Otherwise a binary search over quality finds the best fit. Invalid input
     * gives an empty array and skips recycling.
     */
    public static byte[] compressToSize(Bitmap img, long bitSize, boolean needRecycled) {
        if (img == null || img.getWidth() == 0 || img.getHeight() == 0 || bitSize <= 0) return new byte[0];

        byte[] result;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        if (baos.size() > bitSize) {
            int options = 100;
            int min = 0;
            int max = 100;
            baos.reset();
            img.compress(Bitmap.CompressFormat.JPEG, 0, baos);

            if (baos.size() < bitSize) {
                // Suppose quality 60 and below fit and 61 and above exceed. The search probes 50,
                // 75, 62, 56, 59 and 60, then stops at min = max = 61, with the quality-60 bytes
                // left in the stream.
                while (min < max) {
                    options = (min + max) / 2;
                    baos.reset();
                    img.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    long bitLength = baos.size();
                    if (bitLength == bitSize) break;
                    else if (bitLength > bitSize) {
                        max = options - 1;
                    } else {
                        min = options + 1;
                    }
                }

                // When max is one below the last probe, as after a too-big probe, the stream holds
                // oversized bytes, so quality min is encoded again. That output may still exceed
                // the limit, which the loop below handles.
                if (max == options - 1) {
                    options = min;
                    baos.reset();
                    img.compress(Bitmap.CompressFormat.JPEG, options, baos);
                }

                result = baos.toByteArray();
                // Fallback step: encodes again at the current quality and then one step lower each
                // time, until the bytes fit.
                while (result.length > bitSize) {
                    baos.reset();
                    img.compress(Bitmap.CompressFormat.JPEG, options--, baos);
                    result = baos.toByteArray();
                }
            } else {
                result = baos.toByteArray();
            }
        } else {
            result = baos.toByteArray();
        }

        // Recycled only on request, so a caller passing true must not use the bitmap afterwards.
        if (needRecycled && !img.isRecycled()) {
            img.recycle();
        }

        return result;
    }

    /**
     * Always throws, with the given message.
     */
    public static void throwNpe(String message) {
        throw new NullPointerException(message);
    }
}
