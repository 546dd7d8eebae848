package com.sydenex.dingding.views.pullrefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an interface that allows the basic manipulation of a
 * PullToRefreshBase's FooterLoadingLayout and HeaderLoadingLayout
 * 
 */
public interface ILoadingLayout {

	/**
	 * 设置"下拉刷新"的文本内容
	 * 
	 * @param pullLabel
	 *            - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 设置"正在刷新..."的文本内容
	 * 
	 * @param refreshingLabel
	 *            - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Sets the label for the release state, alongside the pull and refreshing labels.
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * 设置"更新时间:..."的文本内容
	 * 
	 * @param lastUpdatedLabel
	 *            - CharSequence to display
	 */
	public void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

	/**
	 * Set the Loading Drawable to display on the Header/Footer.
	 * 
	 * @param drawable
	 *            - Drawable to display
	 * 设置自定义图标
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * 设置主题字体
	 * 
	 * @param tf
	 */
	public void setTextTypeface(Typeface tf);

}
