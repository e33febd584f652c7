package com.sq.libhotfix.skin;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.sq.libhotfix.skin.entity.SUnionSdkII;
import com.sq.libhotfix.skin.entity.SUnionSdkUU;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤 Activity 的布局工厂：记录引用了资源的视图属性，换肤时重新设置
 */
public class SUnionSdkWW implements LayoutInflater.Factory {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    public final List<SUnionSdkII> SUnionSdkQQ_3 = new ArrayList<>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        List<SUnionSdkUU> skinAttrs = new ArrayList<>();
        Resources resources = context.getResources();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if (value == null || !value.startsWith("@")
                    || !com.sq.libhotfix.skin.entity.SUnionSdkQQ.SUnionSdkQQ(attrName)) {
                continue;
            }
            try {
                int resId = Integer.parseInt(value.substring(1));
                skinAttrs.add(com.sq.libhotfix.skin.entity.SUnionSdkQQ.SUnionSdkQQ(attrName, resId,
                        resources.getResourceEntryName(resId), resources.getResourceTypeName(resId)));
            } catch (NumberFormatException | Resources.NotFoundException e) {
                // 非资源引用，不参与换肤
            }
        }
        if (skinAttrs.isEmpty()) {
            return null;
        }
        View view = createView(name, context, attrs);
        if (view != null) {
            SUnionSdkII item = new SUnionSdkII();
            item.SUnionSdkQQ_3 = view;
            item.SUnionSdkWW = skinAttrs;
            SUnionSdkQQ_3.add(item);
            if (SkinManager.getInstance().isSkinApplied()) {
                item.SUnionSdkQQ();
            }
        }
        return view;
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') >= 0) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // 试下一个包名
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 换肤：重新设置记录的所有视图
     */
    public void SUnionSdkQQ() {
        for (SUnionSdkII item : SUnionSdkQQ_3) {
            item.SUnionSdkQQ();
        }
    }
}
