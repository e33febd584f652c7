/*
 * Installs an inflater factory on each activity whose class name appears in
 * FixInfo.getSdkSkinActivityList, and keeps one factory per live activity in activityFactories.
 * The lifecycle callbacks fill that map when an activity is created and drop its entry when it is
 * destroyed. addSkinViews appends a view, with its resource-backed attributes, to the factory of
 * its host activity. SUnionSdkQQ forwards a call to every stored factory. The callbacks act only
 * once lifecycleCallbacks is registered with an Application, and application must be set before
 * addSkinViews uses it for resource lookups.
 */
package com.sq.libhotfix.skin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sq.libhotfix.FixInfo;
import com.sq.libhotfix.download.HotFixUtil;
import com.sq.libhotfix.skin.entity.SUnionSdkII;
import com.sq.libhotfix.skin.entity.SkinEntity;
import com.sq.libhotfix.skin.entity.SUnionSdkUU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLifecycleSkin implements com.sq.libhotfix.skin.listener.SUnionSdkWW {

    public Application application;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // This runs from the activity's super.onCreate, so layouts that activity inflates
            // afterwards already pass through the factory.
            setFactory(activity);
        }

        public void onActivityStarted(Activity activity) {


        }

        public void onActivityResumed(Activity activity) {

        }

        public void onActivityPaused(Activity activity) {

        }

        public void onActivityStopped(Activity activity) {

        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
            // The entry is removed on every path, so the map, which holds activities as strong
            // keys, does not keep destroyed activities reachable.
            SUnionSdkWW factory = ActivityLifecycleSkin.this.activityFactories.get(activity);
            if (factory == null || HotFixUtil.isEmpty(factory.SUnionSdkQQ_3)) {
                ActivityLifecycleSkin.this.activityFactories.remove(activity);
                return;
            }
            for (SUnionSdkII skinInfo : factory.SUnionSdkQQ_3) {
                if (skinInfo.SUnionSdkQQ_3 != null && !HotFixUtil.isEmpty(skinInfo.SUnionSdkWW)) {
                    for (SUnionSdkUU skinAttr : skinInfo.SUnionSdkWW) {
                    }
                }
            }
            ActivityLifecycleSkin.this.activityFactories.remove(activity);
        }
    };
    /**
     * Keyed by activity. An entry exists only for activities whose class matched the skin list.
     */
    public final Map<Activity, SUnionSdkWW> activityFactories = new HashMap<>();

    private void setFactory(Activity a) {
        try {
            String className = a.getComponentName().getClassName();
            HotFixUtil.logInfo(new Object[]{"ClassName： " + className});
            String[] stringList = FixInfo.getSdkSkinActivityList();
            boolean needSetFactory = false;
            int length = stringList.length;
            int i = 0;
            // Linear scan for an exact match on the full class name, so a.b.MainActivity matches
            // only a list entry a.b.MainActivity, never the simple name MainActivity.
            while (true) {
                if (i >= length) {
                    break;
                } else if (className.equals(stringList[i])) {
                    needSetFactory = true;
                    break;
                } else {
                    i++;
                }
            }
            if (needSetFactory) {
                SUnionSdkWW factory = new SUnionSdkWW();
                this.activityFactories.put(a, factory);
                // LayoutInflater accepts a factory only once per inflater and otherwise throws
                // IllegalStateException. That and any other failure here is only logged.
                a.getLayoutInflater().setFactory(factory);
            }
        } catch (Exception e) {
            HotFixUtil.logInfo(new Object[]{"setFactory Exception： " + e.getMessage()});
        }
    }

    @Override
    public void SUnionSdkQQ() {
        // Locks this instance. An exception from one factory ends the loop, so the factories after
        // it are not called.
        synchronized (this) {
            try {
                for (SUnionSdkWW factory : this.activityFactories.values()) {
                    factory.SUnionSdkQQ();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addSkinViews(Activity hostActivity, View view, List<SkinEntity> skinPairs) {
        SUnionSdkWW factory = this.activityFactories.get(hostActivity);
        // Views of activities with no stored factory are ignored.
        if (factory != null) {
            Context context = this.application;
            List<SUnionSdkUU> skinAttrs = new ArrayList<>();
            SUnionSdkII item = new SUnionSdkII();
            item.SUnionSdkQQ_3 = view;
            for (SkinEntity pair : skinPairs) {
                int resourceId = pair.resId;
                // Names and types are resolved through the application's resources. An id they
                // don't contain makes getResourceEntryName throw Resources.NotFoundException,
                // which is not caught here.
                String resourceName = context.getResources().getResourceEntryName(resourceId);
                skinAttrs.add(com.sq.libhotfix.skin.entity.SUnionSdkQQ.SUnionSdkQQ(pair.attrName, resourceId, resourceName, context.getResources().getResourceTypeName(resourceId)));
            }
            item.SUnionSdkWW = skinAttrs;
            // Each call adds one entry per view, so calling twice for the same view stores it
            // twice.
            factory.SUnionSdkQQ_3.add(item);
        }
    }
}
