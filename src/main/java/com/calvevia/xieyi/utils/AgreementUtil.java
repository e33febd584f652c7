package com.calvevia.xieyi.utils;

import android.app.Activity;

import com.calvevia.sdk.R;

/**
 * 协议提示文字：同意页(test 为 1)与不同意页(test 为 0)的文字，其中《》协议名的位置(前三个)，
 * 以及各协议名是哪一份协议的序号串(1 用户协议, 2 隐私政策, 3 儿童隐私, 4 渠道协议，以点分隔)
 */
public class AgreementUtil {
    public static int start1, end1, start2, end2, start3, end3;
    public static int start_1, end_1, start_2, end_2, start_3, end_3;

    private static AgreementUtil sAgreementUtil;
    private String indexTip = "";
    private String indexDont = "";

    public static synchronized AgreementUtil getInstance() {
        if (sAgreementUtil == null) {
            sAgreementUtil = new AgreementUtil();
        }
        return sAgreementUtil;
    }

    public String getTipTest(Activity activity, int test) {
        String text = activity.getString(test == 1 ? R.string.calvevia_agreement_tip : R.string.calvevia_agreement_not_agree);
        int[] range = new int[6];
        StringBuilder index = new StringBuilder();
        int from = 0;
        for (int n = 0; n < 4; n++) {
            int start = text.indexOf('《', from);
            int end = start < 0 ? -1 : text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            from = end + 1;
            if (n < 3) {
                range[2 * n] = start;
                range[2 * n + 1] = from;
            }
            index.append(n > 0 ? "." : "").append(kind(text.substring(start, from)));
        }
        if (test == 1) {
            start1 = range[0]; end1 = range[1]; start2 = range[2]; end2 = range[3]; start3 = range[4]; end3 = range[5];
            indexTip = index.toString();
        } else {
            start_1 = range[0]; end_1 = range[1]; start_2 = range[2]; end_2 = range[3]; start_3 = range[4]; end_3 = range[5];
            indexDont = index.toString();
        }
        return text;
    }

    private static int kind(String title) {
        if (title.contains("用户协议")) return 1;
        if (title.contains("儿童")) return 3;
        if (title.contains("隐私")) return 2;
        return 4;
    }

    public String getIndexTip() {
        return indexTip;
    }

    public String getIndexDont() {
        return indexDont;
    }
}
