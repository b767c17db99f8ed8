/*
 * Renders a QMUI sticky section list whose headers are SectionHeader values and whose items are
 * Tuku entries. Headers are drawn by QDSectionHeaderView and fold from their arrow, items come
 * from the tk_gv_item layout, and QDLoadingItemView fills the loading slots. Item binding compares
 * each entry's qs with the static TukuActivity3_0.tk_qs to decide whether to show a period label.
 */
package com.ralbenix.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenix.Activity.TukuActivity3_0;
import com.ralbenix.Dao.Tuku;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.QDLoadingItemView;
import com.ralbenix.view.QDSectionHeaderView;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

public class TkGridSectionAdapter extends QMUIDefaultStickySectionAdapter<SectionHeader, Tuku> {
    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(new QDSectionHeaderView(viewGroup.getContext()));
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(ViewGroup viewGroup) {
        // With a null parent, the layout's root layout attributes are not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tk_gv_item, null);

        return new ViewHolder(view);
    }

    @Override
    protected ViewHolder onCreateSectionLoadingViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(new QDLoadingItemView(viewGroup.getContext()));
    }

    @Override
    protected void onBindSectionHeader(ViewHolder holder, int position, QMUISection<SectionHeader, Tuku> section) {
        QDSectionHeaderView headerView = (QDSectionHeaderView) holder.itemView;
        headerView.render(section.getHeader(), section.isFold());
        headerView.getArrowView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sticky copy of a header uses the position it was bound with, while a normal
                // header asks for its current adapter position, which stays correct if rows shift
                // after binding.
                int cur = holder.isForStickyHeader ? position : holder.getAdapterPosition();
                toggleFold(cur, false);
            }
        });
    }

    @Override
    protected void onBindSectionItem(ViewHolder holder, int position, QMUISection<SectionHeader, Tuku> section, int itemIndex) {
        View v=holder.itemView;
        TextView nameTxt = v.findViewById(R.id.name);
        TextView qsTxt=v.findViewById(R.id.qs);
        QMUIRadiusImageView img=v.findViewById(R.id.pic);
        String ico=section.getItemAt(itemIndex).getIco();
        // A non-empty ico is used as the image source; a null or empty one falls back to the
        // entry's url.
        if(ico!=null&&!ico.isEmpty()){
            Splash.showImg(null,img,section.getItemAt(itemIndex).getIco());
        }else{
            Splash.showImg(null,img,section.getItemAt(itemIndex).getUrl());
        }
        if(section.getItemAt(itemIndex).getQs()==TukuActivity3_0.tk_qs){
            qsTxt.setVisibility(View.VISIBLE);
            // Only entries whose qs equals tk_qs get the label; when its decimal form is longer
            // than four digits the first four are dropped, so 1234056 shows "056期" and 88 shows
            // "88期".
            if((TukuActivity3_0.tk_qs+"").length()>4){
                qsTxt.setText((TukuActivity3_0.tk_qs+"").substring(4)+"期");
            }else{
                qsTxt.setText(TukuActivity3_0.tk_qs+"期");
            }

        }else{
            qsTxt.setVisibility(View.GONE);
        }
        nameTxt.setText(section.getItemAt(itemIndex).getName());

    }
}
