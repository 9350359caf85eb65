/*
 * Binds each SkiSportRankingVo in the ranking list to a recycled row view, styles the top three
 * places, and links each row to a detail screen and, where allowed, to a PK comparison screen. The
 * viewer's own ranking entry comes in through setSsr, which redraws the list. getView reads that
 * entry to decide whether the PK button shows and, on tap, to supply the viewer's record id. Each
 * row keeps its child views in a ValueHolder stored as the view's tag.
 */
package com.garvinix.skiapp.module.rank.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.adapter.BaseAdapter;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.common.pub.ImageLoaderUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.module.rank.activity.PKActivity;
import com.garvinix.skiapp.module.rank.activity.RankDetailActivity;
import com.garvinix.skiapp.module.rank.bean.SkiSportRankingVo;

public class RankAdapter extends BaseAdapter<SkiSportRankingVo> {
	private int index;
	public RankAdapter(Context context,int index) {
		super(context);
		this.index=index;
	}

	/**
	 * The viewer's own ranking entry, null until setSsr is called. While it is null no PK button
	 * is shown and a PK tap does nothing.
	 */
	SkiSportRankingVo ssr;
	
	public void setSsr(SkiSportRankingVo ssr) {
		this.ssr = ssr;
		// Redraws the list so every row recomputes its PK button visibility against the new entry.
		notifyDataSetChanged();
	}

	
	
