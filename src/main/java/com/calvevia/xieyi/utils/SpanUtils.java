/*
 * Builds the styled consent tip text for an agreement prompt, with up to four green clickable
 * ranges that each open ChannelActivity with a "url" extra. getTipSpan builds the tip for agreeing
 * and getNotAgree builds the one shown after declining. Both take the text from AgreementUtil and
 * the link ranges from its static start/end offsets, so those offsets must fit the text returned
 * for the same call. The agree count decides how many ranges are linked, and a dot-separated index
 * string from AgreementUtil decides which URL the second and third links open.
 */
package com.calvevia.xieyi.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.calvevia.xieyi.ChannelActivity;

public class SpanUtils {

    /**
     * Links are added cumulatively by agree: 1 gives the first link only, 2 adds the second, 3 the
     * third, and 4 adds a fourth over fixed offsets. A value below 1 still gets the first link.
     * user_url is dereferenced on every first-link click, and each later URL is dereferenced
     * whenever the ones before it are empty, so these strings must be non-null.
     */
    public static SpannableString getTipSpan(final Activity activity, int agree,
                                             final String user_url,
                                             final String privacy_url,
                                             final String children_url,
                                             final String channel_url) {

        int Test = 1;
        // The flag 1 selects this tip variant from AgreementUtil; getNotAgree passes 0 for its own
        // text.
        String tipText = AgreementUtil.getInstance().getTipTest(activity, Test);
        int type = agree;
        String indexTips = AgreementUtil.getInstance().getIndexTip();
        final SpannableString spannableString = new SpannableString(tipText);
        // Black covers the whole text first; the green spans added afterwards cover only the link
        // ranges.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, tipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The first link checks the URLs in order and opens the first non-empty one. If
                // all four are empty the activity is still started, just without a "url" extra.
                Intent intent = new Intent(activity, ChannelActivity.class);
                if (!user_url.isEmpty()) {// 用户协议
                    intent.putExtra("url", user_url);
                } else if (!privacy_url.isEmpty()) {// 隐私政策
                    intent.putExtra("url", privacy_url);
                } else if (!children_url.isEmpty()) {//儿童政策
                    intent.putExtra("url", children_url);
                } else if (!channel_url.isEmpty()) {
                    intent.putExtra("url", channel_url);
                }
                activity.startActivity(intent);
            }
        }, AgreementUtil.start1, AgreementUtil.end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementUtil.start1, AgreementUtil.end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (type > 1) {
            // Splits on a literal dot (the regex dot is escaped). The handler reads the second
            // part, so the index string needs at least two parts or the click throws. With an
            // index such as "1.2.3", this link opens privacy_url and the third link opens
            // children_url.
            String[] indexSplit = indexTips.split("\\.");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(activity, ChannelActivity.class);
                    // A second part other than 2, 3 or 4 leaves the intent without a url extra,
                    // but the activity is still started.
                    if (indexSplit[1].equals("2")) { //隐私政策
                        intent.putExtra("url", privacy_url);
                    } else if (indexSplit[1].equals("3")) { //儿童隐私
                        intent.putExtra("url", children_url);
                    } else if (indexSplit[1].equals("4")) {
                        intent.putExtra("url", channel_url);
                    }
                    activity.startActivity(intent);
                }
            }, AgreementUtil.start2, AgreementUtil.end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementUtil.start2, AgreementUtil.end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (type > 2) {
            // The third link reads the third part, so the index string needs at least three parts
            // when agree is 3 or more.
            String[] indexSplit = indexTips.split("\\.");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(activity, ChannelActivity.class);
                    // Only 3 and 4 are matched here; any other value starts the activity without a
                    // url extra.
                    if (indexSplit[2].equals("3")) { //儿童隐私
                        intent.putExtra("url", children_url);
                    } else if (indexSplit[2].equals("4")) {
                        intent.putExtra("url", channel_url);
                    }
                    activity.startActivity(intent);
                }
            }, AgreementUtil.start3, AgreementUtil.end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementUtil.start3, AgreementUtil.end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The fourth link uses fixed offsets 124 to 135 rather than AgreementUtil fields, so the
        // tip text must be at least 135 characters long or setSpan throws.
        if (type == 4) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(activity, ChannelActivity.class);
                    intent.putExtra("url", channel_url);
                    activity.startActivity(intent);
                }
            }, 124, 135, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 124, 135, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return spannableString;
    }


    /**
     * Uses the same link scheme as getTipSpan, but for the declined text. It uses the start_/end_
     * offsets and the getIndexDont index, sets no black base colour, and greys the last ten
     * characters.
     */
    public static SpannableString getNotAgree(final Activity activity, int agree,
                                              final String user_url,
                                              final String privacy_url,
                                              final String children_url,
                                              final String channel_url) {

        int Test = 0;
        String tipText = AgreementUtil.getInstance().getTipTest(activity, Test);
        int type = agree;
        String indexTips = AgreementUtil.getInstance().getIndexDont();
        SpannableString spannableString = new SpannableString(tipText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(activity, ChannelActivity.class);
                if (!user_url.isEmpty()) {// 用户协议
                    intent.putExtra("url", user_url);
                } else if (!privacy_url.isEmpty()) {// 隐私政策
                    intent.putExtra("url", privacy_url);
                } else if (!children_url.isEmpty()) {//儿童政策
                    intent.putExtra("url", children_url);
                } else if (!channel_url.isEmpty()) {
                    intent.putExtra("url", channel_url);
                }
                activity.startActivity(intent);
            }
        }, AgreementUtil.start_1, AgreementUtil.end_1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementUtil.start_1, AgreementUtil.end_1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (type > 1) {
            // As in getTipSpan, the index needs at least two dot-separated parts for this click,
            // and three for the third link.
            String[] indexSplit = indexTips.split("\\.");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(activity, ChannelActivity.class);
                    if (indexSplit[1].equals("2")) { //隐私政策
                        intent.putExtra("url", privacy_url);
                    } else if (indexSplit[1].equals("3")) { //儿童隐私
                        intent.putExtra("url", children_url);
                    } else if (indexSplit[1].equals("4")) {
                        intent.putExtra("url", channel_url);
                    }
                    activity.startActivity(intent);
                }
            }, AgreementUtil.start_2, AgreementUtil.end_2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementUtil.start_2, AgreementUtil.end_2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (type > 2) {
            String[] indexSplit = indexTips.split("\\.");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(activity, ChannelActivity.class);
                    if (indexSplit[2].equals("3")) { //儿童隐私
                        intent.putExtra("url", children_url);
                    } else if (indexSplit[2].equals("4")) {
                        intent.putExtra("url", channel_url);
                    }
                    activity.startActivity(intent);
                }
            }, AgreementUtil.start_3, AgreementUtil.end_3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementUtil.start_3, AgreementUtil.end_3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The fourth link here sits at fixed offsets 34 to 45 of the declined text, which must
        // therefore be at least 45 characters long.
        if (type == 4) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(activity, ChannelActivity.class);
                    intent.putExtra("url", channel_url);
                    activity.startActivity(intent);
                }
            }, 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // Added last, it greys the final ten characters. A text shorter than ten characters gives
        // a negative start and setSpan throws. For example, a 60-character text is greyed from
        // index 50 to 60.
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), tipText.length() - 10, tipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
