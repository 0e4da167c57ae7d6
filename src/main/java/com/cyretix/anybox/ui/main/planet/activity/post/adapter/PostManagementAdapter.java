/*
 * Shows posts grouped under keyed header rows in an expandable list, where each child row is a
 * post with an avatar, a date, a title, collapsible text, a three-column image grid and a
 * checkbox. Loaded pages arrive through addData, which joins the first incoming group onto the
 * last existing group when their keys match, then rebinds. Header and post holders turn a flat
 * layout position into group and child indices with getParentAndChildPosition and read the data
 * from mParentListItems. For that reason the field is kept pointing at the list given to the base
 * class, both in the constructor and in notifyDataChange. Check toggles are reported through
 * ParentCheckListener for headers and OnRecyclerItemClickListener for posts.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.ui.main.planet.activity.post.bean.ParentItem;
import com.cyretix.anybox.ui.main.planet.activity.post.inter.ParentCheckListener;
import com.cyretix.anybox.ui.main.planet.adapter.post.PostContentImageAdapter;
import com.cyretix.anybox.ui.main.planet.bean.FigureUrl;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.inter.ListenerCallback;
import com.cyretix.anybox.ui.main.planet.inter.SelectCallback;
import com.cyretix.anybox.ui.main.planet.ui.ExpandableTextView;
import com.cyretix.anybox.ui.main.upload.adapter.ChildViewHolder;
import com.cyretix.anybox.ui.main.upload.adapter.ExpandableRecyclerAdapter;
import com.cyretix.anybox.ui.main.upload.adapter.ParentListItem;
import com.cyretix.anybox.ui.main.upload.adapter.ParentViewHolder;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemClickListener;
import com.cyretix.anybox.ui.main.upload.util.DateUtils;
import com.cyretix.anybox.util.ImageLoader;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

public class PostManagementAdapter extends ExpandableRecyclerAdapter<PostManagementAdapter.ParentHolder, PostManagementAdapter.ChildHolder> {

    private SelectCallback selectApplyCallback;
    private ParentCheckListener mParentCheckListener;

    /**
     * Same list object that the constructor passes to the base class. addData, getParentItemData
     * and addPostManagement change it in place, and getChildItem and the click handlers index into
     * it.
     */
    private List<ParentItem> mParentListItems;

    private OnRecyclerItemClickListener mClickListener;
    private final WeakReference<Context> mContext;

    private static final String TAG = "AudioAdapter";
    private final Context context;
    /**
     * Width passed to each post's ExpandableTextView through initWidth on every bind.
     */
    private final int viewWidth;


    public PostManagementAdapter(Context context, List<ParentItem> parentItemList, boolean isShowFooter, int viewWidth) {
        super(parentItemList, new AudioDiffer(), isShowFooter);
        this.context = context;
        this.viewWidth = viewWidth;
        mContext = new WeakReference<>(context);
        mParentListItems = parentItemList;
    }

    /**
     * Appends the page as it is, without the key merge that addData does, so a group whose key
     * matches the current last group shows up as a second group with the same heading. It then
     * rebinds every row.
     */
    public void addPostManagement(List<ParentItem> parentItemList) {
        mParentListItems.addAll(parentItemList);
        notifyDataSetChanged();
    }

    /**
     * Does the same merge as addData, but does not update dataSize or notify, and returns the
     * changed list. Example: current groups [A(2 posts)] with incoming [A(3), B(1)] give [A(5),
     * B(1)], while incoming [C(1), B(1)] give [A(2), C(1), B(1)]. With a null or empty current
     * list nothing is added and the field is returned as it is. Any exception is printed and the
     * list is returned as it stands.
     */
    public List<ParentItem> getParentItemData(ArrayList<ParentItem> timeLineImageInfos) {
        try {
            if (mParentListItems != null && mParentListItems.size() > 0) {
                int size = mParentListItems.size() - 1;
                ParentItem parentItem = mParentListItems.get(size);
                for (int i = 0; i < timeLineImageInfos.size(); i++) {
                    if (i == 0) {
                        ParentItem parentItemNew = timeLineImageInfos.get(i);
                        // If either key is empty the groups never merge, and the incoming group is
                        // appended as its own group.
                        if (!TextUtils.isEmpty(parentItem.getmKey()) && !TextUtils.isEmpty(parentItemNew.getmKey())) {
                            if (parentItem.getmKey().equals(parentItemNew.getmKey())) {
                                //数据拼接
                                ArrayList<PlanetPostContentInfo> mChildrenItems = new ArrayList<>();
                                // Children are copied into a new list, old ones first and then new
                                // ones, and that list replaces the last group's children. The
                                // incoming first group object is then dropped.
                                mChildrenItems.addAll(parentItem.getChildItemList());
                                mChildrenItems.addAll(parentItemNew.getChildItemList());
                                mParentListItems.get(size).setmChildrenItems(mChildrenItems);
                            } else {
                                mParentListItems.add(timeLineImageInfos.get(i));
                            }
                        } else {
                            mParentListItems.add(timeLineImageInfos.get(i));
                        }
                    } else {
                        mParentListItems.add(timeLineImageInfos.get(i));
                    }
                }
                return mParentListItems;
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        return mParentListItems;
    }


    /**
     * Adds a loaded page to the current groups. Only the first incoming group is compared, and
     * only against the last current group; all later groups are appended. If the current list is
     * null or empty, the page is ignored and no refresh happens, so the first page has to come in
     * through the constructor or notifyDataChange.
     */
    public void addData(ArrayList<ParentItem> timeLineImageInfos) {
        try {
            if (mParentListItems != null && mParentListItems.size() > 0) {
                int size = mParentListItems.size() - 1;
                ParentItem parentItem = mParentListItems.get(size);
                for (int i = 0; i < timeLineImageInfos.size(); i++) {
                    if (i == 0) {
                        ParentItem parentItemNew = timeLineImageInfos.get(i);
                        if (!TextUtils.isEmpty(parentItem.getmKey()) && !TextUtils.isEmpty(parentItemNew.getmKey())) {
                            if (parentItem.getmKey().equals(parentItemNew.getmKey())) {
                                //数据拼接
                                ArrayList<PlanetPostContentInfo> mChildrenItems = new ArrayList<>();
                                mChildrenItems.addAll(parentItem.getChildItemList());
                                mChildrenItems.addAll(parentItemNew.getChildItemList());
                                mParentListItems.get(size).setmChildrenItems(mChildrenItems);
                                // Resets dataSize to the merged child count so that it matches the
                                // new children list.
                                mParentListItems.get(size).setDataSize(mParentListItems.get(size).getChildCount());
                            } else {
                                mParentListItems.add(timeLineImageInfos.get(i));
                            }
                        } else {
                            mParentListItems.add(timeLineImageInfos.get(i));
                        }
                    } else {
                        mParentListItems.add(timeLineImageInfos.get(i));
                    }
                }
                // A full rebind covers both changes made here: the last group growing in place and
                // new groups appended after it.
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOnItemClickListener(OnRecyclerItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setParentCheckListener(ParentCheckListener parentCheckListener) {
        this.mParentCheckListener = parentCheckListener;
    }

    public void setApplyListenerCallback(SelectCallback applyListenerCallback) {
        this.selectApplyCallback = applyListenerCallback;
    }

    /**
     * Swaps the field before calling the base class, so getChildItem and the base adapter work
     * from the same list.
     */
    public void notifyDataChange(ArrayList<ParentItem> parentListItems) {
        mParentListItems = parentListItems;

        super.notifyDataChange(parentListItems);
    }


    @Override
    public ParentHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        int parentResourceId = R.layout.recycler_post_parent_item;
        View view = LayoutInflater.from(parentViewGroup.getContext()).inflate(parentResourceId, parentViewGroup, false);
        return new ParentHolder(view);
    }

    @Override
    public ChildHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        final View view = LayoutInflater.from(childViewGroup.getContext())
                .inflate(R.layout.item_planet_post_content_check1, childViewGroup, false);
        return new ChildHolder(view);
    }

    @Override
    public void onBindParentViewHolder(ParentHolder parentViewHolder, int position, ParentListItem parentListItem) {
        ParentItem parentItem = (ParentItem) parentListItem;
        if (parentItem == null) return;
        parentViewHolder.mGroupText.setText(parentItem.mKey);
        parentViewHolder.mCheckAll.setChecked(parentItem.isAllCheck());
        // The holder keeps the bound item so that expand, collapse and the check-all click act on
        // it.
        parentViewHolder.mItem = parentItem;
        parentViewHolder.setCanCollapsed(parentItem.mCanCollapsed);
        // Shows the spacer above every header except the one at position 0, so the first group has
        // no top gap.
        if (position > 0)
            parentViewHolder.mTopEmpty.setVisibility(View.VISIBLE);
        else
            parentViewHolder.mTopEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onBindChildViewHolder(ChildHolder childViewHolder, int position, Object childListItem) {
        PlanetPostContentInfo info = (PlanetPostContentInfo) childListItem;
        //获取用户头像
        if (!TextUtils.isEmpty(info.getFigureurl())) {
            // figureurl holds JSON, and its pic field becomes the avatar path. Without figureurl
            // the avatar path is cleared so that a recycled holder does not keep the previous
            // user's picture.
            FigureUrl figureUrl = new Gson().fromJson(info.getFigureurl(), FigureUrl.class);
            childViewHolder.mInfo.mUserPic = figureUrl.getPic();
        } else {
            childViewHolder.mInfo.mUserPic = null;
        }
        childViewHolder.mInfo.mUserName = info.getName();
        childViewHolder.mInfo.mTitle = info.getArt_title();
        childViewHolder.mInfo.mContent = info.getArt_content();
        childViewHolder.mInfo.tvUserName.setText(info.getName());
        try {
            // art_date is turned into a string and read as yyyyMMdd. If it does not parse, the
            // time text is cleared on this bind.
            String time = DateUtils.getDate(info.getArt_date() + "", "yyyyMMdd");
            childViewHolder.mInfo.tvTime.setText(String.format(context.getString(R.string.FAMILY0983), time));
        } catch (ParseException e) {
            childViewHolder.mInfo.tvTime.setText("");
            e.printStackTrace();
        }

        String userPic = "";
        if (childViewHolder.mInfo.mUserPic != null) {
            userPic = childViewHolder.mInfo.mUserPic;
        }
        // The check is case-sensitive. Values starting with "http" are used as they are; anything
        // else is treated as a server path and prefixed, so pic "/avatar/1.png" loads BASE_URL +
        // "/avatar/1.png".
        if (StringsKt.startsWith(userPic, "http", false)) {
            ImageLoader.displayImageNoAnimate(context, userPic, childViewHolder.mInfo.cvUserPic, R.mipmap.planetlist_icon_planet);
        } else {
            ImageLoader.displayImageNoAnimate(context, Constants.BASE_URL + userPic, childViewHolder.mInfo.cvUserPic, R.mipmap.planetlist_icon_planet);
        }
        // The expandable text is set up again on every bind because holders are recycled: it is
        // limited to three lines, animated, and fed the current post's text, with null shown as
        // empty.
        childViewHolder.mInfo.etvArtContent.initWidth(viewWidth);
        childViewHolder.mInfo.etvArtContent.setMaxLines(3);
        childViewHolder.mInfo.etvArtContent.setHasAnimation(true);
        childViewHolder.mInfo.etvArtContent.setCloseInNewLine(true);
        childViewHolder.mInfo.tvUserName.setText(childViewHolder.mInfo.mUserName);
        childViewHolder.mInfo.tvArtTitle.setText(childViewHolder.mInfo.mTitle);
        String artContent = "";
        if (childViewHolder.mInfo.mContent != null) {
            artContent = childViewHolder.mInfo.mContent;
        }
        childViewHolder.mInfo.etvArtContent.setOriginalText(artContent);

        // The checkbox mirrors the model flag that ChildHolder.onClick toggles, so recycled rows
        // show the right state.
        childViewHolder.mInfo.mCheckBox.setChecked(info.isCheck());
        // Creates a new three-column grid manager and a new image adapter on every bind, for the
        // post's links.
        childViewHolder.mInfo.rvPostContent.setLayoutManager(new GridLayoutManager(context, 3));
        PostContentImageAdapter adapter = new PostContentImageAdapter(info.getLinks(), context, new ListenerCallback() {
            @Override
            public void callBack(int position) {

            }
        });
        childViewHolder.mInfo.rvPostContent.setAdapter(adapter);
    }

    /**
     * Header row showing the group key and a check-all box. The base holder is given the
     * group_image view and the drop-down and right-arrow drawables for its expand icon.
     */
    class ParentHolder extends ParentViewHolder implements View.OnClickListener {
        private final TextView mGroupText;
        private final ImageView mGroupImage;
        private final CheckBox mCheckAll;
        private final LinearLayout mCheckAllLayout;
        private final View mDivider;
        private ParentItem mItem;
        private final View mTopEmpty;

        public ParentHolder(@NonNull View itemView) {
            super(itemView);
            mGroupText = itemView.findViewById(R.id.group_flies_name);
            mGroupImage = itemView.findViewById(R.id.group_image);
            mCheckAll = itemView.findViewById(R.id.parent_checkbox);
            mCheckAllLayout = itemView.findViewById(R.id.parent_checkbox_layout);
            mCheckAllLayout.setOnClickListener(this);
            mDivider = itemView.findViewById(R.id.divider);
            mTopEmpty = itemView.findViewById(R.id.top_empty);
            mDivider.setVisibility(View.GONE);
            setIconView(mGroupImage);

            setIconResource(R.drawable.vector_drawable_icon_svg_black_drop_down,
                    R.drawable.vector_drawable_icon_svg_black_arrow_fill_right);
        }

        /**
         * Records expansion on the bound item so that the state survives a rebind. mItem is set in
         * onBindParentViewHolder, which has to run first.
         */
        @Override
        public void onExpand() {
            super.onExpand();
            mItem.setExpand(true);
        }

        @Override
        public void onCollapse() {
            super.onCollapse();
            mItem.setExpand(false);
        }

        /**
         * A click on the check-all area flips the box on screen and hands the item and its group
         * index to the listener. The item's own check state is not changed here, so the listener
         * has to update it, or the next bind resets the box from isAllCheck.
         */
        @Override
        public void onViewClick(View view) {
            super.onViewClick(view);
            if (view.getId() == R.id.parent_checkbox_layout) {
                mCheckAll.setChecked(!mCheckAll.isChecked());
                if (mParentCheckListener != null) {
                    int position = getLayoutPosition();
                    // getLayoutPosition can return -1 for a holder that is not laid out, and such
                    // clicks are dropped.
                    if (position < 0 || position >= getItemCount()) {
                        return;
                    }

                    // Converts the flat row position to the group index, which is the index the
                    // listener receives.
                    int[] positions = getParentAndChildPosition(position);
                    mParentCheckListener.onCheck(mItem, positions[0]);
                }
            }
        }
    }

    /**
     * Post row. Only the checkbox gets a click listener, and onLongClick returns false, so long
     * presses are not consumed.
     */
    class ChildHolder extends ChildViewHolder implements View.OnClickListener, View.OnLongClickListener {
        HolderInfo mInfo;

        public ChildHolder(@NonNull View itemView) {
            super(itemView);
            mInfo = new HolderInfo();
            mInfo.tvUserName = itemView.findViewById(R.id.tv_user_name);
            mInfo.rvPostContent = itemView.findViewById(R.id.rv_post_content);

            mInfo.cvUserPic = itemView.findViewById(R.id.iv_image);
            mInfo.tvArtTitle = itemView.findViewById(R.id.tv_art_title);
            mInfo.etvArtContent = itemView.findViewById(R.id.etv_art_content);
            mInfo.mCheckBox = itemView.findViewById(R.id.linear_checkbox);
            mInfo.tvTime = itemView.findViewById(R.id.tv_time);

            mInfo.mCheckBox.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        @Override
        public void onClick(View v) {
            // The flat position is mapped to [group, child], and the post is read again from
            // mParentListItems instead of from what was bound.
            int position = getLayoutPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }

            int[] positions = getParentAndChildPosition(position);
            PlanetPostContentInfo info = getChildItem(positions[0], positions[1]);
            if (info == null) {
                android.util.Log.e(TAG, "info is null !");
                return;
            }

            if (v.getId() == R.id.linear_checkbox) {
                // The model flag is toggled first and the box is then set from it, so the view
                // follows the data. After that the listener gets the group and child indices.
                info.setCheck(!info.isCheck());
                mInfo.mCheckBox.setChecked(info.isCheck());
                if (mClickListener != null) {
                    mClickListener.onClick(positions[0], positions[1]);
                }
            }
        }
    }

    /**
     * Returns null when groupId is at or past the group count. The child index is passed to
     * ParentItem.getChildItem without a check here.
     */
    public PlanetPostContentInfo getChildItem(int groupId, int childId) {
        if (mParentListItems.size() <= groupId) {
            android.util.Log.e(TAG, "mParentListItems.size() is smaller than parentPosition");
            return null;
        }

        ParentItem parentListItem = mParentListItems.get(groupId);
        return parentListItem.getChildItem(childId);
    }

    /**
     * Returns the live list rather than a copy, so callers' edits show after the next notify.
     */
    public List<ParentItem> getmParentListItems() {
        return mParentListItems;
    }

    /**
     * Reports every pair of items as different, so any diff the base class runs with it treats
     * each row as removed and inserted again.
     */
    static class AudioDiffer extends DiffUtil.ItemCallback<Object> {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return false;
        }
    }
}
