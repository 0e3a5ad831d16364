/*
 * Turns bracketed emoji codes such as "[smile]" in text into image spans backed by drawable
 * resources. A static table of 108 codes and a map from each code to its drawable are built once,
 * at class initialization, and both public methods rely on them and on the regex from getPattern.
 * dealEmojis scans a whole Spannable and puts an EmojIconSpan over every known code, logging and
 * dropping any failure. addEmojiForET looks only at text just inserted into an EmojIconEditText
 * and spans it when it is exactly one known code. Spans change only how the text is drawn; its
 * characters stay as typed.
 */
package com.cy.ishow.ui.view.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import com.cy.ishow.R;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojIconHandler {

    /**
     * handle string to show emoji icon
     */
    public static void dealEmojis(Context context, Spannable text, int emojiSize) {
        // Any exception thrown during the scan is logged and dropped. Spans set before the failure
        // stay on the text, so the result can be partly converted.
        try {
            // The text is changed in place and nothing is returned, so callers read the new spans
            // from the same Spannable they passed in.
            dealExpression(context, text, getPattern(), 0, emojiSize);
        } catch (Exception e) {
            // Only the message string is passed to the log, under the tag "dealExpression", and
            // getMessage() can be null.
            LogUtils.e("dealExpression", e.getMessage());
        }

    }

    /**
     * Puts an emoji span over the text just inserted when it is an emoji code.
     */
    public static boolean addEmojiForET(Context context, EmojIconEditText emojiconEditText, CharSequence text,
                                           int start, int lengthBefore, int lengthAfter, int mEmojiconSize) {
        // Stays false for pure deletions, where lengthAfter is 0, and for any insertion that is
        // not a single known code.
        boolean hasEmotion = false;
        // The inserted text runs from start for lengthAfter characters, wherever the cursor is.
        if (lengthAfter > 0) {
            // For example, typing "[smile]" at offset 5 gives start 5 and lengthAfter 7, so the
            // substring is the characters from 5 up to 12, "[smile]". start + lengthAfter must not
            // exceed the length of text, or subSequence throws, and nothing here catches that.
            String emojiCode = text.subSequence(start, start + lengthAfter).toString();
            Matcher matcher = getPattern().matcher(emojiCode);
            // find() succeeds when a code appears anywhere in the inserted text, but only a whole
            // inserted text that is a known key, such as "[smile]", gets a drawable. Anything else,
            // such as "[SMILE]" or "a[smile]", stays plain text.
            Integer resId = sEmojisMap.get(emojiCode);
            // Both tests must pass. In the example above, the range from 5 to 12 receives the
            // span.
            if (matcher.find() && resId != null) {
                hasEmotion = true;
                // The range is read from the text argument but spanned on the edit text's own
                // buffer, so both must hold the same characters there. EXCLUSIVE_EXCLUSIVE keeps
                // text typed at either end of the span out of it.
                emojiconEditText.getText().setSpan(new EmojIconSpan(context, resId, mEmojiconSize), start, start + lengthAfter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        // True tells the caller that a span now covers the inserted range; false means the edit
        // text's buffer was left untouched.
        return hasEmotion;
    }

    /**
     * Index order matters. The static block maps emojiCodes[i] to the drawable whose name carries
     * the number i+1, and EmojEmotion.DATA copies indexes 0 to 107, so inserting, removing or
     * reordering entries shifts both. The array is public and not final, so any code can change
     * it, but sEmojisMap and EmojEmotion.DATA keep the strings they read when they were built.
     */
    public static String[] emojiCodes = {
            "[smile]", "[laugh]", "[makefaces]", "[love]",
            "[shh]", "[tears]", "[cry]", "[wail]",
            "[shutup]", "[vomit]", "[kiss]", "[fantasy]",
            "[shy]", "[terrify]", "[nap]", "[sick]",
            "[grievance]", "[angry]", "[mad]", "[grin]",
            "[sneer]", "[chuckle]", "[doubt]", "[sunglasses]",
            "[pickingnose]", "[despise]", "[amazed]", "[curse]",
            "[leer]", "[hammer]", "[dull]", "[dizzy]",
            "[poor]", "[monk]", "[angel]", "[devil]",
            "[lip]", "[kiss0]", "[handclap]", "[cigarette]",
            "[fingernails]", "[heart]", "[brokenheart]",
            "[diamondring]", "[bikini]", "[present]", "[gift]",
            "[bowknot]", "[18forbidden]", "[ghost]", "[strong]",
            "[landmine]", "[blast]", "[poo]", "[cake]",
            "[cakechocolate]", "[birthdaycake]", "[milk]", "[sweet]",
            "[beer]", "[cheers]", "[skewer]", "[icecream]",
            "[strawberry]", "[banana]", "[watermelon]", "[smoothi]",
            "[lollipop]", "[doughnut]", "[biscuit]", "[chips]",
            "[umbrella]", "[heart]", "[injuredpng]", "[imperialcrown]",
            "[queen]", "[love0]", "[church]", "[dollar]",
            "[goldbag]", "[trophy]", "[no1]", "[yeah]",
            "[ok]", "[good]", "[bad]", "[100]",
            "[halloween]", "[christmastree]", "[santaclaus]", "[lip1]",
            "[purse]", "[dance]", "[lipstick]", "[shoe]",
            "[telephone]", "[flowers]", "[flower]", "[sunflower]",
            "[flower0]", "[moon]", "[sun]", "[congratulate]",
            "[starshine]", "[fire]", "[lightning]", "[sun0]",
            "[pray]",
    };
    /**
     * 所有表示表情的正则表达式
     */
    private static final String regexExpress = "\\[[0-9a-zA-Z\u4e00-\u9fa5\\?\uff1f]{1,20}\\]";

    /**
     * Blocks instantiation; every member is static.
     */
    private EmojIconHandler() {
    }

    /**
     * Keys are the exact bracketed code strings and values are drawable resource IDs. The lookup
     * is exact and case-sensitive, so "[smile] " with a trailing space finds nothing. The map is
     * public and mutable, and both public methods read it directly, so entries added or removed
     * elsewhere change what they render. The 108 is only an initial capacity.
     */
    public static final HashMap<String, Integer> sEmojisMap = new HashMap<String, Integer>(108);

    static {
        // PHIZ
        sEmojisMap.put(emojiCodes[0], R.drawable.emoji01_smile);
        // Each line pairs emojiCodes[i] with the drawable whose name carries the number i+1. When
        // two codes are equal strings, the later put overwrites the earlier one, leaving one map
        // entry for that string.
        sEmojisMap.put(emojiCodes[1], R.drawable.emoji02_laugh);
        sEmojisMap.put(emojiCodes[2], R.drawable.emoji03_makefaces);
        sEmojisMap.put(emojiCodes[3], R.drawable.emoji04_love);
        sEmojisMap.put(emojiCodes[4], R.drawable.emoji05_shh);
        sEmojisMap.put(emojiCodes[5], R.drawable.emoji06_tears);
        sEmojisMap.put(emojiCodes[6], R.drawable.emoji07_cry);
        sEmojisMap.put(emojiCodes[7], R.drawable.emoji08_wail);
        sEmojisMap.put(emojiCodes[8], R.drawable.emoji09_shutup);
        sEmojisMap.put(emojiCodes[9], R.drawable.emoji10_vomit);
        sEmojisMap.put(emojiCodes[10], R.drawable.emoji11_kiss);
        sEmojisMap.put(emojiCodes[11], R.drawable.emoji12_fantasy);
        sEmojisMap.put(emojiCodes[12], R.drawable.emoji13_shy);
        sEmojisMap.put(emojiCodes[13], R.drawable.emoji14_terrify);
        sEmojisMap.put(emojiCodes[14], R.drawable.emoji15_nap);
        sEmojisMap.put(emojiCodes[15], R.drawable.emoji16_sick);
        sEmojisMap.put(emojiCodes[16], R.drawable.emoji17_grievance);
        sEmojisMap.put(emojiCodes[17], R.drawable.emoji18_angry);
        sEmojisMap.put(emojiCodes[18], R.drawable.emoji19_mad);
        sEmojisMap.put(emojiCodes[19], R.drawable.emoji20_grin);
        sEmojisMap.put(emojiCodes[20], R.drawable.emoji21_sneer);
        sEmojisMap.put(emojiCodes[21], R.drawable.emoji22_chuckle);
        sEmojisMap.put(emojiCodes[22], R.drawable.emoji23_doubt);
        sEmojisMap.put(emojiCodes[23], R.drawable.emoji24_sunglasses);
        sEmojisMap.put(emojiCodes[24], R.drawable.emoji25_pickingnose);
        sEmojisMap.put(emojiCodes[25], R.drawable.emoji26_despise);
        sEmojisMap.put(emojiCodes[26], R.drawable.emoji27_amazed);
        sEmojisMap.put(emojiCodes[27], R.drawable.emoji28_curse);
        sEmojisMap.put(emojiCodes[28], R.drawable.emoji29_leer);
        sEmojisMap.put(emojiCodes[29], R.drawable.emoji30_hammer);
        sEmojisMap.put(emojiCodes[30], R.drawable.emoji31_dull);
        sEmojisMap.put(emojiCodes[31], R.drawable.emoji32_dizzy);
        sEmojisMap.put(emojiCodes[32], R.drawable.emoji33_poor);
        sEmojisMap.put(emojiCodes[33], R.drawable.emoji34_monk);
        sEmojisMap.put(emojiCodes[34], R.drawable.emoji35_angel);
        sEmojisMap.put(emojiCodes[35], R.drawable.emoji36_devil);
        sEmojisMap.put(emojiCodes[36], R.drawable.emoji37_lip);
        sEmojisMap.put(emojiCodes[37], R.drawable.emoji38_kiss);
        sEmojisMap.put(emojiCodes[38], R.drawable.emoji39_handclap);
        sEmojisMap.put(emojiCodes[39], R.drawable.emoji40_cigarette);
        sEmojisMap.put(emojiCodes[40], R.drawable.emoji41_fingernails);
        sEmojisMap.put(emojiCodes[41], R.drawable.emoji42_heart);
        sEmojisMap.put(emojiCodes[42], R.drawable.emoji43_brokenheart);
        sEmojisMap.put(emojiCodes[43], R.drawable.emoji44_diamondring);
        sEmojisMap.put(emojiCodes[44], R.drawable.emoji45_bikini);
        sEmojisMap.put(emojiCodes[45], R.drawable.emoji46_present);
        sEmojisMap.put(emojiCodes[46], R.drawable.emoji47_gift);
        sEmojisMap.put(emojiCodes[47], R.drawable.emoji48_bowknot);
        sEmojisMap.put(emojiCodes[48], R.drawable.emoji49_18forbidden);
        sEmojisMap.put(emojiCodes[49], R.drawable.emoji50_ghost);
        sEmojisMap.put(emojiCodes[50], R.drawable.emoji51_strong);
        sEmojisMap.put(emojiCodes[51], R.drawable.emoji52_landmine);
        sEmojisMap.put(emojiCodes[52], R.drawable.emoji53_blast);
        sEmojisMap.put(emojiCodes[53], R.drawable.emoji54_poo);
        sEmojisMap.put(emojiCodes[54], R.drawable.emoji55_cake);
        sEmojisMap.put(emojiCodes[55], R.drawable.emoji56_cakechocolate);
        sEmojisMap.put(emojiCodes[56], R.drawable.emoji57_birthdaycake);
        sEmojisMap.put(emojiCodes[57], R.drawable.emoji58_milk);
        sEmojisMap.put(emojiCodes[58], R.drawable.emoji59_sweet);
        sEmojisMap.put(emojiCodes[59], R.drawable.emoji60_beer);
        sEmojisMap.put(emojiCodes[60], R.drawable.emoji61_cheers);
        sEmojisMap.put(emojiCodes[61], R.drawable.emoji62_skewer);
        sEmojisMap.put(emojiCodes[62], R.drawable.emoji63_icecream);
        sEmojisMap.put(emojiCodes[63], R.drawable.emoji64_strawberry);
        sEmojisMap.put(emojiCodes[64], R.drawable.emoji65_banana);
        sEmojisMap.put(emojiCodes[65], R.drawable.emoji66_watermelon);
        sEmojisMap.put(emojiCodes[66], R.drawable.emoji67_smoothi);
        sEmojisMap.put(emojiCodes[67], R.drawable.emoji68_lollipop);
        sEmojisMap.put(emojiCodes[68], R.drawable.emoji69_doughnut);
        sEmojisMap.put(emojiCodes[69], R.drawable.emoji70_biscuit);
        sEmojisMap.put(emojiCodes[70], R.drawable.emoji71_chips);
        sEmojisMap.put(emojiCodes[71], R.drawable.emoji72_umbrella);
        sEmojisMap.put(emojiCodes[72], R.drawable.emoji73_heart);
        sEmojisMap.put(emojiCodes[73], R.drawable.emoji74_injuredpng);
        sEmojisMap.put(emojiCodes[74], R.drawable.emoji75_imperialcrown);
        sEmojisMap.put(emojiCodes[75], R.drawable.emoji76_queen);
        sEmojisMap.put(emojiCodes[76], R.drawable.emoji77_love);
        sEmojisMap.put(emojiCodes[77], R.drawable.emoji78_church);
        sEmojisMap.put(emojiCodes[78], R.drawable.emoji79_dollar);
        sEmojisMap.put(emojiCodes[79], R.drawable.emoji80_goldbag);
        sEmojisMap.put(emojiCodes[80], R.drawable.emoji81_trophy);
        sEmojisMap.put(emojiCodes[81], R.drawable.emoji82_no1);
        sEmojisMap.put(emojiCodes[82], R.drawable.emoji83_yeah);
        sEmojisMap.put(emojiCodes[83], R.drawable.emoji84_ok);
        sEmojisMap.put(emojiCodes[84], R.drawable.emoji85_good);
        sEmojisMap.put(emojiCodes[85], R.drawable.emoji86_bad);
        sEmojisMap.put(emojiCodes[86], R.drawable.emoji87_100);
        sEmojisMap.put(emojiCodes[87], R.drawable.emoji88_halloween);
        sEmojisMap.put(emojiCodes[88], R.drawable.emoji89_christmastree);
        sEmojisMap.put(emojiCodes[89], R.drawable.emoji90_santaclaus);
        sEmojisMap.put(emojiCodes[90], R.drawable.emoji91_lip);
        sEmojisMap.put(emojiCodes[91], R.drawable.emoji92_purse);
        sEmojisMap.put(emojiCodes[92], R.drawable.emoji93_dance);
        sEmojisMap.put(emojiCodes[93], R.drawable.emoji94_lipstick);
        sEmojisMap.put(emojiCodes[94], R.drawable.emoji95_shoe);
        sEmojisMap.put(emojiCodes[95], R.drawable.emoji96_telephone);
        sEmojisMap.put(emojiCodes[96], R.drawable.emoji97_flowers);
        sEmojisMap.put(emojiCodes[97], R.drawable.emoji98_flower);
        sEmojisMap.put(emojiCodes[98], R.drawable.emoji99_sunflower);
        sEmojisMap.put(emojiCodes[99], R.drawable.emoji100_flower);
        sEmojisMap.put(emojiCodes[100], R.drawable.emoji101_moon);
        sEmojisMap.put(emojiCodes[101], R.drawable.emoji102_sun);
        sEmojisMap.put(emojiCodes[102], R.drawable.emoji103_congratulate);
        sEmojisMap.put(emojiCodes[103], R.drawable.emoji104_starshine);
        sEmojisMap.put(emojiCodes[104], R.drawable.emoji105_fire);
        sEmojisMap.put(emojiCodes[105], R.drawable.emoji106_lightning);
        sEmojisMap.put(emojiCodes[106], R.drawable.emoji107_sun);
        sEmojisMap.put(emojiCodes[107], R.drawable.emoji108_pray);
    }

    /**
     * 获得表示表情的正则表达式
     */
    private static Pattern getPattern() {
        // The regex accepts an opening bracket, then 1 to 20 of the allowed characters (ASCII
        // letters and digits, '?', and the escaped Unicode characters listed), then a closing
        // bracket. So "[]", or a name of 21 characters, never matches. CASE_INSENSITIVE widens
        // only this match, not the exact map lookup that follows. A new Pattern is compiled on
        // each call.
        return Pattern.compile(regexExpress, Pattern.CASE_INSENSITIVE);
    }

    /**
     * 解析图文混Text
     */
    private static void dealExpression(Context context, Spannable spannableString, Pattern patten, int start, int emojiSize) throws Exception {
        // Matching runs over the Spannable as a CharSequence. Setting spans inside the loop does
        // not change its characters, so the matcher's positions stay valid while it advances.
        Matcher matcher = patten.matcher(spannableString);
        // Each find() resumes after the previous match, so matches never overlap. In
        // "[smile][cry]" it yields "[smile]" at 0 and then "[cry]" at 7.
        while (matcher.find()) {
            String key = matcher.group();
            Integer resId = sEmojisMap.get(key);
            // Codes that fit the regex but are not map keys, such as "[abc]", are skipped and stay
            // plain text. A stored resource ID of 0 is skipped the same way.
            if (resId == null || resId == 0) continue;
            // This equals matcher.end(). For "hi [smile]!", the match starts at 3 and the key
            // length is 7, so end is 10 and the span covers 3 up to 10.
            int end = matcher.start() + key.length();
            // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted right at the span's start join the span,
            // while text typed at its end stays outside. Running this twice on the same text adds
            // a second span over each code, because earlier spans are not removed.
            spannableString.setSpan(new EmojIconSpan(context, resId, emojiSize), matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
