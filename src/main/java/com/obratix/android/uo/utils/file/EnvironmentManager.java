/*
 * Puts an identifier into shared preferences at startup. init must run before initBuvid, because
 * it loads the external-storage cache and stores the Context. initBuvid prefers buvid2 from the
 * cache, then buvid, and copies it into SPUtils. When both are empty, it computes a value with
 * BuvidV2Helper unless preferences already hold a non-null one.
 */
package com.obratix.android.uo.utils.file;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.uo.utils.SPUtils;

/**
 * 与文件内容相关的环境信息初始化
 */

public class EnvironmentManager implements PersistEnv.Persist {

    private static EnvironmentManager INSTANCE;

    private static Context mContext;

    private EnvironmentManager() {
    }

    public static EnvironmentManager getInstance() {
        synchronized (EnvironmentManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new EnvironmentManager();
            }
        }
        return INSTANCE;
    }

    /**
     * The cache is loaded before the Context is stored; both must be in place before initBuvid.
     */
    public static void init(Context context) {
        ExternalStorageCache.init();
        mContext = context;
    }

    @Override
    public void initBuvid() {
        String buvid = ExternalStorageCache.getBuvid2();
        if(TextUtils.isEmpty(buvid)) {
            buvid = ExternalStorageCache.getBuvid();
        }
        if(!TextUtils.isEmpty(buvid)) {
            SPUtils.putBuvid(mContext, buvid);
        } else {
            getSDKBuvid();
        }
    }

    private void getSDKBuvid() {
        try {
            final String buvid2FromSP = SPUtils.getBuvid(mContext);
            // Only null skips the computation; an empty stored value still leads to a new one.
            if (buvid2FromSP != null) {//已获取
                return;
            }

            final String buvid2 = BuvidV2Helper.getInstance().getBuvidV2(mContext);
            // An empty result, for example when the background computation has not yet finished,
            // leaves preferences unchanged.
            if (!TextUtils.isEmpty(buvid2)) {
                SPUtils.putBuvid(mContext, buvid2);
            }
        } catch (Throwable ignored) {
        }
    }
}
