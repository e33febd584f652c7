package com.sq.sdk.cloudgame.live;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravex.cloudphone.R;
import com.sq.base.BaseRecyclerViewAdapter;
import com.sq.base.BaseViewHolder;
import com.sq.sdk.cloudgame.live.bean.LiveImMsgBean;

import java.util.List;

/**
 * The live room's chat list; {@link #backgroundId} is each message's background (none in full screen).
 */
public class LiveImMessageAdapter extends BaseRecyclerViewAdapter<LiveImMsgBean> {

    public int backgroundId = R.drawable.unisdk_live_im_message_item_bg;

    public LiveImMessageAdapter(Context context, List<LiveImMsgBean> list) {
        super(context, list);
    }

    @Override
    public int getItemType(int position) {
        return R.layout.unisdk_item_live_im_message;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindData(BaseViewHolder holder, LiveImMsgBean item, int position, int type) {
        holder.getView(R.id.sq_im_msg_container_bg).setBackgroundResource(backgroundId);
        ((TextView) holder.getView(R.id.sq_im_message)).setText(item.getMessage());
        ImageView image = (ImageView) holder.getView(R.id.sq_im_img);
        if (item.getMsgImageResId() != 0) {
            image.setImageResource(item.getMsgImageResId());
        } else {
            image.setImageDrawable(null);
        }
    }
}
