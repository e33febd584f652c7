package com.sq.sdk.cloudgame.live;

import android.content.Context;
import android.widget.ImageView;

import com.galravex.cloudphone.R;
import com.sq.base.BaseRecyclerViewAdapter;
import com.sq.base.BaseViewHolder;

/**
 * The live room's audience avatars (image resources).
 */
public class LiveAvatarAdapter extends BaseRecyclerViewAdapter<Integer> {

    public LiveAvatarAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemType(int position) {
        return R.layout.unisdk_item_live_im_avatar;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindData(BaseViewHolder holder, Integer avatarResId, int position, int type) {
        ((ImageView) holder.getView(R.id.sq_im_img)).setImageResource(avatarResId);
    }
}
