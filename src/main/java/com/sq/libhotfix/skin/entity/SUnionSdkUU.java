package com.sq.libhotfix.skin.entity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.libhotfix.skin.SkinManager;

/**
 * 换肤属性：属性名、引用的资源 id、资源名与资源类型
 */
public class SUnionSdkUU {
    public String attrName;
    public int resId;
    public String entryName;
    public String typeName;

    public SUnionSdkUU(String attrName, int resId, String entryName, String typeName) {
        this.attrName = attrName;
        this.resId = resId;
        this.entryName = entryName;
        this.typeName = typeName;
    }

    /**
     * 从皮肤包（按资源名查找）取资源并设置到视图
     */
    public void SUnionSdkQQ(View view) {
        SkinManager skinManager = SkinManager.getInstance();
        switch (attrName) {
            case "text":
                if (view instanceof TextView) {
                    ((TextView) view).setText(skinManager.getString(resId));
                }
                break;
            case "textColor":
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(skinManager.getColorStateList(resId));
                }
                break;
            case "background":
                if ("color".equals(typeName)) {
                    view.setBackgroundColor(skinManager.getColor(resId));
                } else {
                    view.setBackground(skinManager.getDrawable(resId, typeName));
                }
                break;
            case "src":
                Drawable drawable = skinManager.getDrawable(resId, typeName);
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                }
                break;
            default:
                break;
        }
    }
}
