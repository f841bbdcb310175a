/*
 * Two-level list adapter whose groups are ImportDataSubModel entries, each holding its own list of
 * child rows. Group rows show the group's class name and progress text; child rows show a number
 * and a name, plus a status icon read from the database for that child's id on every bind. Both
 * row kinds reuse recycled views through holders kept in the view tag, and tapping a child's photo
 * area opens PhotoActivity with that child's id.
 */
package com.welnoto.imagecollector.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.ImportDataSubModel;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.photo.PhotoActivity;
import com.welnoto.imagecollector.view.IconTextView;

import java.util.List;

/**
 *@discription 扩展列表的适配器
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter{
    private List<ImportDataSubModel> mData;
    private Context mContext;
    private int mContentStatus=0,mPhotoStatus=0;    //默认为0，为1时表示被选中

    public ExpandableListViewAdapter(List<ImportDataSubModel> data,Context context) {
        this.mContext = context;
        this.mData = data;
    }
    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The child count is the size of the group's own list, so each group's mData must be
        // non-null.
        return mData.get(i).mData.size();
    }

    @Override
    public Object getGroup(int i) {
        return mData.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return mData.get(i).mData.get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Group and child ids are the indexes themselves, so a child id is unique only within its
     * group.
     */
    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final GroupViewHolder holder;
        // A null view means there is no recycled row: inflate the layout, find its children once
        // and keep them in a holder set as the view's tag; otherwise the holder comes back from
        // the tag.
        if(view==null)
        {
            view= LayoutInflater.from(mContext).inflate(R.layout.layout_import_data_sub_item
                    ,viewGroup,false);
            holder = new GroupViewHolder();
            holder.mClassName = (TextView) view.findViewById(R.id.tv_class_name);
            holder.mStatusValue = (TextView) view.findViewById(R.id.tv_count_value);
            view.setTag(holder);
        }
        else
            holder = (GroupViewHolder) view.getTag();
        holder.mClassName.setText(mData.get(groupPosition).className);
        holder.mStatusValue.setText(mData.get(groupPosition).progressValue);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final ChildViewHolder holder;
        if(view==null)
        {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_import_data_item,
                    viewGroup,false);
            holder = new ChildViewHolder();
            holder.mStatus = (IconTextView) view.findViewById(R.id.iv_status);
            holder.mNo = (TextView) view.findViewById(R.id.tv_no_vlaue);
            holder.mName = (TextView) view.findViewById(R.id.tv_name);
            holder.mPhoto = (LinearLayout) view.findViewById(R.id.ll_photo);
            holder.mEdit = (LinearLayout) view.findViewById(R.id.ll_edit);
            holder.mClose = (LinearLayout) view.findViewById(R.id.ll_close);
            holder.mContent01 = (RelativeLayout) view.findViewById(R.id.rl_content_01);
            holder.mContent02 = (LinearLayout) view.findViewById(R.id.ll_content_02);
            holder.mSex = (TextView) view.findViewById(R.id.tv_sex);
            holder.mPhone = (TextView) view.findViewById(R.id.tv_phone);
            holder.mCard = (TextView) view.findViewById(R.id.tv_card);
            holder.mPhotoStatus = (TextView) view.findViewById(R.id.tv_photo);
            view.setTag(holder);
        }
        else
        {
            holder = (ChildViewHolder) view.getTag();
        }

        // The user record is fetched by the child's id on each bind; a null result is shown as not
        // done.
        UserInfoModel userModel=DBmanager.selectUser(mData.get(groupPosition).mData.get(childPosition).id);
        // Status 1 shows the done icon in blue; any other status the layout's red cross, so a
        // reused view does not keep the icon of the user it showed before.
        if(userModel !=null && userModel.getStatus()==1)
        {
            holder.mStatus.setTextColor(Color.BLUE);
            holder.mStatus.setText(R.string.icon_status_ok);
            mPhotoStatus=1;
        }
        else
        {
            holder.mStatus.setTextColor(Color.parseColor("#FF584C"));
            holder.mStatus.setText("✗");
        }

        // Concatenating with an empty string turns mNo into text, so setText gets a CharSequence
        // whatever type mNo has.
        holder.mNo.setText(""+mData.get(groupPosition).mData.get(childPosition).mNo);
        holder.mName.setText(mData.get(groupPosition).mData.get(childPosition).name);
        // A new listener is attached on every bind and replaces the one from the row's earlier
        // use, so the photo tap always uses this bind's group and child positions.
        holder.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The userId extra carries the child's id into PhotoActivity.
                Intent intent = new Intent(mContext,PhotoActivity.class);
                intent.putExtra("userId",mData.get(groupPosition).mData.get(childPosition).id);
                mContext.startActivity(intent);

            }
        });
        holder.mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows as a whole take no selection; their inner views carry the click handling.
        return false;
    }

    /**
     * Views of one group row, kept in the row's tag.
     */
    private class GroupViewHolder{
        TextView mClassName,mStatusValue;
    }
    /**
     * Views of one child row, found once when the row is inflated and reused on each later bind.
     */
    private class ChildViewHolder{
        IconTextView mStatus;
        TextView mNo,mName;
        LinearLayout mPhoto,mEdit,mClose;
        RelativeLayout mContent01;
        LinearLayout mContent02;
        TextView mSex,mPhone,mCard,mPhotoStatus;
    }
}