	/**
	 * Caches a row's child views so a recycled row skips findViewById. There is one holder per
	 * inflated view, kept in its tag.
	 */
	private class ValueHolder {
		private ImageView img_jiang;
		private ImageView img_photo;
		private ImageView img_pk;
		private ImageView img_sex;
		private ImageView img_num;
		private TextView tv_rank;
		private TextView tv_address;
		private TextView tv_name_snow;
		private TextView tv_store;
		
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ValueHolder holder;
		// A null convertView means no row can be reused, so a new one is inflated, using parent
		// for layout params without attaching it.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.layout_rank_low,
					parent, false);
			holder = new ValueHolder();
			holder.img_jiang = convertView.findViewById(R.id.img_jiang);
			holder.img_photo = convertView
					.findViewById(R.id.img_photo);
			holder.img_num = convertView
					.findViewById(R.id.img_num);
			holder.img_pk = convertView.findViewById(R.id.img_pk);
			holder.tv_rank = convertView
					.findViewById(R.id.tv_rank);
			holder.tv_address = convertView
					.findViewById(R.id.tv_address);
			holder.tv_store = convertView.findViewById(R.id.tv_store);
			holder.tv_name_snow = convertView
					.findViewById(R.id.tv_name_snow);
			holder.img_sex = convertView
					.findViewById(R.id.img_sex);
			convertView.setTag(holder);
		} else {
			holder = (ValueHolder) convertView.getTag();
		}
		
		final SkiSportRankingVo ski = dataList.get(position);
		
		// Rows are reused, so every branch must set visibility; otherwise a recycled first row
		// would carry its badge further down the list.
		if(position==0){
			holder.img_jiang.setVisibility(View.VISIBLE);
		}else{
			holder.img_jiang.setVisibility(View.GONE);
		}
		// Sex code 0 shows the women icon and 1 the man icon. Any other value hides the icon with
		// INVISIBLE, so the row keeps its space.
		if (StringUtil.StrTrimInt(ski.getUserSex()) == 0) {
			holder.img_sex.setVisibility(View.VISIBLE);
			holder.img_sex.setImageResource(R.drawable.img_women);
		} else if (StringUtil.StrTrimInt(ski.getUserSex()) == 1) {
			holder.img_sex.setImageResource(R.drawable.img_man);
			holder.img_sex.setVisibility(View.VISIBLE);
		} else {
			holder.img_sex.setVisibility(View.INVISIBLE);
		}
		// Places 1 to 3 (positions 0 to 2) get yellow, blue and green text and number images.
		// Every later row resets to the plain colours, which also undoes a reused top-three
		// styling.
		if(position==0){
			holder.tv_rank.setTextColor(context.getResources().getColor(R.color.text_yello));
			holder.tv_store.setTextColor(context.getResources().getColor(R.color.text_yello));
			holder.img_num.setImageResource(R.drawable.rank_yello);
		}else if(position==1){
			holder.tv_rank.setTextColor(context.getResources().getColor(R.color.text_blue));
			holder.tv_store.setTextColor(context.getResources().getColor(R.color.text_blue));
			holder.img_num.setImageResource(R.drawable.rank_blue);
		}else if(position==2){
			holder.tv_rank.setTextColor(context.getResources().getColor(R.color.text_green));
			holder.tv_store.setTextColor(context.getResources().getColor(R.color.text_green));
			holder.img_num.setImageResource(R.drawable.rank_green);
		}else{
			holder.tv_rank.setTextColor(context.getResources().getColor(R.color.cutline2));
			holder.tv_store.setTextColor(context.getResources().getColor(R.color.cutline));
			holder.img_num.setImageResource(R.drawable.rank_black);
		}
		// The displayed rank is one-based: position 0 shows "1".
		holder.tv_rank.setText(""+(position+1));
		// The score text is the localized label followed directly by the score, with no separator
		// added here.
		holder.tv_store.setText(context.getResources().getString(R.string.rank_remark_store)+ski.getScore());
		holder.tv_name_snow.setText(StringUtil.StrTrim(ski.getUserName()));

		ImageLoaderUtil.displayRoundedCorner(StringUtil.StrTrim(ski.getUserImg()),
				holder.img_photo,180, R.drawable.default_people, StringUtil.StrTrimInt(ski.getUserSex()));

		// The listener is set anew on each bind so the captured ski is always this row's entry,
		// not the one a recycled view last showed.
		holder.img_pk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ThirdPartyUtil.addEvent(context, "200003");
				if (ssr != null) {
					Bundle b = new Bundle();
					// Both record ids, plus the viewer's and the opponent's photos and names, go
					// to PKActivity in one Bundle under the "data" extra.
					b.putInt("mySportId", StringUtil.StrTrimInt(ssr.getSportRecordsId()));
					b.putInt("pkSportId", StringUtil.StrTrimInt(ski.getSportRecordsId()));
					b.putString("myPhoto", GlobeConfig.getUserHeadImage());
					b.putString("pkPhoto", ski.getUserImg());
					b.putString("myName", GlobeConfig.getUsersPo().getUserName());
					b.putString("pkName", ski.getUserName());
					Intent i = new Intent(context, PKActivity.class);
					i.putExtra("data", b);
					context.startActivity(i);

				}
			}
		});
		holder.tv_address.setVisibility(View.VISIBLE);
		holder.tv_address.setText(StringUtil.StrTrim(ski.getSkiFieldName()));
		// PK shows only on other users' rows, and only once the viewer's own entry is known with a
		// score above zero.
		if (ski.getUserId().intValue() != GlobeConfig.getUserId()&&ssr!=null) {
			if(StringUtil.StrTrimInt(ssr.getScore())>0){
				holder.img_pk.setVisibility(View.VISIBLE);
			}else{
				holder.img_pk.setVisibility(View.GONE);
			}
			
		} else {
			holder.img_pk.setVisibility(View.GONE);
		}

		// Tapping the photo opens RankDetailActivity for this row's record, passing date, record
		// id, sex, photo and name in the "data" Bundle.
		holder.img_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("date", StringUtil.StrTrim(ski.getSportDate()));
				b.putInt("id", StringUtil.StrTrimInt(ski.getSportRecordsId()));
				b.putInt("sex", StringUtil.StrTrimInt(ski.getUserSex()));
				b.putString("photo", StringUtil.StrTrim(ski.getUserImg()));
				b.putString("name", StringUtil.StrTrim(ski.getUserName()));
				Intent i = new Intent(context, RankDetailActivity.class);
				i.putExtra("data", b);
				context.startActivity(i);
			}
		});
		return convertView;
	}

}
