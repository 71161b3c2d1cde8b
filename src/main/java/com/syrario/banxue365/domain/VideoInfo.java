/*
 * Carries one video's fields between server data, local storage and the players, and can be
 * serialized. toString logs it as JSON, and identity depends on videoid alone.
 */
package com.syrario.banxue365.domain;

import com.google.gson.Gson;

import java.io.Serializable;

public class VideoInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private Long videoid;
	private String videoname;
	private String imagepath;
	/**
	 * Handed to whichever player is chosen, as the FLV address or as the CC video id.
	 */
	private String filepath;
	private String videopath;
	private String tabpath;
	/**
	 * BanxueUtils.play calls equals on this, so it must be non-null before playing; "1" opens the
	 * FLV player and any other value opens the CC player.
	 */
	private String videotype;
	private String partid;
	private String section;
	private Long uploadtime;
	private short iscollect;
	private Long watchtime;
	
	public Long getVideoid() {
		return videoid;
	}
	public void setVideoid(Long videoid) {
		this.videoid = videoid;
	}
	public String getVideoname() {
		return videoname;
	}
	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}
	public String getImagepath() {
		return imagepath;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getVideopath() {
		return videopath;
	}
	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}
	public String getTabpath() {
		return tabpath;
	}
	public void setTabpath(String tabpath) {
		this.tabpath = tabpath;
	}
	public String getVideotype() {
		return videotype;
	}
	public void setVideotype(String videotype) {
		this.videotype = videotype;
	}
	public String getPartid() {
		return partid;
	}
	public void setPartid(String partid) {
		this.partid = partid;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public Long getUploadtime() {
		return uploadtime;
	}
	public void setUploadtime(Long uploadtime) {
		this.uploadtime = uploadtime;
	}
	public short getIscollect() {
		return iscollect;
	}
	public void setIscollect(short iscollect) {
		this.iscollect = iscollect;
	}
	public Long getWatchtime() {
		return watchtime;
	}
	public void setWatchtime(Long watchtime) {
		this.watchtime = watchtime;
	}

	@Override
	public boolean equals(Object o) {
		// Equality ignores every field except videoid; two objects whose ids are both null are
		// equal, and Long ids are compared by value, not by reference.
		Long otherId = ((VideoInfo)o).getVideoid();
		return this.videoid == null ? otherId == null : this.videoid.equals(otherId);
	}

	/** Consistent with equals: the hash of videoid alone. */
	@Override
	public int hashCode() {
		return videoid == null ? 0 : videoid.hashCode();
	}
	
	@Override
	public String toString() {
		// Builds a new Gson on each call and writes every instance field as JSON, which playVideo
		// logs before playback.
		return new Gson().toJson(this);
	}
}
