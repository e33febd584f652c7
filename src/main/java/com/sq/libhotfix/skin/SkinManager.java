/*
 * Resolves strings, colors, color state lists and drawables, substituting same-named entries from
 * skinResources in packageName when a skin is applied. Each getter reads the app resource by id
 * and takes its entry name. It then looks that name up in the skin resources and keeps the app
 * value when the skin lacks it. A skin counts as applied only while useDefaultSkin is false and
 * skinResources is set. context must be set first; otherwise the getters log and return a default.
 * One shared instance comes from getInstance.
 */
package com.sq.libhotfix.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.sq.libhotfix.download.HotFixUtil;
import com.sq.libhotfix.skin.listener.SUnionSdkWW;

import java.util.List;
import java.util.concurrent.Executors;

public class SkinManager {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile SkinManager instance;
    // 皮肤变更监听集合
    public List<SUnionSdkWW> listeners;
    // 当前上下文引用
    public Context context;
    // 资源管理对象
    public Resources skinResources;
    // 管理皮肤类库的package name
    public String packageName;

    public ActivityLifecycleSkin lifecycle;

    /**
     * Starts true, so no skin is used until a caller clears this flag and sets skinResources.
     */
    public boolean useDefaultSkin = true;

    public SkinManager() {
        // 创建的执行器未被保存
        Executors.newSingleThreadExecutor();
    }

    /**
     * 获取单例
     *
     * @return 返回单例
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据需要获取对应的皮肤文字
     *
     * @param resId id
     * @return 皮肤资源文字
     */
    public String getString(int resId) {
        if (context == null) {
            HotFixUtil.logError(new Object[]{"context is null, skin is not init!"});
            return "";
        }
        // The app string is loaded first so that it can be returned as the fallback.
        String originString = context.getResources().getString(resId);
        if (skinResources == null || useDefaultSkin) {
            // 皮肤包不存在，则使用默认的文字资源
            return originString;
        }
        // 获取资源名字
        String resName = context.getResources().getResourceEntryName(resId);
        // Lookup goes by entry name, so an app id for the entry title maps to the skin's string
        // named title. When that name is missing, getIdentifier returns 0, getString(0) throws
        // NotFoundException, and the app string is kept.
        int trueResId = skinResources.getIdentifier(resName, "string", packageName);
        String trueString = originString;
        try {
            trueString = skinResources.getString(trueResId);
        } catch (Resources.NotFoundException ne) {
            ne.printStackTrace();
        }
        return trueString;
    }

    /**
     * 根据需要的得到的字体颜色资源
     *
     * @param resId id
     * @return 皮肤资源字体颜色
     */
    public ColorStateList getColorStateList(int resId) {
        if (context == null) {
            HotFixUtil.logError(new Object[]{"context is null, skin is not init!"});
            return null;
        }
        // 获取资源名字
        String resName = context.getResources().getResourceEntryName(resId);
        ColorStateList trueColorStateList = null;
        if (isSkinApplied()) {
            // 获取皮肤颜色
            int trueResId = skinResources.getIdentifier(resName, "color", packageName);
            // A zero id means the skin has no color of that name, so the app's own list is used.
            if (trueResId == 0) {
                // 皮肤包中没有该资源
                try {
                    trueColorStateList = context.getResources().getColorStateList(resId);
                } catch (Resources.NotFoundException ne) {
                    ne.printStackTrace();
                    HotFixUtil.logDebug(new Object[]{"resName = " + resName + " NotFoundException : " + ne.getMessage()});
                }
            } else {
                try {
                    trueColorStateList = skinResources.getColorStateList(trueResId);
                    HotFixUtil.logDebug(new Object[]{"trueColorList = " + (trueColorStateList)});
                } catch (Resources.NotFoundException ne) {
                    ne.printStackTrace();
                    HotFixUtil.logError("resName = " + resName + " NotFoundException :" + ne.getMessage());
                }
            }
        } else {
            // 使用默认的字体颜色
            try {
                trueColorStateList = context.getResources().getColorStateList(resId);
            } catch (Resources.NotFoundException ne) {
                ne.printStackTrace();
                HotFixUtil.logError("resName = " + resName + " NotFoundException :" + ne.getMessage());
            }
        }
        // Reached when every lookup failed. It builds a list with one state set holding a single
        // zero, which matches any state, paired with the app color from getColor(resId).
        if(trueColorStateList == null) {
            trueColorStateList = new ColorStateList(new int[1][1],
                    new int[]{context.getResources().getColor(resId)});
        }
        return trueColorStateList;
    }

    /**
     * 根据需要得到对应的Drawable
     *
     * @param resId id
     * @return 皮肤资源 drawable
     */
    public final Drawable getDrawable(int resId, String type) {
        if (context == null) {
            HotFixUtil.logError(new Object[]{"context is null, skin is not init!"});
            return null;
        }
        // Loaded before the skin check, so it serves both as the unskinned result and as the
        // fallback when the skin lookup fails.
        Drawable originDrawable = context.getResources().getDrawable(resId);
        if (!isSkinApplied()) {
            // 使用默认皮肤
            return originDrawable;
        }

        // 获取资源名字
        String resName = context.getResources().getResourceEntryName(resId);

        // type is the resource type name searched in the skin package, such as drawable or mipmap,
        // so the same entry name can be looked up under either.
        int trueResId = skinResources.getIdentifier(resName, type, packageName);
        Drawable trueDrawable = originDrawable;
        try {
            // API levels below 22 use the older overload without a theme argument; the
            // two-argument form is passed a null theme.
            if (Build.VERSION.SDK_INT < 22) {
                trueDrawable = skinResources.getDrawable(trueResId);
            } else {
                trueDrawable = skinResources.getDrawable(trueResId, null);
            }
        } catch (Resources.NotFoundException ne) {
            ne.printStackTrace();
        }
        return trueDrawable;
    }

    /**
     * 当前是否已应用皮肤包
     *
     * @return 是否使用皮肤包资源
     */
    public boolean isSkinApplied() {
        // Both conditions are needed, because a loaded skin is ignored while useDefaultSkin is
        // true.
        return !useDefaultSkin && skinResources!=null;
    }

    /**
     * 根据需要得到对应的color 值
     *
     * @param resId id
     * @return 皮肤资源文字颜色
     */
    public int getColor(int resId) {
        if (context == null) {
            HotFixUtil.logError(new Object[]{"context is null, skin is not init!"});
            // Without a context no resource can be read, so black is returned.
            return Color.BLACK;
        }
        // originId holds a color value, not an id. It is overwritten with the skin color only when
        // the skin lookup succeeds.
        int originId = context.getResources().getColor(resId);
        if (!isSkinApplied()) {
            return originId;
        }
        // 获取资源名字
        String resName = context.getResources().getResourceEntryName(resId);
        int trueId = skinResources.getIdentifier(resName, "color", packageName);
        try {
            originId = skinResources.getColor(trueId);
        } catch (Resources.NotFoundException ne) {
            ne.printStackTrace();
        }
        return originId;
    }
}
