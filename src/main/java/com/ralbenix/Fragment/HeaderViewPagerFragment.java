package com.ralbenix.Fragment;

import androidx.fragment.app.Fragment;

import zrc.widget.HeaderScrollHelper;

/*
* Fragment要显示可滑动内容，需实现 ScrollableContainer 接口
* 这样Header下方的内容才能 跟随手势 进行滑动
* */
public abstract class HeaderViewPagerFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer {

}
