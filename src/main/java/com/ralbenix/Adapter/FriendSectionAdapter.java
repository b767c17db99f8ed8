package com.ralbenix.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenix.Dao.User2;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ralbenix.view.QDLoadingItemView;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUISectionDiffCallback;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FriendSectionAdapter extends QMUIDefaultStickySectionAdapter<SectionHeader, User2> {

    public final static int ITEM_TYPE_LIST_HEADER = 1;
    public final static int ITEM_TYPE_LIST_FOOTER = 2;
    public final static int ITEM_TYPE_SECTION_TIP_START = 3;
    public final static int ITEM_TYPE_SECTION_TIP_END = 4;

    public final static int ITEM_INDEX_LIST_HEADER = -1;
    public final static int ITEM_INDEX_LIST_FOOTER = -2;
    public final static int ITEM_INDEX_SECTION_TIP_START = -3;
    public final static int ITEM_INDEX_SECTION_TIP_END = -4;

    private View.OnClickListener click;

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateCustomItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == ITEM_TYPE_LIST_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_header, null);
        } else {
            itemView = new View(parent.getContext());
        }
        return new QMUIStickySectionAdapter.ViewHolder(itemView);
    }

    public void setClick(View.OnClickListener click) {
        this.click = click;
    }

    @Override
    protected void onBindCustomItem(QMUIStickySectionAdapter.ViewHolder holder, int viewType, QMUISection<SectionHeader, User2> section, int positionInSection) {



        View itemView = holder.itemView;
        TextView sys = itemView.findViewById(R.id.sys_unread);
        TextView frd_unread = itemView.findViewById(R.id.frd_unread);
        TextView fans_unread = itemView.findViewById(R.id.fans_unread);
        if( sys == null )
            return;

        itemView.findViewById(R.id.frd_msg_lay).setOnClickListener(click);
        itemView.findViewById(R.id.frd_fans_lay).setOnClickListener(click);
        itemView.findViewById(R.id.frd_sys_lay).setOnClickListener(click);
        itemView.findViewById(R.id.sousuo).setOnClickListener(click);
        int unreadNum = Splash.user.getMsg_sys();
        if( unreadNum > 0 ) {
            sys.setText(""+unreadNum);
            sys.setVisibility(View.VISIBLE);
        }
        else {
            sys.setVisibility(View.GONE);
        }

        unreadNum = Splash.user.getMsg_frd();
        if( unreadNum > 0 ) {
            frd_unread.setText(""+unreadNum);
            frd_unread.setVisibility(View.VISIBLE);
        }
        else {
            frd_unread.setVisibility(View.GONE);
        }

        unreadNum = Splash.user.getMsg_money();
        if( unreadNum > 0 ) {
            fans_unread.setText(""+unreadNum);
            fans_unread.setVisibility(View.VISIBLE);
        }
        else {
            fans_unread.setVisibility(View.GONE);
        }

    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_list_header_item, null);
        return new QMUIStickySectionAdapter.ViewHolder(itemView);
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_list_item2, null);
        return new QMUIStickySectionAdapter.ViewHolder(itemView);
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionLoadingViewHolder(ViewGroup parent) {
        return new QMUIStickySectionAdapter.ViewHolder(new QDLoadingItemView(parent.getContext()));
    }

    @Override
    protected void onBindSectionHeader(QMUIStickySectionAdapter.ViewHolder holder, int position, QMUISection<SectionHeader, User2> section) {

        View itemView = holder.itemView;
        TextView title = itemView.findViewById(R.id.title);
        LinearLayout tag_lay = itemView.findViewById(R.id.tag_lay);
        ImageView arrow = itemView.findViewById(R.id.arrow);

        String str = section.getHeader().getText();
        String[] val = str.split("&&");
        if( val != null && val.length > 1 ) {
            tag_lay.setVisibility(View.VISIBLE);
            title.setText(val[0]);
            TextView tag = itemView.findViewById(R.id.tag);

            String idStr = val[1];
            String gsbname = "全部";
            if (HmUtil.isNum(idStr) ) {
                int id = Integer.parseInt(idStr);
                if (id > 0) {
                    if( Splash.getGsb().getItem_map().get(id) != null )
                        gsbname = Splash.getGsb().getItem_map().get(id).getName();
                    else
                        gsbname = "未知";
                }
            }
            tag.setText(gsbname);

            if( str.startsWith("我的好友")) {
                tag_lay.setTag(R.id.tag_lay,0);
                tag_lay.setOnClickListener(click);
            }
            else if( str.startsWith("我的关注")) {
                tag_lay.setTag(R.id.tag_lay,1);
                tag_lay.setOnClickListener(click);
            }
        }
        else {
            tag_lay.setVisibility(View.GONE);
            title.setText(str);
        }
        if (section.isFold()) {
            arrow.setRotation(30);
        } else {
            arrow.setRotation(0);
        }

    }

    @Override
    protected void onBindSectionItem(QMUIStickySectionAdapter.ViewHolder holder, int position, QMUISection<SectionHeader, User2> section, int itemIndex) {

        View itemView = holder.itemView;
        ImageView view = itemView.findViewById(R.id.check);
        TextView tv_name = itemView.findViewById(R.id.name);
        TextView beizhu = itemView.findViewById(R.id.beizhu);
        CircleImageView head = itemView.findViewById(R.id.head);

        User2 dbVideo = section.getItemAt(itemIndex);

        String time = dbVideo.getTime();
        if( time==null || time.equals("0") )
            view.setImageResource(R.mipmap.ugc_forward_comment_uncheck);
        else
            view.setImageResource(R.mipmap.ugc_forward_comment_checked);

        Splash.setHead(itemView.getContext(),head,dbVideo.getHeadurl());
        view.setTag(R.id.check,""+position+"&"+itemIndex);

        int unrealid = dbVideo.getJinbi();
        String unrealname = dbVideo.getBeizhu();

        if( unrealname != null && !unrealname.trim().isEmpty() ) {
            tv_name.setText(unrealname);
            if( unrealid != 0 ) {
                beizhu.setText(dbVideo.getName() + " | " + Splash.getGsb().getItem_map().get(unrealid).getName());
                beizhu.setVisibility(View.VISIBLE);
            }
            else {
                beizhu.setText(dbVideo.getName());
                beizhu.setVisibility(View.VISIBLE);
            }
        }
        else {
            tv_name.setText(dbVideo.getName());
            if( unrealid != 0 ) {
                beizhu.setText(Splash.getGsb().getItem_map().get(unrealid).getName());
                beizhu.setVisibility(View.VISIBLE);
            }
            else {
                beizhu.setVisibility(View.GONE);
            }
        }

        view.setOnClickListener(click);
    }

    @Override
    protected int getCustomItemViewType(int sectionIndex, int itemIndex) {
        if (sectionIndex == ITEM_INDEX_LIST_HEADER) {
            return ITEM_TYPE_LIST_HEADER;
        }
        if (sectionIndex == ITEM_INDEX_LIST_FOOTER) {
            return ITEM_TYPE_LIST_FOOTER;
        }
        if (sectionIndex == ITEM_INDEX_SECTION_TIP_START) {
            return ITEM_TYPE_SECTION_TIP_START;
        }
        if (sectionIndex == ITEM_INDEX_SECTION_TIP_END) {
            return ITEM_TYPE_SECTION_TIP_END;
        }
        return super.getCustomItemViewType(sectionIndex, itemIndex);
    }

    @Override
    protected QMUISectionDiffCallback<SectionHeader, User2> createDiffCallback(List<QMUISection<SectionHeader, User2>> oldSections, List<QMUISection<SectionHeader, User2>> newSections) {
        return new QMUISectionDiffCallback<SectionHeader, User2>(oldSections, newSections) {
            @Override
            protected void onGenerateCustomIndexBeforeSectionList(IndexGenerationInfo info, List<QMUISection<SectionHeader, User2>> sections) {
                info.appendWholeListCustomIndex(ITEM_INDEX_LIST_HEADER);
            }

            @Override
            protected void onGenerateCustomIndexAfterSectionList(IndexGenerationInfo info, List<QMUISection<SectionHeader, User2>> sections) {
                info.appendWholeListCustomIndex(ITEM_INDEX_LIST_FOOTER);
            }

            @Override
            protected void onGenerateCustomIndexBeforeItemList(IndexGenerationInfo info, QMUISection<SectionHeader, User2> section, int sectionIndex) {
                if (!section.isExistBeforeDataToLoad()) {
                    info.appendCustomIndex(sectionIndex, ITEM_INDEX_SECTION_TIP_START);
                }
            }

            @Override
            protected void onGenerateCustomIndexAfterItemList(IndexGenerationInfo info, QMUISection<SectionHeader, User2> section, int sectionIndex) {
                if (!section.isExistAfterDataToLoad()) {
                    info.appendCustomIndex(sectionIndex, ITEM_INDEX_SECTION_TIP_END);
                }
            }

            @Override
            protected boolean areCustomContentsTheSame(QMUISection<SectionHeader, User2> oldSection, int oldIndex, QMUISection<SectionHeader, User2> newSection, int newIndex) {
                return true;
            }
        };
    }
}
