/*
 * Renders the video timeline as one flat ListView with two kinds of row: MyTimeBean day headers,
 * which PinnedSectionListView keeps pinned at the top, and VideoBean rows with a player, start
 * time, play count and a more button. The host must be VideoActivity, because rows cast activity
 * to it to call requestNum on a first play and deleteVideo after a confirmed delete. The more
 * button opens a dialog whose choice either shares the video to one platform through ShareSDK's
 * OnekeyShare or asks to delete it. Data comes in through setData as the mixed list that the
 * activity builds with ItemFormatUtil.
 */
package com.garvinix.skiapp.module.video.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.OnFirstPlayerListener;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.adapter.BaseAdapter;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.base.interfaces.OnClickCallBackListener;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.ImageLoaderUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.pub.TimeUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.common.view.PinnedSectionListView;
import com.garvinix.skiapp.module.video.activity.VideoActivity;
import com.garvinix.skiapp.module.video.bean.MyTimeBean;
import com.garvinix.skiapp.module.video.bean.VideoBean;

import java.util.HashMap;
import java.util.List;

public class TimelineAdapter extends BaseAdapter<Object> implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * getItemViewType returns only TYPE_SECTION_TAG or TYPE_VIDEO_ITEM; ITEM_TYPE_COUNT is 3, so
     * each returned type, 1 or 2, stays below the count, as ListView requires.
     */
    private static final int TYPE_DATE_TAG = 0;
    private static final int TYPE_VIDEO_ITEM = 1;
    private static final int TYPE_SECTION_TAG = 2;
    private static final int ITEM_TYPE_COUNT = 3;

    private LayoutInflater mInflater;
    private Activity activity;

    public TimelineAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        // The Activity is kept because the dialogs and the casts to VideoActivity need it; the
        // inherited context is used for resources and inflating.
        activity = context;
    }

    @Override
    public void setData(List<Object> data) {
        super.setData(data);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before any data is set.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Does no bounds check and relies on ListView passing positions below getCount.
        return dataList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Anything that is not a MyTimeBean is treated as a video row and is later cast to
        // VideoBean in getView.
        return (item instanceof MyTimeBean) ? TYPE_SECTION_TAG: TYPE_VIDEO_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is regrouped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        Object dto = getItem(position);
        // ListView hands back a recycled view only for the same view type, so the tag on
        // convertView is always the holder built for that type.
        if (itemViewType == TYPE_SECTION_TAG) {
            TimelineViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_header, parent, false);
                holder = new TimelineViewHolder();
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (TimelineViewHolder) convertView.getTag();
            }
            bindTimeLine(holder, (MyTimeBean) dto);

        } else if (itemViewType == TYPE_VIDEO_ITEM) {
             ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = mInflater.inflate(R.layout.layout_video, parent, false);
                holder.videoplayer = convertView.findViewById(R.id.videoplayer);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_num = convertView.findViewById(R.id.tv_num);
                holder.img_more = convertView.findViewById(R.id.img_more);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder)convertView.getTag();
            }
            // Every field and listener is set again on each bind, because a recycled row still
            // holds the previous item's values and listeners.
            final VideoBean itemModel = (VideoBean)dataList.get(position);
            holder.tv_time.setText(TimeUtil.format(itemModel.getVideoStartTime(),"yyyy-MM-dd HH:mm"));
            // The count is shown as the trimmed integer, a space and the R.string.video_num label;
            // for example, a count of 12 shows 12 followed by the label.
            holder.tv_num.setText(StringUtil.StrTrimInt(itemModel.getVideoPlayCount())+" "+context.getResources().getString(R.string.video_num));
            // The listener captures this bind's itemModel, so a recycled row shares or deletes the
            // item it now shows.
            holder.img_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirdPartyUtil.addEvent(context, "300004");
                    DialogUtil.shareDialog(activity, new OnClickCallBackListener() {
                        @Override
                        public void onClickCallBack(Bundle data) {
                            // The dialog reports the choice in the id extra: 1 Facebook, 2
                            // Twitter, 3 WeChat, 4 WeChat Moments, 5 delete. A missing id reads as
                            // 0 and matches no branch.
                            int id = data.getInt("id", 0);
                            if(id == 1) {
                                Platform plat = ShareSDK.getPlatform(Facebook.NAME);
                                // showShare takes the cover image before the id, unlike
                                // showShareW; the title uses the current user's name.
                                showShare(plat.getName(), StringUtil.StrTrim(itemModel.getVideoCoverUrl()),itemModel.getId(),StringUtil.StrTrim(GlobeConfig.getUsersPo().getUserName()));
                                // Only the Facebook listener logs outcomes; the other share
                                // listeners ignore them.
                                plat.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        MyUtil.showLog("1111111","分享成功");
                                    }

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                        MyUtil.showLog("22222222","分享错误");
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                        MyUtil.showLog("333333333","分享tuichu");
                                    }
                                });
                            }else if(id ==2) {
                                Platform plat = ShareSDK.getPlatform(Twitter.NAME);
                                showShare(plat.getName(), StringUtil.StrTrim(itemModel.getVideoCoverUrl()),itemModel.getId(),StringUtil.StrTrim(GlobeConfig.getUsersPo().getUserName()));
                                plat.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        MyUtil.showLog("1111111","分享成功");
                                    }

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                    }
                                });
                            }else  if(id ==5) {
                                // Deletion happens only after the user confirms; VideoActivity
                                // then sends the request and, on success, reloads from page 1.
                                DialogUtil.confirmDialog(context, context.getString(R.string.video_delete), context.getString(R.string.basic_confirm), context.getString(R.string.basic_cancel), new DialogUtil.ConfirmDialog() {
                                    @Override
                                    public void onOKClick(Bundle data) {
                                        ((VideoActivity)activity).deleteVideo(itemModel.getId());
                                    }
                                    @Override
                                    public void onCancelClick() {

                                    }
                                }).show();
                            }else  if(id ==3) {
                                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                                // The WeChat branches go through showShareW, which takes the id
                                // before the image.
                                showShareW(plat.getName(),itemModel.getId(), StringUtil.StrTrim(itemModel.getVideoCoverUrl()),StringUtil.StrTrim(GlobeConfig.getUsersPo().getUserName()));
                                plat.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        MyUtil.showLog("1111111","分享成功");
                                    }

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                    }
                                });
                            }else  if(id ==4) {
                                Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
                                showShareW(plat.getName(),itemModel.getId(), StringUtil.StrTrim(itemModel.getVideoCoverUrl()),StringUtil.StrTrim(GlobeConfig.getUsersPo().getUserName()));
                                plat.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        MyUtil.showLog("1111111","分享成功");
                                    }

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                    }
                                });
                            }
                        }
                    },null,true);
                }
            });
            // The player title joins the ski field, way and camera names with nothing between
            // them.
            holder.videoplayer.setUp(StringUtil.StrTrim(itemModel.getVideoUrl()), 1
                    ,StringUtil.StrTrim( itemModel.getSkiFieldName())+""+StringUtil.StrTrim( itemModel.getSkiWayName())+""+
                            StringUtil.StrTrim( itemModel.getSkiCameraName()));
            // The cover image is loaded into the player's thumbnail, with R.drawable.default_video
            // passed as the default image.
            ImageLoaderUtil.display(StringUtil.StrTrim(itemModel.getVideoCoverUrl()), holder.videoplayer.thumbImageView,R.drawable.default_video);
            // The count view is copied into a final local so the callback below can update this
            // row's label.
            final TextView textView = holder.tv_num;
            holder.videoplayer.setOnFirstPlayerListener(new OnFirstPlayerListener() {
                @Override
                public void onChange(boolean isFirstPlay) {
                    ThirdPartyUtil.addEvent(context, "300001");
                    // The event is recorded on every change, but only a first play counts. On a
                    // first play, the item's play count goes up by one (for example, 12 to 13),
                    // the label is rewritten, and the activity reports the view to the server.
                    if(isFirstPlay){
                        ((VideoBean)dataList.get(position)).setVideoPlayCount(StringUtil.StrTrimInt(((VideoBean)dataList.get(position)).getVideoPlayCount())+1);
                        textView.setText(((VideoBean)dataList.get(position)).getVideoPlayCount()+" " +context.getResources().getString(R.string.video_num));
                        ((VideoActivity)activity).requestNum(((VideoBean)dataList.get(position)).getId());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * The header text depends only on type: 0 gives today, 1 yesterday, 2 R.string.qiantian, and
     * any other value R.string.santianqian.
     */
    private void bindTimeLine(TimelineViewHolder holder, MyTimeBean timelineModel) {
        int type = timelineModel.getType();
        if(type == 0) {
            holder.tv_time.setText(context.getResources().getString(R.string.today));
        } else if(type == 1) {
            holder.tv_time.setText(context.getResources().getString(R.string.yesterday));
        }else if(type == 2) {
            holder.tv_time.setText(context.getResources().getString(R.string.qiantian));
        } else {
            holder.tv_time.setText(context.getResources().getString(R.string.santianqian));
        }

    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {

        // Only day headers pin; video rows scroll normally.
        return viewType == TYPE_SECTION_TAG;
    }

    /**
     * Holder for a header row, stored as the view's tag.
     */
    private static class TimelineViewHolder {
        TextView tv_time;
    }




    /**
     * Holder for a video row, stored as the view's tag so a recycled row skips the findViewById
     * lookups.
     */
    private static class ItemHolder {
        private ImageView img_more;
        private JZVideoPlayerStandard videoplayer;
        private TextView tv_time;
        private TextView tv_num;
    }

    /**
     * Builds a one-click share. Its title is @ plus the user name plus R.string.share_video_title,
     * its link carries the video id and the current language code, and its image is the cover URL.
     * A target platform is fixed only when one is given.
     */
    private void showShare(String platform,String image,int id,String name) {
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("@"+name+context.getString(R.string.share_video_title));
        oks.setText(context.getString(R.string.share_video_content));
            oks.setUrl("http://share.example:8080/portal/views/share/html/video.html?videoId="+id+"&languageCode="+DataModule.getInstance().getLanguage());
            oks.setImageUrl(image);//网络路径
            oks.setImagePath("");
        // 启动分享GUI
        oks.show(context);
    }
    /**
     * Builds the same share as showShare for the WeChat targets, with the id and image parameters
     * in the other order and no image path set.
     */
    private void showShareW(String platform,int id,String image,String name) {
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("@"+name+context.getString(R.string.share_video_title));
        oks.setText( context.getString(R.string.share_video_content));
        oks.setImageUrl(image);//网络路径
        oks.setUrl("http://share.example:8080/portal/views/share/html/video.html?videoId="+id+"&languageCode="+DataModule.getInstance().getLanguage());
        // 启动分享GUI
        oks.show(context);
    }
}
