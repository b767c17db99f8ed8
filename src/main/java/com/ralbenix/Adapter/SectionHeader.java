package com.ralbenix.Adapter;

import com.qmuiteam.qmui.widget.section.QMUISection;

/**
 * Header of a sticky section (a letter or a group name). Two headers are the same section when
 * their texts are equal.
 */
public class SectionHeader implements QMUISection.Model<SectionHeader> {
    private final String text;

    public SectionHeader(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public SectionHeader cloneForDiff() {
        return new SectionHeader(text);
    }

    @Override
    public boolean isSameItem(SectionHeader other) {
        return text == null ? other.text == null : text.equals(other.text);
    }

    @Override
    public boolean isSameContent(SectionHeader other) {
        return true;
    }
}
