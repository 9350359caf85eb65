/*
 * Turns a list of videos into a mixed display list in which MyTimeBean header objects mark day
 * groups (today, yesterday, the day before, earlier) and each video follows. assembleItemDatas
 * starts a fresh list and mergePendingVideoDatas extends an existing one. Both route through
 * appendItemWithTag, which sorts each video into a group with getDayType. It inserts a group's
 * header only the first time that group appears.
 */
package com.garvinix.skiapp.module.video.util;

import com.garvinix.skiapp.common.pub.TimeUtil;
import com.garvinix.skiapp.module.video.bean.MyTimeBean;
import com.garvinix.skiapp.module.video.bean.VideoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ItemFormatUtil {
    /**
     * 数据处理 分类
     * @param itemModels
     */
    public static List<Object> assembleItemDatas(List<VideoBean> itemModels) {
        // Null or empty input yields null rather than an empty list, so callers must null-check
        // the result.
        if (itemModels == null || itemModels.isEmpty()) {
            return null;
        }
        List<Object> itemDatas = new ArrayList<>();
        appendItemWithTag(itemDatas, itemModels);
        return itemDatas;
    }
    // 0: today, 1: yesterday, 2: the day before yesterday, 3: earlier
    public static int  getDayType(String date1){
        int type;
        // Each branch builds a fresh yyyy-MM-dd string from the current date through TimeUtil and
        // compares by string equality, so date1 must be in exactly that format; yesterday is
        // tested before today.
        if (date1.equals(TimeUtil.dateAdd(-1,
                TimeUtil.getStandardDate("yyyy-MM-dd"), "yyyy-MM-dd", 0)))
        {

            type =1;
        }
        else if((date1.equals(TimeUtil.getStandardDate("yyyy-MM-dd")))){
            type =0;
        }
        else if(date1.equals(TimeUtil.dateAdd(-2,
                TimeUtil.getStandardDate("yyyy-MM-dd"), "yyyy-MM-dd", 0))){
            type =2;
        }
        else {
            type =3;
        }
        return type;
    }
    private static void appendItemWithTag(List<Object> itemDatas, List<VideoBean> orderedItemModels) {
        Calendar calendarNow = Calendar.getInstance();
        if(itemDatas.size()==0){
        }
        for (VideoBean itemModel : orderedItemModels) {
            Calendar orderTimeCalendar = (Calendar) calendarNow.clone();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(itemModel.getVideoDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            orderTimeCalendar.setTime(date);
            orderTimeCalendar.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
            MyTimeBean mtb = new MyTimeBean();

            int type = getDayType(TimeUtil.format(itemModel.getVideoDate(),"yyyy-MM-dd"));
            mtb.setType(type);
            mtb.setName("1111");
            // add a header only once per day type
            boolean addHeader=true;
            // Scans the whole list, including items added by earlier merges, so a group that
            // already has a header never gets a second one; for example, two videos from today
            // give header(0), video, video.
            for(int i=0;i<itemDatas.size();i++){
                if(itemDatas.get(i) instanceof MyTimeBean){
                    if(((MyTimeBean) itemDatas.get(i)).getType()==mtb.getType()){

                        addHeader =false;
                    }
                }
            }
            if(addHeader){
                itemDatas.add(mtb);
            }

            itemDatas.add(itemModel);

        }
    }
    /**
     * 合并未处理数据
     * @param itemDatas
     * @param newVideos
     */
    public static List<Object> mergePendingVideoDatas(List<Object> itemDatas, List<VideoBean> newVideos) {
        // With no list to extend, it rebuilds from scratch (null if newVideos is empty too);
        // otherwise it appends into the same list instance and returns it.
        if (itemDatas == null || itemDatas.size() == 0) {
           return assembleItemDatas(newVideos);
        } else {
            appendItemWithTag(itemDatas, newVideos);
        }
        return itemDatas;
    }
}
