package com.ralbenix.util;

import android.graphics.drawable.Drawable;

import com.ms6.lhzs.R;
import com.qmuiteam.qmui.qqface.IQMUIQQFaceManager;
import com.qmuiteam.qmui.qqface.QMUIQQFaceCompiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's faces: each has a name such as "[微笑]", which is what a message or a post holds, and
 * a drawable. The face panel (FaceUtil) lists them, and QMUIQQFaceView draws a known name in text
 * as its picture once this manager is QMUI's default one.
 */
public class QDQQFaceManager implements IQMUIQQFaceManager {

    private static final String[] face_names = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
            "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]",
            "[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[可爱]", "[白眼]", "[傲慢]"};
    /** face_res[i] is the picture of face_names[i]. */
    private static final int[] face_res = {
            R.drawable.qqface_00, R.drawable.qqface_01, R.drawable.qqface_02, R.drawable.qqface_03,
            R.drawable.qqface_04, R.drawable.qqface_05, R.drawable.qqface_06, R.drawable.qqface_07,
            R.drawable.qqface_08, R.drawable.qqface_09, R.drawable.qqface_10, R.drawable.qqface_11,
            R.drawable.qqface_12, R.drawable.qqface_13, R.drawable.qqface_14, R.drawable.qqface_15,
            R.drawable.qqface_16, R.drawable.qqface_17, R.drawable.qqface_18, R.drawable.qqface_19,
            R.drawable.qqface_20, R.drawable.qqface_21, R.drawable.qqface_22, R.drawable.qqface_23};

    private static final QDQQFaceManager sInstance = new QDQQFaceManager();

    private final Map<String, Integer> mFaceMap = new HashMap<>();

    private QDQQFaceManager() {
        for (int i = 0; i < face_names.length; i++) {
            mFaceMap.put(face_names[i], face_res[i]);
        }
    }

    /**
     * Fills FaceUtil's id and name lists (same order, so idList[i] is the picture of nameList[i])
     * and makes this manager the default one of QMUIQQFaceCompiler. QMUIQQFaceViews made from then
     * on draw the faces in their text.
     */
    public static void initFaceEditTextRes() {
        List<Integer> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < face_names.length; i++) {
            ids.add(face_res[i]);
            names.add(face_names[i]);
        }
        FaceUtil.nameList = names;
        FaceUtil.idList = ids;
        QMUIQQFaceCompiler.setDefaultQQFaceManager(sInstance);
    }

    /** The picture of a face name such as "[微笑]", or 0 if there is no such face. */
    @Override
    public int getQQfaceResource(CharSequence text) {
        Integer res = mFaceMap.get(text.toString());
        return res == null ? 0 : res;
    }

    // The app has faces by name only: no pictures for emoji characters or special bounds.

    @Override
    public boolean maybeSoftBankEmoji(char c) {
        return false;
    }

    @Override
    public int getSoftbankEmojiResource(char c) {
        return 0;
    }

    @Override
    public boolean maybeEmoji(int codePoint) {
        return false;
    }

    @Override
    public int getEmojiResource(int codePoint) {
        return 0;
    }

    @Override
    public int getDoubleUnicodeEmoji(int currentCodePoint, int nextCodePoint) {
        return 0;
    }

    @Override
    public Drawable getSpecialBoundsDrawable(CharSequence text) {
        return null;
    }

    @Override
    public int getSpecialDrawableMaxHeight() {
        return 0;
    }
}
