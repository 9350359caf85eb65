/*
 * Serializable holder for one ranking result: the viewer's own entry, the full ranking list and a
 * separate list for the first three places, each read and replaced through plain accessors.
 */
package com.garvinix.skiapp.module.rank.bean;

import java.io.Serializable;
import java.util.List;

public class RankDataBean implements Serializable {

	/**
	 * Entry for the viewing user, kept apart from both lists.
	 */
	private SkiSportRankingVo	self;
	private List<SkiSportRankingVo> rankingList;
	private List<SkiSportRankingVo> firstThreeList;
	
	public SkiSportRankingVo getSelf() {
		return self;
	}
	public void setSelf(SkiSportRankingVo self) {
		this.self = self;
	}
	public List<SkiSportRankingVo> getRankingList() {
		return rankingList;
	}
	public void setRankingList(List<SkiSportRankingVo> rankingList) {
		this.rankingList = rankingList;
	}
	public List<SkiSportRankingVo> getFirstThreeList() {
		return firstThreeList;
	}
	public void setFirstThreeList(List<SkiSportRankingVo> firstThreeList) {
		this.firstThreeList = firstThreeList;
	}
	
	
}
